/*
 * Each call fetches the Find page once and hands its sections to the attached view as one flat
 * list.
 */
package dialog

import api.ApiClient
import com.selrito.androidtv.mvp.data.FindPageData

/** The Find page: banners, subscriptions, columns, classmates, hot plays, details, images. */
class FindPagePresenter : DialogPresenter() {

    fun loadPage() {
        request(ApiClient.getFindPage(), object : ApiObserver<FindPageData> {
            // The lists are joined with +, so recommends come first and images last; if the view
            // has gone, the result is dropped.
            override fun onSuccess(data: FindPageData) {
                get()?.setItems(
                    data.recommends + data.subscriptions + data.columns + data.common_interests +
                        data.rebos + data.details + data.images
                )
            }
        })
    }
}
