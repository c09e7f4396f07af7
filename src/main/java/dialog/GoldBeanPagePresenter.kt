package dialog

import android.view.ViewTreeObserver
import api.ApiClient
import com.selrito.androidtv.mvp.data.ClickEventData
import com.selrito.androidtv.mvp.data.GoldBeanPageData
import com.selrito.androidtv.mvp.data.PointHistoryData
import event.PointUpdateEvent
import store.PointsStore
import util.EventBus

/**
 * The gold bean page: the points summary, the tasks and the points history a page at a time,
 * with a "load more" item (flag 1) while more pages follow.
 */
class GoldBeanPagePresenter : DialogPresenter() {

    private val items = ArrayList<Any>()
    private var page = 1

    fun refresh(reload: Boolean, callback: () -> Unit) {
        val view = get() ?: return callback()
        val userId = PointsStore.getInstance(view.requireContext()).getUserId()
        ApiClient.request(ApiClient.getGoldBeanPage(userId, PAGE_SIZE), object : ApiObserver<GoldBeanPageData> {
            override fun onSuccess(data: GoldBeanPageData) {
                page = 1
                items.clear()
                items.add(data.point)
                items.addAll(data.tasks)
                showHistory(data.history)
            }
        }, callback)
    }

    /** Appends the next history page and asks its first row to take focus. */
    fun onFlagClicked() {
        val view = get() ?: return
        val userId = PointsStore.getInstance(view.requireContext()).getUserId()
        request(ApiClient.getPointHistory(userId, page + 1, PAGE_SIZE), object : ApiObserver<PointHistoryData> {
            override fun onSuccess(data: PointHistoryData) {
                page = data.page
                items.removeAll { it is ClickEventData }
                showHistory(data)
                data.list.firstOrNull()?.let { postAfterLayout(PointUpdateEvent(it.dataIndex)) }
            }
        })
    }

    /** Posts the event once the page has laid out the new rows, whose cards listen for it. */
    private fun postAfterLayout(event: Any) {
        val root = get()?.view ?: return
        root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                EventBus.instance.post(event)
            }
        })
    }

    private fun showHistory(history: PointHistoryData) {
        items.addAll(history.list)
        if (history.has_more) {
            items.add(ClickEventData(1))
        }
        get()?.setItems(ArrayList(items))
    }

    private companion object {
        const val PAGE_SIZE = 10
    }
}
