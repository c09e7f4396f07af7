/*
 * A RelativeLayout whose only addition is to hand each focus change to FocusAnimator.animateFocus.
 * Its constructors pass straight to the superclass, so layout attributes and styles apply as they
 * would to a plain RelativeLayout.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import helper.FocusAnimator;

/**
 * Item view of HorizontalFlowLayout and HorizontalSingleLayout; it grows while it has focus.
 */
public class AutoRelativeView extends RelativeLayout {

    public AutoRelativeView(Context context) {
        super(context);
    }

    public AutoRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRelativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The base call runs first, so the view's focus state and its focus listeners are settled
        // before the animation is asked for.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        FocusAnimator.animateFocus(this, gainFocus);
    }
}
