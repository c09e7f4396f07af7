package com.selrito.androidtv.ui.activity

import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import api.ApiClient
import com.selrito.androidtv.mvp.data.PersonData
import com.syvivel.health.R
import dialog.ApiObserver
import helper.FocusAnimator
import store.PointsStore
import kotlin.math.abs

/**
 * Base of the app's screens: sets the layout, finds the views, shows a loading overlay and signs
 * the user in through the back end.
 */
abstract class BaseActivity : AppCompatActivity() {

    /** A fling from left to right goes back. */
    lateinit var gestureDetector: GestureDetector

    private var loadingView: View? = null

    abstract fun getLayoutId(): Int

    abstract fun initViews(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        gestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                if (e1 == null || e2.x - e1.x < FLING_DISTANCE || abs(velocityX) < abs(velocityY)) return false
                onBackPressed()
                return true
            }
        })
        initViews(savedInstanceState)
    }

    fun showLoading() {
        val content: ViewGroup = findViewById(android.R.id.content) ?: return
        val view = loadingView ?: LayoutInflater.from(this).inflate(R.layout.view_loading, content, false)
            .also { loadingView = it }
        if (view.parent == null) content.addView(view)
    }

    fun hideLoading() {
        loadingView?.let { (it.parent as? ViewGroup)?.removeView(it) }
    }

    /** Signs in unless the user already is and the sign-in is not forced. */
    fun requestLogin(force: Boolean, observer: ApiObserver<PersonData>?) {
        if (!force && FocusAnimator.isLoggedIn()) return
        signIn(false, observer)
    }

    /** Signs in (or registers) through the back end and keeps the user in the session store. */
    fun signIn(register: Boolean, observer: ApiObserver<PersonData>?) {
        ApiClient.request(ApiClient.signIn(register), object : ApiObserver<PersonData> {
            override fun onSuccess(data: PersonData) {
                PointsStore.getInstance(this@BaseActivity).save(data)
                observer?.onSuccess(data)
            }
        })
    }

    private companion object {
        const val FLING_DISTANCE = 200
    }
}
