package com.selrito.androidtv.mvp.data

/** One row of the points history; [give_point] is signed text such as "10" or "-5". */
class PointListItem(
    val comment: String = "",
    val give_point: String = "",
    val last_time: String = "",
    val type: String = "",
    val isHead: Boolean = false,
    val dataIndex: Int = 0
)
