package com.selrito.androidtv.mvp.data

/** A user shown on the student circle card. */
class CommonInterest(
    val id: String = "",
    val nick_name: String = "",
    val level: String = "",
    val head_portrait: String = "",
    val label_images: List<String>? = null,
    val umeng_event: String = ""
)
