package com.selrito.androidtv.mvp.data

/** The signed-in user that a login request answers with. */
class PersonData(
    val user_id: String = "",
    val user_name: String = "",
    val nick_name: String = "",
    val head_portrait: String = "",
    val phone: String = "",
    val points: Int = 0
)
