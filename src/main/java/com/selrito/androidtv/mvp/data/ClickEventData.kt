package com.selrito.androidtv.mvp.data

/** The load-more entry of the gold bean page; [flag] 1 loads the next page. */
class ClickEventData(val flag: Int = 0)
