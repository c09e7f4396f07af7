package helper

import android.content.Context
import util.Logger

/** Tracks user actions and page visits; records go to the log. */
object EventTracker {
    private const val TAG = "EventTracker"

    fun track(context: Context?, event: String?, label: String?) {
        Logger.log(TAG, "$event: $label")
    }

    fun onPageCreate(page: String) {
        Logger.log(TAG, "page start: $page")
    }

    fun onPageRelease(page: String) {
        Logger.log(TAG, "page end: $page")
    }
}
