package com.selrito.androidtv.mvp.data

/** A hot-play entry; [top_label] 1..10 is its rank, 0 none. */
class Rebo(
    val program_id: String = "",
    val program_name: String = "",
    val image_hori: String = "",
    val image_vert: String = "",
    val top_label: Int = 0,
    val isDefaultFocus: Boolean = false
)
