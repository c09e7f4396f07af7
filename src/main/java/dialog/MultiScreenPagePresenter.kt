package dialog

import api.ApiClient
import com.selrito.androidtv.mvp.data.MultiScreenPageData

/** The multi-screen page: its like cards, then its image cards. */
class MultiScreenPagePresenter : DialogPresenter() {

    fun loadPage() {
        request(ApiClient.getMultiScreenPage(), object : ApiObserver<MultiScreenPageData> {
            override fun onSuccess(data: MultiScreenPageData) {
                get()?.setItems(data.likes + data.images)
            }
        })
    }
}
