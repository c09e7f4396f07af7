/*
 * Presenter for image cards that each show one Recommend. It inflates focus_image_view, and its
 * holder loads getItem_img() into the image view on bind. The holder then hands a click,
 * unchanged, to the item listener that Presenter gave it at creation. unbind removes the listeners
 * and clears the image, so a recycled holder starts empty.
 */
package app.ui.presenter;

import android.view.View;
import android.widget.ImageView;

import com.selrito.androidtv.mvp.data.Recommend;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.health.R;

import dialog.ItemClickListener;

import helper.FocusAnimator;

import kotlin.jvm.internal.Intrinsics;

import util.ImageLoader;

/**
 * 广场卡片：展示一个 Recommend 的图片，点击交给页面（PlazaFragment.onEvent 打开它）。
 */
public final class PlazaItemPresenter extends Presenter {

    @Override
    public BaseViewHolder createViewHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Presenter.onCreateViewHolder passes its item listener to this holder right after this
        // call.
        return new PlazaItemViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.focus_image_view;
    }

    public final class PlazaItemViewHolder extends BaseViewHolder {

        public final ListenerFocusLineFeedFrameLayout parentLayout;
        public final ImageView imageView;

        public PlazaItemViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            // findViewById returns null when the layout lacks the id, which is why parentLayout is
            // checked below.
            this.parentLayout = view.findViewById(R.id.fiv_parent);
            this.imageView = view.findViewById(R.id.fiv_iv_image);
        }

        /**
         * Items that are not a Recommend are ignored. The card has no page name, so, like an
         * ImageCardPresenter without a tag, it does not request default focus.
         */
        @Override
        public void bind(Object item) {
            if (!(item instanceof Recommend)) {
                return;
            }

            if (parentLayout != null) {
                parentLayout.setPresenterListener(getItemClickListener());
            }

            // This card calls enableFocus, where the other cards call setupClickable; its click
            // listener is set directly below.
            ExtensionUtilKt.enableFocus(itemView);
            itemView.setOnFocusChangeListener((v, hasFocus) -> onFocusChange(v, hasFocus));
            // The listener is read from the holder at click time, not when bind runs.
            itemView.setOnClickListener(v -> onItemClick(PlazaItemViewHolder.this, item, v));

            // The cast holds because the instanceof check above returned early for anything else.
            ImageLoader.INSTANCE.load(imageView, ((Recommend) item).getItem_img());
        }

        @Override
        public void unbind() {
            itemView.setOnFocusChangeListener(null);
            itemView.setOnClickListener(null);
            if (parentLayout != null) {
                parentLayout.setPresenterListener(null);
            }
            // Without this, a reused card could show the previous Recommend's image until the new
            // one loads.
            ImageLoader.INSTANCE.clear(imageView);
        }

        /**
         * 将当前 Recommend 交给页面监听
         */
        public static final void onItemClick(PlazaItemViewHolder holder, Object item, View v) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            // Nothing happens when no listener is set on the presenter.
            ItemClickListener listener = holder.getItemClickListener();
            if (listener != null) {
                // The item is the Recommend bound at the time, passed uncast.
                listener.onItemClick(item);
            }
        }

        public static final void onFocusChange(View v, boolean hasFocus) {
            FocusAnimator.INSTANCE.animateFocus(v, hasFocus);
        }
    }
}
