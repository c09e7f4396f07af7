package com.selrito.androidtv.mvp.data

/** The gold bean page: the points summary, the tasks and the first page of the history. */
class GoldBeanPageData(
    val point: PointObject = PointObject(),
    val tasks: List<PointTaskData> = emptyList(),
    val history: PointHistoryData = PointHistoryData()
)
