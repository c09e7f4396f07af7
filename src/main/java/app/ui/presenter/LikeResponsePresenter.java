/*
 * Presenter for like cards: it inflates like_response_view and makes a LikeResponseViewHolder for
 * each card. bind fills the image, name and like count from a LikeResponse and wires focus and
 * click. unbind undoes all of that before the holder is reused. A click goes straight to
 * AppNavigator with the program id, while the holder's item listener reaches only the parent
 * layout.
 */
package app.ui.presenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.health.R;

import helper.AppNavigator;
import helper.FocusAnimator;

import kotlin.jvm.internal.Intrinsics;

import model.LikeResponse;

import util.ImageLoader;

/**
 * 多屏互动页的喜欢卡片：节目横图、节目名和喜欢人数，点击打开节目。
 */
public final class LikeResponsePresenter extends Presenter {

    @Override
    public BaseViewHolder createViewHolder(View view) {
        // A null view throws here, before any holder is built.
        Intrinsics.checkNotNullParameter(view, "view");
        return new LikeResponseViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.like_response_view;
    }

    public final class LikeResponseViewHolder extends BaseViewHolder {

        /**
         * The layout's views are looked up once per holder; each may be null if the layout lacks
         * its id, so the text views are checked before each use.
         */
        public final ListenerFocusLineFeedFrameLayout parentLayout;
        public final ImageView imageView;
        public final TextView nameText;
        public final TextView countText;

        public LikeResponseViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.parentLayout = view.findViewById(R.id.lrv_parent);
            this.imageView = view.findViewById(R.id.lrv_iv_image);
            this.nameText = view.findViewById(R.id.lrv_tv_name);
            this.countText = view.findViewById(R.id.lrv_tv_count);
        }

        /**
         * Items that are not a LikeResponse are ignored. The click opens the program itself; it
         * is not handed to the page.
         */
        @Override
        public void bind(Object item) {
            if (!(item instanceof LikeResponse)) {
                return;
            }
            LikeResponse like = (LikeResponse) item;

            if (parentLayout != null) {
                // The layout gets the page's listener, even though this card's own click bypasses
                // it.
                parentLayout.setPresenterListener(getItemClickListener());
            }

            ExtensionUtilKt.setupClickable(itemView);
            // Both lambdas are replaced on every bind; the click lambda captures like, so it opens
            // the item bound at that moment.
            itemView.setOnFocusChangeListener((v, hasFocus) -> onFocusChange(v, hasFocus));
            itemView.setOnClickListener(v -> onProgramClick(LikeResponseViewHolder.this, like, v));

            ImageLoader.INSTANCE.load(imageView, like.getImage_hori());
            if (nameText != null) {
                nameText.setText(like.getProgram_name());
            }
            if (countText != null) {
                // like_count is formatted with getLike_count() as its argument, using the card's
                // own context for resources.
                countText.setText(itemView.getContext().getString(R.string.like_count, like.getLike_count()));
            }
        }

        @Override
        public void unbind() {
            // Listeners are removed so that a recycled card, before its next bind, cannot open the
            // previous program.
            itemView.setOnFocusChangeListener(null);
            itemView.setOnClickListener(null);
            if (parentLayout != null) {
                parentLayout.setPresenterListener(null);
            }
            // Clearing the image keeps the old picture from showing on a reused card.
            ImageLoader.INSTANCE.clear(imageView);
            if (nameText != null) {
                nameText.setText(null);
            }
            if (countText != null) {
                countText.setText(null);
            }
        }

        /**
         * 打开节目
         */
        public static final void onProgramClick(LikeResponseViewHolder holder, LikeResponse like, View v) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            AppNavigator navigator = AppNavigator.INSTANCE;
            // The navigator needs a context to open the program, and the holder's itemView
            // supplies it.
            Context context = holder.itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "view.context");
            // Only the program id is passed; the first and last arguments are null.
            navigator.openProgram(context, null, like.getProgram_id(), null);
        }

        public static final void onFocusChange(View v, boolean hasFocus) {
            // This runs on both gaining and losing focus, with hasFocus telling the animator
            // which.
            FocusAnimator.INSTANCE.animateFocus(v, hasFocus);
        }
    }
}
