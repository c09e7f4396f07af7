/*
 * A recommend card of the Find or Plaza page, with its item_img picture.
 */
package com.selrito.androidtv.mvp.data

class Recommend(
    val id: String = "",
    val item_img: String = "",
    val is_focus_sub_column: Boolean = false,
    val isDefaultFocus: Boolean = false
)
