/*
 * Loads a custom dialog by id and turns its data into one DialogLayout of positioned items, which
 * is handed to the dialog view.
 */
package dialog

import com.selrito.androidtv.mvp.data.CustomDialogData
import com.syvivel.health.R
import dialogdata.DialogItem
import dialogdata.DialogLayout
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import screen.FocusAnimator
import tools.Logger
import tools.ToastUtil

class CustomDialogPresenter : DialogPresenter() {

    private var dialogId: String? = null

    fun setDialogId(id: String?) {
        dialogId = id
    }

    fun loadDialog(id: String?) {
        // A null or blank id shows an error toast, using the view's context if one exists, and
        // loads nothing.
        if (id.isNullOrBlank()) {
            ToastUtil.show(get()?.context, R.string.error_null_data)
            return
        }
        Logger.log("CustomDialog", "ID:$id")

        MainScope().launch(block = loadDialogBlock(id, this))
    }

    fun showCustomDialog(data: CustomDialogData) {
        val arrList = ArrayList<Any>()
        val items = ArrayList<DialogItem>()
        val layout = DialogLayout(-1, -1)
        data.pop_up_window_obj.detail_arr.forEach {
            val item = DialogItem()
            // coordinate_position is parsed into left, top, width and height at indices 0 to 3,
            // with offsets and sizes scaled separately. When parsing gives null, the item is still
            // added with default fields and no detail.
            val split = FocusAnimator.parseCoordinate(it.coordinate_position)
            if (split != null) {
                item.width = FocusAnimator.scaleSize(split[2])
                item.height = FocusAnimator.scaleSize(split[3])
                item.left = FocusAnimator.scaleOffset(split[0])
                item.top = FocusAnimator.scaleOffset(split[1])
                item.detail = it
            }
            items.add(item)
        }
        layout.items = items
        arrList.add(layout)
        get()?.setItems(arrList)
    }

}
