package com.selrito.androidtv.mvp.data

/** A sub-column label of the program list; [focus_column] marks the selected one. */
data class ChildLabel(
    val child_id: String = "",
    val img_nor: String = "",
    val img_cur: String = "",
    var focus_column: Boolean = false
)
