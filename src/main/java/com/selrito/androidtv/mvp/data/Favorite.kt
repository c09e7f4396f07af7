/*
 * A favourite listed on the Person page, with its image_hori picture.
 */
package com.selrito.androidtv.mvp.data

class Favorite(
    val id: String = "",
    val name: String = "",
    val image_hori: String = "",
    val from_column_id: String = "",
    val isDefaultFocus: Boolean = false
)
