package dialog

import api.ApiClient
import com.selrito.androidtv.mvp.data.OrderListData
import store.PointsStore

/** The orders page: the signed-in user's orders, newest first, then the page's entries. */
class MyOrderListPagePresenter : DialogPresenter() {

    fun refresh(reload: Boolean, callback: () -> Unit) {
        val page = get() ?: return callback()
        val userId = PointsStore.getInstance(page.requireContext()).getUserId()
        ApiClient.request(ApiClient.getOrders(userId), object : ApiObserver<OrderListData> {
            override fun onSuccess(data: OrderListData) {
                get()?.setItems(data.list + data.resources)
            }
        }, callback)
    }
}
