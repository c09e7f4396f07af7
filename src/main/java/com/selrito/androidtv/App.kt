package com.selrito.androidtv

import android.app.Application
import android.content.Context

/** The application; it hands its context to the helpers. */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
    }

    fun getAppContext(): Context = applicationContext

    companion object {
        lateinit var INSTANCE: App
    }
}
