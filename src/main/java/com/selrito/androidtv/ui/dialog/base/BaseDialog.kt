package com.selrito.androidtv.ui.dialog.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import api.ApiClient
import dialog.ApiObserver
import retrofit2.Call

/**
 * Base of the app's dialogs: inflates getLayoutResId(), then calls initView(); info handed to
 * setInfo is applied through applyInfo once the view exists.
 */
abstract class BaseDialog : DialogFragment() {

    private var info: Any? = null
    private var hasInfo = false

    abstract fun getLayoutResId(): Int

    /** Finds and sets up the views; the view exists when this runs. */
    abstract fun initView()

    /** Shows the info handed to setInfo. */
    abstract fun applyInfo(data: Any?)

    /** Stores the info; applies it now if the view exists, else after initView. */
    fun setInfo(info: Any?) {
        this.info = info
        hasInfo = true
        if (view != null) {
            applyInfo(info)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(getLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        if (hasInfo) {
            applyInfo(info)
        }
    }

    /** Runs the call through ApiClient; an answer that comes after the view is gone is dropped. */
    fun <T> request(call: Call<T>, observer: ApiObserver<T>) {
        ApiClient.request(call, object : ApiObserver<T> {
            override fun onSuccess(data: T) {
                if (isAdded && view != null) {
                    observer.onSuccess(data)
                }
            }
        })
    }
}
