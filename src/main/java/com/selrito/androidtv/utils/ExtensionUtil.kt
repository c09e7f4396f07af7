package com.selrito.androidtv.utils

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat

/** Shows the view. */
fun View?.show() {
    this?.visibility = View.VISIBLE
}

/** Hides the view and keeps its space. */
fun View?.hide() {
    this?.visibility = View.INVISIBLE
}

/** Hides the view and gives up its space. */
fun View?.collapse() {
    this?.visibility = View.GONE
}

/** Lets the view take focus, with keys and by touch. */
fun View?.enableFocus() {
    this ?: return
    isFocusable = true
    isFocusableInTouchMode = true
}

/** Lets the view take focus and clicks. */
fun View?.setupClickable() {
    this ?: return
    enableFocus()
    isClickable = true
}

fun Context.getColorCompat(colorRes: Int): Int = ContextCompat.getColor(this, colorRes)
