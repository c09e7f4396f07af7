/*
 * Loads the signed-in user's info into a one-item list for the view. A UserInfo event sends its
 * header index to the back end, then spreads the portrait that comes back.
 */
package dialog

import api.ApiClient
import com.selrito.androidtv.mvp.data.UserInfo
import event.HeadPortraitEvent
import store.PointsStore
import util.EventBus

/** The personal info page: the user's info; a chosen header is saved and its portrait posted. */
class PersonalInfoPagePresenter : DialogPresenter() {

    fun refresh() {
        // With no attached page there is no context for the store, so nothing is loaded.
        val page = get() ?: return
        val userId = PointsStore.getInstance(page.requireContext()).getUserId()
        request(ApiClient.getUserInfo(userId), object : ApiObserver<UserInfo> {
            override fun onSuccess(data: UserInfo) {
                get()?.setItems(listOf(data))
            }
        })
    }

    fun onEvent(item: Any?) {
        // Items that are not UserInfo are ignored.
        if (item !is UserInfo) return
        val page = get() ?: return
        val store = PointsStore.getInstance(page.requireContext())
        request(ApiClient.setHeadPortrait(store.getUserId(), item.header_index), object : ApiObserver<UserInfo> {
            override fun onSuccess(data: UserInfo) {
                // The returned portrait is written into the event's item, the session store and an
                // EventBus post, so other screens can follow the change.
                item.head_portrait = data.head_portrait
                store.setHeadPortrait(data.head_portrait)
                EventBus.instance.post(HeadPortraitEvent(data.head_portrait))
            }
        })
    }
}
