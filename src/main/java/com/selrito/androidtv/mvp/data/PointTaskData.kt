package com.selrito.androidtv.mvp.data

/** A points task: [type] 0..5 picks the task, [state] 0 means done. */
class PointTaskData(val type: Int = 0, val state: Int = 0)
