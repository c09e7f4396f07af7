package util

import android.util.Log

/** Logs the app's messages. */
object Logger {
    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
