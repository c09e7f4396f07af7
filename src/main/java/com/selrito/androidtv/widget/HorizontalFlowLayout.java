/*
 * Lays out clickable tiles in a two-row strip that repeats every eleven slots, and links their
 * D-pad focus. Each addItemView call appends the child to mViewList and picks its size and
 * RelativeLayout rules from index % 11. It anchors the child by id to the item one or two
 * positions back and rewires left/right focus ids between those neighbours. Tile sizes are read
 * from resources once into static fields shared by every instance, and clicks on any tile go to
 * one registered OnItemClickedListener.
 */
package com.selrito.androidtv.widget;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvivel.health.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalFlowLayout extends RelativeLayout implements
		android.view.View.OnClickListener {
	public static final int Vertical = 0x00;
	public static final int Horizontal = 0x01;
	public static final int Normal = 0x02;
	private static final String TAG = "ATV_HorizontalFlowLayout";

	/**
	 * Pixel sizes shared by all instances; ITEM_V_WIDTH staying at -1 means nothing is loaded yet,
	 * so only the first instance's init reads them from resources.
	 */
	private static int DIVIDE_SIZE = 0;
	private static int ITEM_V_WIDTH = -1;
	private static int ITEM_V_HEIGHT = -1;
	private static int ITEM_H_WIDTH = -1;
	private static int ITEM_H_HEIGHT = -1;
	private static int ITEM_NORMAL_WIDTH = -1;
	private static int ITEM_NORMAL_HEIGTH = -1;
	public static int scrolledValue = 0;
	AnimatorSet mScaleAnimator;
	private View lastFocusedView;

	/**
	 * No-op base class; callers subclass it and override onItemClicked to receive the clicked
	 * tile.
	 */
	public static class OnItemClickedListener {
		public void onItemClicked(View v) {
		};
	}

	/**
	 * Children in the order they were added; addItemView finds anchors here by position, so a
	 * child's position must equal the index it was added with.
	 */
	List<View> mViewList = new ArrayList<View>();
	/**
	 * Multiplier on every tile size; init sets it to 1, so resource sizes are used unchanged.
	 */
	private float mDensityScale = 1;

	public HorizontalFlowLayout(Context context) {
		super(context);
		init();
	}

	public HorizontalFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private OnItemClickedListener onItemClickListener = null;

	/**
	 * Sets the receiver used by onClick; it has to be set before the first tile is clicked.
	 */
	public void OnItemClickedListener(OnItemClickedListener cl) {
		this.onItemClickListener = cl;
	}

	private void init() {
		if (ITEM_V_WIDTH == -1) {
			DIVIDE_SIZE = getResources().getDimensionPixelSize(
					R.dimen.item_divider_size);
			ITEM_V_WIDTH = getResources().getDimensionPixelSize(
					R.dimen.item_vertical_width);
			ITEM_V_HEIGHT = getResources().getDimensionPixelSize(
					R.dimen.item_vertical_heigth);
			ITEM_H_WIDTH = getResources().getDimensionPixelSize(
					R.dimen.item_horizontal_width);
			ITEM_H_HEIGHT = getResources().getDimensionPixelSize(
					R.dimen.item_horizontal_heigth);

			ITEM_NORMAL_WIDTH = getResources().getDimensionPixelSize(
					R.dimen.item_normal_width);

			ITEM_NORMAL_HEIGTH = getResources().getDimensionPixelSize(
					R.dimen.item_normal_heigth);
		}
		mDensityScale = 1;
		setClipChildren(false);
		setClipToPadding(false);
	}

	public View getItemView(int index) {

		// An index past the end returns null, while a negative index still reaches ArrayList.get,
		// which throws.
		if (index >= mViewList.size()) {
			return null;
		}

		return mViewList.get(index);
	}

	public View addItemView(AutoRelativeView child, int index, int type) {
		return addItemView(child, index, type, DIVIDE_SIZE);
	}

	/**
	 * Index must be non-negative and equal to the count of items already added, because anchors
	 * come from mViewList at index - 1 and index - 2. Children need distinct ids, since both the
	 * layout rules and the focus links use getId().
	 */
	public AutoRelativeView addItemView(AutoRelativeView child, int index,
			int type, int divideWidth) {
		child.setFocusable(true);
		child.setClickable(true);
		child.setOnClickListener(this);
		RelativeLayout.LayoutParams flp = null;

		mViewList.add(child);

		// Slot 0 is a tall tile spanning both rows. Slot 1 sits top-right of it and slot 2
		// bottom-right. From slot 3 to 10 each tile goes right of the item two back, so odd slots
		// extend the top row and even slots the bottom row, and slots 5 and 6 use the horizontal
		// size. For example, index 11 is slot 0 again and sits right of index 9, the last top-row
		// tile.
		switch (index % 11) {
		case 0:
			flp = new RelativeLayout.LayoutParams(
					(int) (ITEM_V_WIDTH * mDensityScale),
					(int) (ITEM_V_HEIGHT * mDensityScale));
			// Only the very first tile is pinned to the left edge; later tall tiles follow the
			// previous period's last top-row tile.
			if (index == 0) {
				flp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);

			} else {
				flp.addRule(RelativeLayout.RIGHT_OF, mViewList.get(index - 2)
						.getId());
				flp.addRule(RelativeLayout.ALIGN_TOP, mViewList.get(index - 2)
						.getId());
				flp.leftMargin = divideWidth;
				child.setNextFocusLeftId(mViewList.get(index - 2).getId());
				// Both the top tile (index - 2) and the bottom tile (index - 1) of the previous
				// column move right onto the tall tile.
				mViewList.get(index - 2).setNextFocusRightId(child.getId());
				mViewList.get(index - 1).setNextFocusRightId(child.getId());
			}

			break;

		case 1:
			flp = new RelativeLayout.LayoutParams(
					(int) (ITEM_NORMAL_WIDTH * mDensityScale),
					(int) (ITEM_NORMAL_HEIGTH * mDensityScale));
			// Here index - 1 is the tall tile itself, so this tile starts the top row beside it.
			flp.addRule(RelativeLayout.RIGHT_OF, mViewList.get(index - 1)
					.getId());
			flp.addRule(RelativeLayout.ALIGN_TOP, mViewList.get(index - 1)
					.getId());
			flp.leftMargin = divideWidth;
			child.setNextFocusLeftId(mViewList.get(index - 1).getId());
			mViewList.get(index - 1).setNextFocusRightId(child.getId());

			break;

		case 2:

			flp = new RelativeLayout.LayoutParams(
					(int) (ITEM_NORMAL_WIDTH * mDensityScale),
					(int) (ITEM_NORMAL_HEIGTH * mDensityScale));

			flp.addRule(RelativeLayout.RIGHT_OF, mViewList.get(index - 2)
					.getId());
			// Aligning to the tall tile's bottom puts this tile in the lower row under slot 1.
			// Only the leftward link is set, so the tall tile's right focus stays on the top tile.
			flp.addRule(RelativeLayout.ALIGN_BOTTOM, mViewList.get(index - 2)
					.getId());
			flp.leftMargin = divideWidth;
			child.setNextFocusLeftId(mViewList.get(index - 2).getId());
			break;

		case 3:

			flp = new RelativeLayout.LayoutParams(
					(int) (ITEM_NORMAL_WIDTH * mDensityScale),
					(int) (ITEM_NORMAL_HEIGTH * mDensityScale));
			flp.addRule(RelativeLayout.RIGHT_OF, mViewList.get(index - 2)
					.getId());
			flp.addRule(RelativeLayout.ALIGN_TOP, mViewList.get(index - 2)
					.getId());
			flp.leftMargin = divideWidth;
			child.setNextFocusLeftId(mViewList.get(index - 2).getId());
			mViewList.get(index - 2).setNextFocusRightId(child.getId());
			break;

		case 4:

			flp = new RelativeLayout.LayoutParams(
					(int) (ITEM_NORMAL_WIDTH * mDensityScale),
					(int) (ITEM_NORMAL_HEIGTH * mDensityScale));
			flp.addRule(RelativeLayout.RIGHT_OF, mViewList.get(index - 2)
					.getId());
			flp.addRule(RelativeLayout.ALIGN_TOP, mViewList.get(index - 2)
					.getId());
			flp.leftMargin = divideWidth;
			child.setNextFocusLeftId(mViewList.get(index - 2).getId());
			mViewList.get(index - 2).setNextFocusRightId(child.getId());
			break;

		case 5:

			flp = new RelativeLayout.LayoutParams(
					(int) (ITEM_H_WIDTH * mDensityScale),
					(int) (ITEM_H_HEIGHT * mDensityScale));
			flp.addRule(RelativeLayout.RIGHT_OF, mViewList.get(index - 2)
					.getId());
			flp.addRule(RelativeLayout.ALIGN_TOP, mViewList.get(index - 2)
					.getId());
			flp.leftMargin = divideWidth;
			child.setNextFocusLeftId(mViewList.get(index - 2).getId());
			mViewList.get(index - 2).setNextFocusRightId(child.getId());
			break;
		case 6:

			flp = new RelativeLayout.LayoutParams(
					(int) (ITEM_H_WIDTH * mDensityScale),
					(int) (ITEM_H_HEIGHT * mDensityScale));

			flp.addRule(RelativeLayout.RIGHT_OF, mViewList.get(index - 2)
					.getId());

			flp.addRule(RelativeLayout.ALIGN_TOP, mViewList.get(index - 2)
					.getId());
			flp.leftMargin = divideWidth;
			child.setNextFocusLeftId(mViewList.get(index - 2).getId());
			mViewList.get(index - 2).setNextFocusRightId(child.getId());
			break;

		case 7:
			flp = new RelativeLayout.LayoutParams(
					(int) (ITEM_NORMAL_WIDTH * mDensityScale),
					(int) (ITEM_NORMAL_HEIGTH * mDensityScale));
			flp.addRule(RelativeLayout.RIGHT_OF, mViewList.get(index - 2)
					.getId());
			flp.addRule(RelativeLayout.ALIGN_TOP, mViewList.get(index - 2)
					.getId());
			flp.leftMargin = divideWidth;
			child.setNextFocusLeftId(mViewList.get(index - 2).getId());
			mViewList.get(index - 2).setNextFocusRightId(child.getId());
			break;

		case 8:

			flp = new RelativeLayout.LayoutParams(
					(int) (ITEM_NORMAL_WIDTH * mDensityScale),
					(int) (ITEM_NORMAL_HEIGTH * mDensityScale));
			flp.addRule(RelativeLayout.RIGHT_OF, mViewList.get(index - 2)
					.getId());
			flp.addRule(RelativeLayout.ALIGN_TOP, mViewList.get(index - 2)
					.getId());
			flp.leftMargin = divideWidth;
			child.setNextFocusLeftId(mViewList.get(index - 2).getId());
			mViewList.get(index - 2).setNextFocusRightId(child.getId());
			break;

		case 9:
			flp = new RelativeLayout.LayoutParams(
					(int) (ITEM_NORMAL_WIDTH * mDensityScale),
					(int) (ITEM_NORMAL_HEIGTH * mDensityScale));
			flp.addRule(RelativeLayout.RIGHT_OF, mViewList.get(index - 2)
					.getId());
			flp.addRule(RelativeLayout.ALIGN_TOP, mViewList.get(index - 2)
					.getId());
			flp.leftMargin = divideWidth;
			child.setNextFocusLeftId(mViewList.get(index - 2).getId());
			mViewList.get(index - 2).setNextFocusRightId(child.getId());
			break;

		case 10:
			flp = new RelativeLayout.LayoutParams(
					(int) (ITEM_NORMAL_WIDTH * mDensityScale),
					(int) (ITEM_NORMAL_HEIGTH * mDensityScale));
			flp.addRule(RelativeLayout.RIGHT_OF, mViewList.get(index - 2)
					.getId());
			flp.addRule(RelativeLayout.ALIGN_TOP, mViewList.get(index - 2)
					.getId());
			flp.leftMargin = divideWidth;
			child.setNextFocusLeftId(mViewList.get(index - 2).getId());
			mViewList.get(index - 2).setNextFocusRightId(child.getId());
			break;

		default:
			break;
		}

		addView(child, flp);

		// Holds only the first tile ever added; later adds leave it unchanged.
		if (lastFocusedView == null) {
			lastFocusedView = child;
		}

		if (mViewList.size() == 2) {
			mViewList.get(0).setNextFocusRightId(child.getId());
		}

		return child;
	}

	@Override
	public void onClick(View v) {
		onItemClickListener.onItemClicked(v);
	}

}
