/*
 * A FrameLayout whose three constructors pass straight to the superclass. Its one addition is an
 * ItemClickListener field that only setPresenterListener writes.
 */
package com.selrito.androidtv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import dialog.ItemClickListener;

/**
 * Card container that holds the item click listener of the card bound into it.
 */
public class ListenerFocusLineFeedFrameLayout extends FrameLayout {

    /**
     * Null until setPresenterListener is called; each later call replaces the stored listener.
     */
    private ItemClickListener presenterListener;

    public ListenerFocusLineFeedFrameLayout(Context context) {
        super(context);
    }

    public ListenerFocusLineFeedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenerFocusLineFeedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenterListener(ItemClickListener listener) {
        this.presenterListener = listener;
    }
}
