/*
 * Shows a video item that plays inline through a shared PlayerModule, with a cover group, a label
 * and a full-screen tip on top. Bind routes the player's surface and its start, progress,
 * complete, stop and resume callbacks into updateFullScreenTip and startPlayback. It then sets the
 * label, cover, tag, focus background and clicks. unbind reverses this, releases the player and
 * cancels the holder's pending coroutines.
 */
package app.ui.presenter

import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout
import com.selrito.androidtv.utils.hide
import com.selrito.androidtv.utils.setupFocusView
import com.selrito.androidtv.utils.show
import com.syvivel.health.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import model.VideoItem
import player.PlayerModule
import player.ProgressStore
import rx.Subscription
import tools.ImageLoader

class DetailVideoPresenter(
    private val tag: String,
    private val playerModule: PlayerModule,
) : Presenter() {

    /**
     * Holds the latest holder from createViewHolder; each call replaces it.
     */
    private var viewHolder: DetailVideoViewHolder? = null

    override fun createViewHolder(view: View): BaseViewHolder {
        viewHolder = DetailVideoViewHolder(view)
        return viewHolder!!
    }

    override fun getLayoutId(): Int {
        return R.layout.focus_video_view
    }

    inner class DetailVideoViewHolder(view: View) : BaseViewHolder(view) {
        /**
         * unbind cancels only this scope's children, so the scope stays active for coroutines
         * launched by later binds.
         */
        private val scope = MainScope()
        private val focusLayout: ListenerFocusLineFeedFrameLayout? =
            view.findViewById(R.id.fvv_fl_parent)
        private val surfaceView: SurfaceView = view.findViewById(R.id.focus_video_surface)
        private val coverImage: ImageView = view.findViewById(R.id.focus_video_cover)
        private val coverGroup: FrameLayout = view.findViewById(R.id.cover_group)
        private val labelView: TextView = view.findViewById(R.id.detail_video_label)
        private val fullScreenTip: ImageView = view.findViewById(R.id.full_screen_tip)
        private var subscription: Subscription? = null
        private var progressSubscription: Subscription? = null

        override fun bind(item: Any) {
            if (item is VideoItem) {
                // 设置监听
                focusLayout?.setPresenterListener(getListener())

                // 开始设置播放器
                playerModule.setSurfaceView(surfaceView)
                // Start and progress show the cover group and clicked tip, then call startPlayback
                // at the reported position. Completion hides them and restarts from 0, while stop
                // and resume only toggle the tip.
                playerModule.setOnStartListener { position ->
                    updateFullScreenTip(true)
                    startPlayback(position)
                }
                playerModule.setOnProgressListener { _, position, _ ->
                    updateFullScreenTip(true)
                    startPlayback(position)
                }
                playerModule.setOnCompleteListener {
                    updateFullScreenTip(false)
                    startPlayback(0)
                }
                playerModule.setOnStopListener { updateFullScreenTip(false) }
                playerModule.setOnResumeListener { updateFullScreenTip(true) }
                // Each bind starts with the cover group shown, before any player callback arrives.
                updateFullScreenTip(true)

                // 设置焦点监听，获取焦点后设置背景
                itemView.setOnFocusChangeListener { v, focused ->
                    applyFocusBackground(v, focused)
                }

                // 设置标签
                if (item.labelHidden) {
                    // labelHidden wins. Otherwise chargeType "0" shows the new label only when
                    // isNew is true, and any other chargeType shows the free label; for example,
                    // "1" with isNew true still shows free.
                    hide(labelView)
                } else if (item.chargeType == "0") {
                    if (item.isNew) {
                        show(labelView)
                        labelView.setText(R.string.label_new)
                    } else {
                        hide(labelView)
                    }
                } else {
                    show(labelView)
                    labelView.setText(R.string.label_free)
                }

                // 设置封面图片
                ImageLoader.loadCover(coverImage, item.cover)

                // 设置TAG
                setViewTag(itemView, tag)

                // 设置点击监听
                itemView.setOnClickListener { v ->
                    onItemClick(item, v)
                }
                itemView?.let { setupFocusView(it) }
            }
        }

        override fun unbind() {
            progressSubscription?.unsubscribe()
            subscription?.unsubscribe()
            itemView.setOnClickListener(null)
            itemView.onFocusChangeListener = null

            // 取消设置监听
            focusLayout?.setPresenterListener(null)

            // 清理播放器
            playerModule.release()

            ImageLoader.clear(coverImage)
            ImageLoader.clear(fullScreenTip)
            // Stops any playback coroutine from startPlayback that has not finished yet.
            scope.coroutineContext.cancelChildren()
        }

        /**
         * Called from the focus listener set in bind; losing focus removes the background entirely
         * rather than restoring an earlier one.
         */
        private fun applyFocusBackground(view: View, focused: Boolean) {
            if (focused) {
                view.setBackgroundResource(R.drawable.focus_background)
            } else
            {
                view.background = null
            }
        }

        private fun onItemClick(item: Any, v: View) {
            getListener()?.onItemClick(item)
        }

        /**
         * true shows the whole cover group and sets the clicked tip image; false hides the group
         * and sets the plain tip.
         */
        fun updateFullScreenTip(visible: Boolean) {
            if (visible) {
                show(coverGroup)
                fullScreenTip.setImageResource(R.drawable.img_full_play_click)
            } else {
                hide(coverGroup)
                fullScreenTip.setImageResource(R.drawable.img_full_play)
            }
        }

        /**
         * Returns early when there is no playing info or it lacks a video, programID or columnID.
         * Otherwise it reads the stored progress for that programID and launches
         * startPlaybackCoroutine in the holder's scope, where unbind can cancel it.
         */
        fun startPlayback(position: Long) {
            val info = playerModule.getPlayingInfo()
            if (info != null) {
                val video = info.video ?: return
                val id = video.programID ?: return
                val columnID = video.columnID ?: return
                val progress = ProgressStore.getProgress(id)
                scope.launch(
                    block = startPlaybackCoroutine(id, columnID, position, progress, video)
                )
            }
        }
    }

    data class DetailsAction(var behavior: Int = 0) {
        companion object
    }
}
