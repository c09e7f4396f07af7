package com.selrito.androidtv.mvp.data

/** The newest version of the app that the back end offers. */
class VersionData(val version_code: Int = 0, val version_name: String = "")
