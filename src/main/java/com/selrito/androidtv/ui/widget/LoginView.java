/*
 * A centred text view that takes focus and clicks. The shorter constructors chain into the
 * three-argument one, so views built in code and views inflated from layouts both get those
 * settings. Each focus change goes to FocusAnimator after the base handling, and onDraw can add a
 * thin vertical bar at the left edge, switched by setShowLeft.
 */
package com.selrito.androidtv.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import dialog.ItemClickListener;
import helper.FocusAnimator;

/**
 * Focusable, clickable text button of the person page (register, login). It grows on focus,
 * holds the card's item click listener, and can show a bar at its left edge.
 */
public class LoginView extends AppCompatTextView {

    /**
     * Kept as a field so that onDraw creates no Paint per frame; its colour is set again on every
     * draw.
     */
    private final Paint leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ItemClickListener presenterListener;
    private boolean showLeft;

    public LoginView(Context context) {
        this(context, null);
    }

    public LoginView(Context context, AttributeSet attrs) {
        // Passing textViewStyle keeps the theme's text view defaults, as the platform's own
        // two-argument constructor does.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setClickable(true);
        setGravity(Gravity.CENTER);
    }

    public void setPresenterListener(ItemClickListener listener) {
        this.presenterListener = listener;
    }

    public void setShowLeft(boolean showLeft) {
        this.showLeft = showLeft;
        // Redraws so that the bar appears or disappears at once.
        invalidate();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        FocusAnimator.animateFocus(this, gainFocus);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showLeft) {
            // The bar is 3 dp wide in pixels: at density 2.0 it is 6 px.
            float width = 3 * getResources().getDisplayMetrics().density;
            // Follows the text's current colour, so the bar changes with the text's state colours.
            leftPaint.setColor(getCurrentTextColor());
            // The bar covers the middle half of the height: for a view 120 px tall it runs from 30
            // to 90.
            canvas.drawRect(0, getHeight() / 4f, width, getHeight() * 3 / 4f, leftPaint);
        }
    }
}
