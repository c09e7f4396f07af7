/*
 * A teacher of the Person page; as a data class, two teachers with equal fields are equal.
 */
package com.selrito.androidtv.mvp.data

data class Teacher(
    val id: String = "",
    val name: String = "",
    val img_header: String = "",
    val label_images: List<String>? = null,
    val isDefaultTeacher: Boolean = false
)
