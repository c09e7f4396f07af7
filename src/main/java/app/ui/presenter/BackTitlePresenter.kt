/*
 * Binds a BackTitleItem to a back image and a title, and sends clicks on the image to the
 * presenter's item click listener. A type 1 item right-aligns the title with new layout params,
 * and every other item gets the params captured when the holder was built. unbind clears the title
 * text and the click listener.
 */
package app.ui.presenter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.selrito.androidtv.utils.enableFocus
import com.syvivel.health.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import model.BackTitleItem
import helper.FocusAnimator

class BackTitlePresenter : Presenter() {

    override fun createViewHolder(view: View): BaseViewHolder {
        return BackTitleViewHolder(view)
    }

    override fun getLayoutId(): Int {
        return R.layout.back_title_view
    }

    inner class BackTitleViewHolder(view: View) : BaseViewHolder(view) {
        private val imageView: View? = view.findViewById(R.id.btv_iv_image)
        private val titleView: TextView? = view.findViewById(R.id.btv_tv_title)
        /**
         * These params are captured once, before any bind, so a later bind can restore the title's
         * layout after a type 1 item has replaced it.
         */
        private val layoutParams = titleView?.layoutParams

        override fun bind(item: Any) {
            if (item is BackTitleItem) {
                imageView?.setOnClickListener { v -> onItemClick(item, v) }
                imageView.enableFocus()

                titleView?.text = item.title
                if (item.type == 1) {
                    // 标题靠右显示
                    val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    params.topMargin = FocusAnimator.scale(64)
                    params.gravity = Gravity.END
                    titleView?.layoutParams = params
                } else {
                    titleView?.layoutParams = layoutParams
                }

                // Focus is requested after a short delay, and the flag is cleared only after that
                // request has run inside the coroutine.
                if (item.needFocus) {
                    MainScope().launch {
                        delay(100) // 稍微延时
                        imageView?.requestFocus()
                        item.needFocus = false
                    }
                }
            }
        }

        override fun unbind() {
            titleView?.text = null
            imageView?.setOnClickListener(null)
        }

        private fun onItemClick(item: Any, view: View) {
            getItemClickListener()?.onItemClick(item)
        }
    }
}
