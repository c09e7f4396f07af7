/*
 * Lays out one horizontal row of AutoButtonTimeNoEnlargeView items grouped into zones by the first
 * seven characters of their order date. It scrolls its HorizontalScrollView parent one item step
 * as focus nears an edge. While the static focusInMenu flag is set, a click records the item and
 * its neighbours and reports a cancel, and the caller then runs updateViewListDelete to remove it,
 * shift later items left and refocus. Otherwise a click reports the item. onFocusChange calls
 * setAsSelectedStart on the zone start of whichever zone gains focus.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.syvivel.health.R;

public class OrderHisHorizontalLayout extends RelativeLayout implements
		View.OnClickListener, View.OnFocusChangeListener {

	private final String TAG = "ATV_OrderHisHorizontalLayout";

	private static int ITEM_WIDTH = -1;
	private static int ITEM_LEFT = -1;

	/**
	 * Static, so it switches click handling for every instance at once.
	 */
	public static boolean focusInMenu = false;
	/**
	 * Left margin for the next item; with ITEM_LEFT 300 the first three items get 0, 300 and 600.
	 */
	private int rowOffset = 0;

	public static class onItemClickListener {
		public void onItemImageClicked(int index) {
		};

		public void onCancelMenuClicked(int index) {
		};
	}

	private onItemClickListener onItemClickListener = null;

	public OrderHisHorizontalLayout(Context context) {
		super(context);
		init();
	}

	public OrderHisHorizontalLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OrderHisHorizontalLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void OnItemClickedListener(onItemClickListener cl) {
		onItemClickListener = cl;
	}

	private void init() {

		if (ITEM_WIDTH == -1) {
			ITEM_WIDTH = getResources().getDimensionPixelSize(
					R.dimen.order_history_item_width);
			ITEM_LEFT = getResources().getDimensionPixelSize(
					R.dimen.order_history_item_left);
		}

		setClipChildren(false);
		setClipToPadding(false);
	}

	public AutoButtonTimeNoEnlargeView addItemView(
			final AutoButtonTimeNoEnlargeView child) {

		child.setFocusable(true);
		child.setClickable(true);
		child.setOnClickListener(this);
		child.setOnFocusChangeListener(this);

		// Each item takes the layout's full height.
		RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(
				ITEM_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT);

		flp.leftMargin = rowOffset;
		flp.topMargin = getPaddingTop();
		flp.rightMargin = getPaddingRight();

		addView(child, flp);

		rowOffset += ITEM_LEFT;
		return child;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		int directioin = 0;
		View currentFocusView = null;
		View nextFocusView = null;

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

			// Same rule as the related layouts, with one ITEM_LEFT as the step. With ITEM_LEFT 300
			// at scroll 0, a next item at 600 reaches the 600 threshold and scrolls to 300. At
			// scroll 300, a next item at 500 gives 200, which is below 300, so it scrolls back to
			// 0.
			if (nextFocusView != null && nextFocusView instanceof AutoButtonTimeNoEnlargeView) {

				int nextLeft = nextFocusView.getLeft();
				int outWidth = width - scrolledX - parentWidth;
				if (parentWidth < width) {
					if (directioin == FOCUS_RIGHT
							&& nextLeft - scrolledX >= ITEM_LEFT * 2
							&& outWidth > 0) {
						parent.smoothScrollTo(ITEM_LEFT + scrolledX, 0);
					}

					if (directioin == FOCUS_LEFT
							&& nextLeft - scrolledX < ITEM_LEFT && scrolledX > 0) {
						parent.smoothScrollTo(scrolledX - ITEM_LEFT, 0);
					}
				}
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * The first four fields are captured by a menu-mode onClick and consumed by
	 * updateViewListDelete. zoneStartView is the start item onFocusChange last marked.
	 */
	private View rightView = null;
	private View leftView = null;

	private View nextFocusView = null;
	private View deleteView = null;
	private AutoButtonTimeNoEnlargeView zoneStartView = null;

	@Override
	public void onClick(View v) {

		// The view's tag must be an Integer, since both branches unbox it for the listener.
		if (focusInMenu) {
			// delete viewlist
			deleteView = v;

			// right  element
			rightView = v.focusSearch(FOCUS_RIGHT);

			// left element
			leftView = v.focusSearch(FOCUS_LEFT);

			// Focus later goes to the right neighbour if it is an item; otherwise it goes to the
			// left result, which may be null or a non-item view.
			if (rightView != null
					&& rightView instanceof AutoButtonTimeNoEnlargeView) {
				nextFocusView = rightView;
			} else {
				nextFocusView = leftView;
			}

			onItemClickListener.onCancelMenuClicked((Integer) v.getTag());
		} else {
			onItemClickListener.onItemImageClicked((Integer) v.getTag());
		}

	}

	/**
	 * Must follow a menu-mode onClick, since it works on the deleteView, rightView and
	 * nextFocusView captured there.
	 */
	public void updateViewListDelete() {

		//如果被删除的View是zone起始元素的话，再删除的同时需要把右侧的一个修改为起始元素
		// With no item on the right, the group ends with the deleted item and no start moves.
		if (((AutoButtonTimeNoEnlargeView) deleteView).isZoneStart()
				&& rightView instanceof AutoButtonTimeNoEnlargeView) {
			//右侧View不是起始元素且月份不同（不同zone）时，向左查找起始元素；否则右侧View作为起始元素
			if (!((AutoButtonTimeNoEnlargeView) rightView).isZoneStart()
					&& (((AutoButtonTimeNoEnlargeView) rightView).isZoneStart()
					|| !((AutoButtonTimeNoEnlargeView) rightView)
							.getOrderDateString().substring(0, 7)
							.equals(((AutoButtonTimeNoEnlargeView) deleteView)
									.getOrderDateString().substring(0, 7)))) {
				if (!((AutoButtonTimeNoEnlargeView) rightView).isZoneStart()
						&& !((AutoButtonTimeNoEnlargeView) rightView)
								.getOrderDateString()
								.substring(0, 7)
								.equals(((AutoButtonTimeNoEnlargeView) deleteView)
										.getOrderDateString().substring(0, 7))) {
					// Walks left from the right neighbour via focusSearch until an item reports
					// isZoneStart, and marks that one. Each step is cast, so it must land on an
					// item.
					View leftBegin = null;
					leftBegin = rightView;
					while (!((AutoButtonTimeNoEnlargeView) leftBegin)
							.isZoneStart()) {
						leftBegin = leftBegin.focusSearch(FOCUS_LEFT);
					}
					((AutoButtonTimeNoEnlargeView) leftBegin)
							.setAsSelectedStart(true);
				}
			} else {
				((AutoButtonTimeNoEnlargeView) rightView)
						.setAsSelectedStart(true);
			}
		}
		// removeViewInLayout does not request a layout itself; the requestLayout after
		// repositioning covers that.
		removeViewInLayout(deleteView);
		// Keeps the next addItemView at the first free position.
		rowOffset -= ITEM_LEFT;

		View targetView = rightView;
		while (targetView != null
				&& targetView instanceof AutoButtonTimeNoEnlargeView) {

			RelativeLayout.LayoutParams flp = null;
			flp = new RelativeLayout.LayoutParams(ITEM_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT);
			// Each later item moves one step left of its current position: with ITEM_LEFT 300 and
			// items at 0, 300 and 600, deleting the middle one moves the last to 300.
			flp.leftMargin = targetView.getLeft() - ITEM_LEFT;
			flp.topMargin = getPaddingTop();
			flp.rightMargin = getPaddingRight();
			targetView.setLayoutParams(flp);
			targetView.requestLayout();
			// Continues until focusSearch returns null or a view that is not an item.
			targetView = targetView.focusSearch(FOCUS_RIGHT);
		}
		requestLayout();
		if (nextFocusView != null) {
			nextFocusView.requestFocus();
			nextFocusView.requestLayout();
			nextFocusView.invalidate();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (hasFocus) {
			if (v instanceof AutoButtonTimeNoEnlargeView) {
				// Acts only when the focused item's seven-character date prefix differs from the
				// marked start's, so moving within one zone changes nothing.
				if (zoneStartView == null
						|| !zoneStartView.getOrderDateString().substring(0, 7)
								.equals(((AutoButtonTimeNoEnlargeView) v)
										.getOrderDateString().substring(0, 7))) {
					//当前View不同zone,更新起点View
					if (zoneStartView != null) {
						zoneStartView.setAsSelectedStart(false);
					}

					zoneStartView = (AutoButtonTimeNoEnlargeView) v;
					// Walks left from the focused item to its zone's start; every step is cast, so
					// it has to land on an item.
					while (!zoneStartView.isZoneStart()) {
						zoneStartView = (AutoButtonTimeNoEnlargeView) zoneStartView
								.focusSearch(FOCUS_LEFT);
					}

					zoneStartView.setAsSelectedStart(true);
				}

			}

		}
	}
}
