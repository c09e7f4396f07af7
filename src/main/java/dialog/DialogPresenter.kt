package dialog

import api.ApiClient
import com.selrito.androidtv.ui.fragment.BaseFragment
import retrofit2.Call
import java.lang.ref.WeakReference

/**
 * Base of the page presenters: loads a page's data and hands the items to its view through
 * get()?.setItems(list).
 */
open class DialogPresenter {

    private var viewRef: WeakReference<BaseFragment>? = null

    fun attachView(view: BaseFragment) {
        viewRef = WeakReference(view)
    }

    fun detachView() {
        viewRef = null
    }

    fun get(): BaseFragment? = viewRef?.get()

    fun <T> request(call: Call<T>, observer: ApiObserver<T>) {
        ApiClient.request(call, observer)
    }
}
