/*
 * Binds a ProgramBaseInfo to a video info panel that shows the visit count, a star level, an HTML
 * description and praise, collect and study buttons. bind attaches click and focus listeners whose
 * backgrounds follow the program's like and favorite flags. It counts praise clicks and sends them
 * in one coroutine request when the button loses focus. It also subscribes to favorite and buy
 * events on the shared EventBus. unbind removes the listeners and subscriptions and cancels the
 * request, so each bind must be paired with an unbind before the holder is reused.
 */
package app.ui.presenter

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import api.ApiClient
import channel.ChannelSelector
import com.selrito.androidtv.mvp.data.ProgramBaseInfo
import com.selrito.androidtv.ui.widget.love.HeartLayout
import com.selrito.androidtv.utils.hide
import com.selrito.androidtv.utils.show
import com.syvivel.health.R
import common.EventBus
import common.Logger
import common.ToastUtil
import event.BuyEvent
import event.FavoriteEvent
import helper.FocusAnimator
import helper.Navigator
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import reactive.Subscription

class VideoInfoPresenter : Presenter() {
    override fun getLayoutResId(): Int = R.layout.video_info_view

    override fun createViewHolder(view: View): BaseViewHolder = VideoInfoViewHolder(view)

    class VideoInfoViewHolder(view: View) : BaseViewHolder(view) {
        private val visitCountView = view.findViewById<TextView>(R.id.viv_tv_hot)
        private val starView = view.findViewById<ImageView>(R.id.viv_iv_star)
        private val descriptionView = view.findViewById<TextView>(R.id.viv_tv_description)

        private val praiseView = view.findViewById<View>(R.id.viv_v_praise)
        private val collectView = view.findViewById<View>(R.id.viv_v_collect)
        private val studyView = view.findViewById<View>(R.id.viv_v_study)
        private val heartLayout = view.findViewById<HeartLayout>(R.id.viv_hl_praise)
        // Praise clicks not yet confirmed by the server; it rises on each click and falls by the
        // sent amount after a successful request.
        private var pendingLikeCount = 0
        private val scope = MainScope()
        // Allows one like request at a time; a focus loss while it is active sends nothing.
        private var likeJob: Job? = null
        private var favoriteSubscription: Subscription? = null
        private var buySubscription: Subscription? = null

        override fun bind(any: Any?) {
            if (ChannelSelector.current().hidePerson) collectView?.hide()
            if (any !is ProgramBaseInfo) return
            praiseView?.setOnClickListener {
                // The heart animation and the local liked flag change at once, while the server
                // call waits for focus loss.
                heartLayout?.launch()
                pendingLikeCount++
                any.is_good = 1
            }
            praiseView?.show()
            praiseView?.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) v.setBackgroundResource(R.drawable.praise_focus)
                else {
                    v.setBackgroundResource(if (any.is_good == 1) R.drawable.praise_s else R.drawable.praise_n)
                    // Send the accumulated likes once the praise button loses focus
                    if (pendingLikeCount == 0 || likeJob?.isActive == true) return@setOnFocusChangeListener
                    likeJob = scope.launch {
                        try {
                            // Example: 3 clicks are sent and 2 more arrive during await, so 5 − 3
                            // leaves 2 for the next focus loss.
                            val sentLikeCount = pendingLikeCount
                            val likeProgramRsp = ApiClient.likeProgram(
                                any.id,
                                sentLikeCount
                            ).await()
                            Logger.debug("LikeProgram", "点赞数：${likeProgramRsp.return_msg}")
                            // The sent likes are taken off only after a successful response, so a
                            // failed request keeps them, and clicks made meanwhile, for the next
                            // focus loss to send.
                            pendingLikeCount -= sentLikeCount
                            // clickType tells the shared item listener which action happened: 1
                            // after likes are sent, 2 for a collect click.
                            any.clickType = 1
                            itemClickListener()?.onItemClick(any)
                        } catch (e: Exception) {
                            ApiClient.handleError(e)
                        }
                    }
                }
            }

            if (any.is_good == 1) {
                praiseView?.setBackgroundResource(R.drawable.praise_s)
            }

            collectView?.setOnClickListener {
                any.clickType = 2
                itemClickListener()?.onItemClick(any)
            }
            if (!ChannelSelector.current().hidePerson) collectView?.show()
            // Every bound holder receives every FavoriteEvent, so the id check limits updates to
            // this program.
            favoriteSubscription = EventBus.instance().subscribe(FavoriteEvent::class.java) {
                if (any.id != it.id) return@subscribe
                any.is_favorite = it.isFavorite
                val isFavorite = any.is_favorite == 1
                val hasFocus = collectView?.isFocused == true
                // The focused favorite state shows the cancel image; otherwise the image follows
                // the flag. The mapping matches the focus listener below.
                if (isFavorite) collectView?.setBackgroundResource(if (hasFocus) R.drawable.cancel_collect else R.drawable.have_collect)
                else collectView?.setBackgroundResource(if (hasFocus) R.drawable.collect_focus else R.drawable.collect)
                val text = itemView.context.resources
                    .getString(if (isFavorite) R.string.program_favorite_favorited else R.string.program_favorite_cancle)
                ToastUtil.show(itemView?.context, text)
                // Like the toast, this runs only for events that match this program's id.
                FocusAnimator.markChanged(true)
            }

            buySubscription = EventBus.instance().subscribe(BuyEvent::class.java) {
                // column_ids holds ids separated by semicolons; for "12;34", an event with
                // columnId "34" triggers onBuy.
                val columnIds = any.column_ids.split(";")
                val isBuy = columnIds.any { id -> id == it.columnId }
                if (isBuy) itemClickListener()?.onBuy(any)
                any.is_buy = 1
            }

            collectView?.setOnFocusChangeListener { v, hasFocus ->
                val isFavorite = any.is_favorite == 1
                if (isFavorite) v.setBackgroundResource(if (hasFocus) R.drawable.cancel_collect else R.drawable.have_collect)
                else v.setBackgroundResource(if (hasFocus) R.drawable.collect_focus else R.drawable.collect)
            }

            studyView?.setOnClickListener {
                // The callback posts a BuyEvent with this program's column_id, which
                // buySubscription of each bound holder checks against its own column_ids.
                Navigator.favorite(it.context, null, column_id = any.column_id, program_id = any.id, callback = {
                    EventBus.instance().post(BuyEvent(any.column_id))
                })
            }
            studyView?.show()
            studyView?.setOnFocusChangeListener { v, hasFocus ->
                v.setBackgroundResource(if (hasFocus) R.drawable.to_study_focus else R.drawable.to_study)
            }

            // The starting background uses the unfocused images, because the view is not assumed
            // to have focus at bind time.
            if (any.is_favorite == 1) collectView?.setBackgroundResource(R.drawable.have_collect)
            else collectView?.setBackgroundResource(R.drawable.collect)

            visitCountView?.text = any.total_visit
            // Maps the star value to a drawable level, so star 3 selects level 45, and any value
            // outside 1 to 6 falls back to 20.
            val level = when (any.star.toInt()) {
                1 -> 35
                2 -> 40
                3 -> 45
                4 -> 50
                5 -> 30
                6 -> 25
                else -> 20
            }
            starView?.drawable?.level = level
            // The description is passed through formatDescription and then parsed as HTML, so
            // markup in it is rendered rather than shown as text.
            descriptionView?.text = Html.fromHtml(FocusAnimator.formatDescription(any.description))
        }

        override fun unbind() {
            heartLayout?.reset()
            visitCountView?.text = null
            descriptionView?.text = null
            praiseView?.setOnFocusChangeListener(null)
            praiseView?.setOnClickListener(null)
            collectView?.setOnFocusChangeListener(null)
            collectView?.setOnClickListener(null)
            studyView?.setOnFocusChangeListener(null)
            studyView?.setOnClickListener(null)
            favoriteSubscription?.unsubscribe()
            buySubscription?.unsubscribe()
            // cancelChildren stops a like request in flight but leaves the scope able to launch
            // again when the holder is bound next.
            scope.coroutineContext.cancelChildren()
        }
    }
}
