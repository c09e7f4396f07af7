/*
 * Shows a video item that plays inline through a shared PlayerModule, hiding the cover group while
 * the player starts or reports progress and showing it again on completion or stop. Bind wires
 * these callbacks, the focus background, cover image, tag and clicks. It can also point down-arrow
 * focus at the program list and keep that target updated from FocusColumnEvent events on the
 * EventBus, and it can request focus once after a 300 ms delay. unbind unsubscribes from the bus,
 * drops listeners, releases the player and cancels pending coroutines.
 */
package app.ui.presenter

import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.selrito.androidtv.ui.fragment.ProgramListFragment
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout
import com.selrito.androidtv.utils.hide
import com.selrito.androidtv.utils.setupFocusView
import com.selrito.androidtv.utils.show
import com.syvivel.health.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import model.FocusColumnEvent
import model.VideoItem
import player.PlayerModule
import rx.Subscription
import tools.EventBus
import tools.ImageLoader
import tools.Logger

/**
 * 用于显示定焦的视频
 */
class FocusVideoPresenter(
    val tag: String,
    val playerModule: PlayerModule,
) : Presenter() {

    /**
     * Holds the latest holder from createViewHolder; each call replaces it.
     */
    private var viewHolder: FocusVideoViewHolder? = null

    override fun createViewHolder(view: View): BaseViewHolder {
        viewHolder = FocusVideoViewHolder(view)
        return viewHolder!!
    }

    override fun getLayoutId(): Int {
        return R.layout.focus_video_view
    }

    inner class FocusVideoViewHolder(view: View) : BaseViewHolder(view) {

        private val focusLayout: ListenerFocusLineFeedFrameLayout? = view.findViewById(R.id.fvv_fl_parent)
        private val surfaceView: SurfaceView = view.findViewById(R.id.focus_video_surface)
        private val coverGroup: FrameLayout = view.findViewById(R.id.cover_group)
        private val coverImage: ImageView = view.findViewById(R.id.focus_video_cover)

        /**
         * This scope is cancelled only through cancelChildren in unbind, so it stays usable for
         * the next bind's focus request.
         */
        private val scope = MainScope()
        private var subscription: Subscription? = null

        override fun bind(item: Any) {
            if (item is VideoItem) {
                Logger.log("RecommendVideo", "Bind")

                // 设置监听
                focusLayout?.setPresenterListener(getListener())

                // 开始设置播放器
                playerModule.setSurfaceView(surfaceView)
                // Start and progress hide the cover so the video shows; completion and stop show it.
                playerModule.setOnStartListener { setCoverVisible(false) }
                playerModule.setOnProgressListener { _, _, _ -> setCoverVisible(false) }
                playerModule.setOnCompleteListener { setCoverVisible(true) }
                playerModule.setOnStopListener { setCoverVisible(true) }

                // 设置封面
                setCoverVisible(true)

                // 设置焦点监听，获取焦点后设置背景
                itemView.setOnFocusChangeListener { v, focused ->
                    applyFocusBackground(v, focused)
                }
                setupFocusView(itemView)

                // 设置封面图片
                ImageLoader.load(coverImage, item.cover)

                // 设置TAG
                setViewTag(itemView, tag)

                // 设置点击监听
                itemView.setOnClickListener { v ->
                    onItemClick(item, v)
                }
                itemView?.let { setupFocusView(it) }

                // 方向键下的焦点处理
                if (item.linkFocusDown) {
                    // Down-arrow focus starts at the program list's view id; each FocusColumnEvent
                    // then overwrites it with the event's viewId until unbind unsubscribes.
                    itemView.nextFocusDownId = ProgramListFragment.getListViewId()
                    subscription = EventBus.getInstance().subscribe(FocusColumnEvent::class.java) {
                        applyNextFocusDown(it)
                    }
                }

                // 设置焦点
                if (item.needFocus) {
                    // The flag is cleared before the delay, so a rebind during the 300 ms sees
                    // false and launches no second focus request.
                    item.needFocus = false // 复位
                    scope.launch {
                        delay(300) // 稍微延时
                        itemView.requestFocus()
                    }
                }
            }
        }

        /**
         * Mirrors bind: the bus subscription, listeners and player are released, and
         * cancelChildren stops a pending focus request while keeping the scope usable for the next
         * bind.
         */
        override fun unbind() {
            Logger.log("RecommendVideo", "Unbind")
            subscription?.unsubscribe()
            itemView.setOnClickListener(null)
            itemView.onFocusChangeListener = null

            playerModule.release()

            // 取消设置监听
            focusLayout?.setPresenterListener(null)

            scope.coroutineContext.cancelChildren()
        }

        private fun applyFocusBackground(view: View, focused: Boolean) {
            if (focused) {
                view.setBackgroundResource(R.drawable.focus_background)
            } else {
                view.background = null
            }
        }

        private fun onItemClick(item: Any, v: View) {
            getListener()?.onItemClick(item)
        }

        /**
         * Runs for each FocusColumnEvent while subscribed, redirecting down-arrow focus to the
         * event's view.
         */
        private fun applyNextFocusDown(event: FocusColumnEvent) {
            itemView.nextFocusDownId = event.viewId
        }

        /**
         * true shows the cover group and false hides it; the player callbacks set in bind drive
         * it.
         */
        fun setCoverVisible(visible: Boolean) {
            if (visible) {
                show(coverGroup)
            } else {
                hide(coverGroup)
            }
        }

    }
}
