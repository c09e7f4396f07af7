package com.selrito.androidtv.mvp.data

/** A card of the user; [is_used] "1" or [over_time] true make it unusable. */
class UserCard(
    val number: Int = 0,
    var is_used: String = "",
    var over_time: Boolean = false,
    val image: String = "",
    val time_finish: String = ""
)
