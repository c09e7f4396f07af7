package com.selrito.androidtv.mvp.data

/** The device and version card of the service centre. */
class CurrentDevice(val bg_img: String = "", val title: String = "", val description: String = "")
