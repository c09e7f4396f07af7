/*
 * Binds a video tile that plays through the PlayerModule passed to the presenter. bind gives the
 * module this row's SurfaceView and registers start, pause, end and time-update callbacks that
 * toggle the cover group and the full-screen icon. It also subscribes to TitleEvents to show the
 * current title, and it routes both the tile's click and the parent layout to the item click
 * listener. unbind unsubscribes, clears the listeners and images, releases the player and cancels
 * the holder's coroutine scope.
 */
package app.ui.presenter;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.health.R;

import rx.Subscription;

import dialog.ItemClickListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import model.TitleEvent;
import model.VideoItem;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import player.PlayerModule;

import common.EventBus;
import common.ImageLoader;

public final class VideoPlayerPresenter extends Presenter {
    /**
     * Shared by every holder this presenter creates; each bind overwrites its surface and
     * callbacks, so player events reach only the row bound last.
     */
    public final PlayerModule playerModule;
    /**
     * Holds only the holder made by the latest createViewHolder call; earlier holders are not kept
     * here.
     */
    public VideoViewHolder viewHolder;

    public VideoPlayerPresenter(PlayerModule playerModule) {
        Intrinsics.checkNotNullParameter(playerModule, "playerModule");
        this.playerModule = playerModule;
    }

    @Override public int getLayoutId() { return R.layout.video_theme_video_view; }

    @Override public BaseViewHolder createViewHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.viewHolder = new VideoViewHolder(view);
        Intrinsics.checkNotNull(this.viewHolder);
        return this.viewHolder;
    }

    public final class VideoViewHolder extends BaseViewHolder {
        public final ImageView coverImage;
        public final SurfaceView surfaceView;
        public Subscription subscription;
        /**
         * A MainScope made per holder in the constructor and cancelled in unbind.
         */
        public final CoroutineScope scope;
        public final FrameLayout coverGroup;
        public final ImageView fullScreenTip;
        public final TextView videoNameText;
        public final ListenerFocusLineFeedFrameLayout parentLayout;

        public VideoViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            // parentLayout is cast without a check and may be null. The other views go through
            // checkNotNullExpressionValue, so construction fails if the layout lacks any of them.
            this.parentLayout = (ListenerFocusLineFeedFrameLayout) view.findViewById(R.id.fvv_fl_parent);
            View findViewById = view.findViewById(R.id.focus_video_surface);
            Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.focus_video_surface)");
            this.surfaceView = (SurfaceView)findViewById;
            View findViewById2 = view.findViewById(R.id.focus_video_cover);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.focus_video_cover)");
            this.coverImage = (ImageView)findViewById2;
            View findViewById3 = view.findViewById(R.id.cover_group);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.cover_group)");
            this.coverGroup = (FrameLayout)findViewById3;
            View findViewById4 = view.findViewById(R.id.full_screen_tip);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "view.findViewById(R.id.full_screen_tip)");
            this.fullScreenTip = (ImageView)findViewById4;
            View findViewById5 = view.findViewById(R.id.curr_video_name);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "view.findViewById(R.id.curr_video_name)");
            this.videoNameText = (TextView)findViewById5;
            this.scope = CoroutineScopeKt.MainScope();
        }

        @Override
        public void bind(Object item) {
            if (!(item instanceof VideoItem)) {
                return;
            }
            if (this.parentLayout != null) {
                this.parentLayout.setPresenterListener(getItemClickListener());
            }
            // Playback is pointed at this row's surface before the callbacks below are registered.
            VideoPlayerPresenter.this.playerModule.setSurfaceView(this.surfaceView);
            // The title text follows TitleEvents for as long as this subscription lives. A rebind
            // first releases the one an earlier bind took; unbind releases the last.
            if (this.subscription != null) {
                this.subscription.unsubscribe();
            }
            this.subscription = EventBus.Companion.get().subscribe(TitleEvent.class, (s) -> {
                // Each TitleEvent replaces the name text with a fixed prefix followed by the
                // event's title.
                this.videoNameText.setText("正在播放：" + s.getTitle());
            });

            // A Kotlin Function1 of arity 1. invoke unboxes the incoming Number as a long, ignores
            // it and shows the playing state, so every time update re-asserts that state.
            final class TimeUpdateCallback extends Lambda implements Function1 {
                TimeUpdateCallback() {
                    super(1);
                }

                public final void run(long value) {
                    VideoViewHolder.this.updateFullScreenIcon(true);
                }

                @Override
                public Object invoke(Object value) {
                    this.run(((Number) value).longValue());
                    return Unit.INSTANCE;
                }
            }
            VideoPlayerPresenter.this.playerModule.setOnTimeUpdate(new TimeUpdateCallback());
            // The pause and end callbacks both switch to the stopped state, while the start
            // callback matches the time-update one.
            final class PauseCallback extends Lambda implements Function0 {
                PauseCallback() {
                    super(0);
                }

                public final void run() {
                    VideoViewHolder.this.updateFullScreenIcon(false);
                }

                @Override
                public Object invoke() {
                    this.run();
                    return Unit.INSTANCE;
                }
            }
            VideoPlayerPresenter.this.playerModule.setOnPause(new PauseCallback());
            final class EndCallback extends Lambda implements Function0 {
                EndCallback() {
                    super(0);
                }

                public final void run() {
                    VideoViewHolder.this.updateFullScreenIcon(false);
                }

                @Override
                public Object invoke() {
                    this.run();
                    return Unit.INSTANCE;
                }
            }
            VideoPlayerPresenter.this.playerModule.setOnEnd(new EndCallback());
            final class StartCallback extends Lambda implements Function0 {
                StartCallback() {
                    super(0);
                }

                public final void run() {
                    VideoViewHolder.this.updateFullScreenIcon(true);
                }

                @Override
                public Object invoke() {
                    this.run();
                    return Unit.INSTANCE;
                }
            }
            VideoPlayerPresenter.this.playerModule.setOnStart(new StartCallback());
            // The tile starts in the playing state before any player callback fires.
            updateFullScreenIcon(true);
            // Focus draws focus_background on the tile, and losing focus removes the background.
            this.itemView.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.focus_background);
                } else {
                    v.setBackground(null);
                }
            });
            ImageLoader.INSTANCE.showImage(this.coverImage, ((VideoItem)item).getCoverUrl());
            // The click forwards the bound VideoItem to whatever item click listener is set when
            // the click happens, and does nothing if none is set.
            this.itemView.setOnClickListener(v -> {
                ItemClickListener itemClickListener;
                if ((itemClickListener = getItemClickListener()) != null) {
                    itemClickListener.onItemClick(item);
                }
            });
            if (this.itemView != null) {
                ExtensionUtilKt.setFocusable(this.itemView);
            }
        }

        @Override
        public void unbind() {
            if (this.subscription != null) {
                this.subscription.unsubscribe();
            }
            this.itemView.setOnClickListener(null);
            this.itemView.setOnFocusChangeListener(null);
            if (this.parentLayout != null) {
                this.parentLayout.setPresenterListener(null);
            }
            // Releases the shared player; a later bind sets the surface and callbacks again.
            VideoPlayerPresenter.this.playerModule.release();
            ImageLoader.INSTANCE.clearImage(this.coverImage);
            ImageLoader.INSTANCE.clearImage(this.fullScreenTip);
            CoroutineScopeKt.cancel(this.scope, null);
        }

        /**
         * true shows the cover group with the img_full_play_click icon, and false hides it and
         * uses img_full_play. For example, a pause calls this with false, so the cover group is
         * hidden.
         */
        public final void updateFullScreenIcon(boolean isPlaying) {
            if (isPlaying) {
                ExtensionUtilKt.show(this.coverGroup);
                this.fullScreenTip.setImageResource(R.drawable.img_full_play_click);
            } else {
                ExtensionUtilKt.hide(this.coverGroup);
                this.fullScreenTip.setImageResource(R.drawable.img_full_play);
            }
        }
    }
}
