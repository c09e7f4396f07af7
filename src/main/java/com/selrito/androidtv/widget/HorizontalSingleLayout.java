/*
 * Places AutoRelativeView items in a two-row grid inside a HorizontalScrollView, filling each
 * column top then bottom. It scrolls that parent one column at a time as D-pad focus nears an
 * edge. addItemView derives margins from a running rowOffset. dispatchKeyEvent predicts the next
 * focused item, may request a scroll, then leaves the focus move to the default handling.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.syvivel.health.R;

public class HorizontalSingleLayout extends RelativeLayout implements
		View.OnClickListener {

	private final static String TAG = "ATV_HorizontalSingleLayout";

	private static int ITEM_WIDTH = -1;
	private static int ITEM_HEIGHT = -1;
	private static int ITEM_DIVIDER = -1;
	/**
	 * Left margin of the next top-row item; it starts at one divider and grows by one column per
	 * even index.
	 */
	private int rowOffset;

	public static class onItemClickListener {
		public void onItemClicked(AutoRelativeView view) {
		};
	}

	private onItemClickListener onItemClickListener = null;

	public HorizontalSingleLayout(Context context) {
		super(context);
		init();
	}

	public HorizontalSingleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HorizontalSingleLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		if (ITEM_WIDTH == -1) {
			ITEM_WIDTH = getResources().getDimensionPixelSize(
					R.dimen.related_item_width);
			ITEM_HEIGHT = getResources().getDimensionPixelSize(
					R.dimen.related_item_height);
			ITEM_DIVIDER = getResources().getDimensionPixelSize(
					R.dimen.related_item_divider_size);
		}
		rowOffset = ITEM_DIVIDER;
		setClipChildren(false);
		setClipToPadding(false);
	}

	public void OnItemClickedListener(
			onItemClickListener cl) {
		onItemClickListener = cl;
	}

	/**
	 * Items must arrive in index order from 0, because an odd item reuses the column its preceding
	 * even item opened. With width 200 and divider 20, index 0 gets left 20 and rowOffset becomes
	 * 240, index 1 gets left 240 - 220 = 20 and top 220, and index 2 gets left 240.
	 */
	public View addItemView(final AutoRelativeView child, final int index) {

		child.setFocusable(true);
		child.setClickable(true);

		child.setOnClickListener(this);

		RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(
				ITEM_WIDTH, ITEM_HEIGHT);

		// even items fill the top row, odd items go below the previous one
		if (index % 2 == 0) {
			flp.leftMargin = rowOffset;
			flp.topMargin = getPaddingTop();
			flp.rightMargin = getPaddingRight();
			rowOffset += (ITEM_WIDTH + ITEM_DIVIDER);

		} else {

			flp.leftMargin = rowOffset - ITEM_WIDTH - ITEM_DIVIDER;
			flp.topMargin = (ITEM_HEIGHT + ITEM_DIVIDER);
			flp.rightMargin = getPaddingRight();
		}

		addView(child, flp);

		return child;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int directioin = 0;
		View currentFocusView = null;
		View nextFocusView = null;

		// The direct parent must be a HorizontalScrollView, or this cast throws.
		HorizontalScrollView parent = (HorizontalScrollView) getParent();

		int parentWidth = parent.getMeasuredWidth();

		int scrolledX = parent.getScrollX();

		int width = getMeasuredWidth();

		if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {

			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				directioin = FOCUS_RIGHT;
			}

			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				directioin = FOCUS_LEFT;
			}

			if (directioin == 0) {
				return super.dispatchKeyEvent(event);
			}

			currentFocusView = findFocus();

			if (currentFocusView != null) {
				nextFocusView = currentFocusView.focusSearch(directioin);
			}

			// Scrolls one column (width + divider) only when the content is wider than the
			// viewport. With a 220 column, moving right at scroll 0 toward an item at 680 passes
			// the 660 threshold and scrolls to 220. Moving left at scroll 220 toward an item at
			// 400 gives 180, which is below 440, so it scrolls back to 0.
			if (nextFocusView != null && nextFocusView instanceof AutoRelativeView) {
				int nextLeft = nextFocusView.getLeft();
				int outWidth = width - scrolledX - parentWidth;
				if (parentWidth < width) {
					if (directioin == FOCUS_RIGHT
							&& nextLeft - scrolledX >= (ITEM_WIDTH + ITEM_DIVIDER) * 3
							&& outWidth > 0) {
						parent.smoothScrollTo(ITEM_WIDTH + ITEM_DIVIDER + scrolledX, 0);
					}

					if (directioin == FOCUS_LEFT
							&& nextLeft - scrolledX < (ITEM_WIDTH + ITEM_DIVIDER) * 2
							&& scrolledX > 0) {
						parent.smoothScrollTo(scrolledX - (ITEM_WIDTH + ITEM_DIVIDER), 0);
					}
				}
			}
		}


		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		onItemClickListener.onItemClicked((AutoRelativeView) v);
	}

}
