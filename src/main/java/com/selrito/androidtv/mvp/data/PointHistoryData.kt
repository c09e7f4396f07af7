package com.selrito.androidtv.mvp.data

/** One page of the points history; [has_more] when later pages follow. */
class PointHistoryData(
    val list: List<PointListItem> = emptyList(),
    val page: Int = 1,
    val has_more: Boolean = false
)
