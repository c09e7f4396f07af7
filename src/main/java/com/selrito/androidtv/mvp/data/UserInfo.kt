/*
 * The Person page's user profile; head_portrait and header_index can still change after parsing.
 */
package com.selrito.androidtv.mvp.data

class UserInfo(
    val nick_name: String = "",
    val user_name: String = "",
    val level: String = "",
    var head_portrait: String = "",
    val label_images: List<String>? = null,
    var header_index: Int = 0
)
