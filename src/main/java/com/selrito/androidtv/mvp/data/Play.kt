package com.selrito.androidtv.mvp.data

/** A play-history entry. */
class Play(
    val id: String = "",
    val name: String = "",
    val image_vert: String = "",
    val from_column_id: String = "",
    val isDefaultFocus: Boolean = false
)
