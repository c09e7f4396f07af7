package com.selrito.androidtv.mvp.data

/** The answer to a change: [return_code] "0" when done, [return_msg] for the user, the user's [points]. */
class ResultData(
    val return_code: String = "",
    val return_msg: String = "",
    val points: Int = 0
)
