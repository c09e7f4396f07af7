package dialog

import api.ApiClient
import com.selrito.androidtv.mvp.data.PlazaPageData

/** The Plaza page: its head recommends while show_head holds, then its list. */
class PlazaPagePresenter : DialogPresenter() {

    private var showHead = true

    fun setShowHead(showHead: Boolean) {
        this.showHead = showHead
    }

    fun refresh() {
        request(ApiClient.getPlazaPage(showHead), object : ApiObserver<PlazaPageData> {
            override fun onSuccess(data: PlazaPageData) {
                get()?.setItems(data.head + data.list)
            }
        })
    }
}
