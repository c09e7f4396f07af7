package com.selrito.androidtv.mvp.data

/** The points summary entry of the gold bean page: the user's [points], and whether [login] holds. */
class PointObject(val points: Int = 0, val login: Boolean = false)
