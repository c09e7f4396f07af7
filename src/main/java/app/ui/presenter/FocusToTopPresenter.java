/*
 * Shows one clickable view from the focus_to_top_view layout and forwards its clicks to the item
 * click listener held by the base view holder. createViewHolder looks the view up once. bind
 * attaches a click listener that captures the current item, and unbind removes it so a reused
 * holder cannot report a stale item.
 */
package app.ui.presenter;

import android.view.View;

import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.health.R;

import dialog.ItemClickListener;

import kotlin.jvm.internal.Intrinsics;

public final class FocusToTopPresenter extends Presenter {
    public static final class FocusToTopViewHolder extends BaseViewHolder {
        public final View focusView;

        public FocusToTopViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.focusView = view.findViewById(R.id.btv_view_top);
        }

        /**
         * Reports the bound item rather than the clicked view. When no listener is set on the
         * holder, the click is dropped.
         */
        public static final void onFocusViewClick(FocusToTopViewHolder holder, Object item, View view) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            ItemClickListener itemClickListener = holder.getItemClickListener();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item);
            }
        }

        @Override
        public void bind(final Object item) {
            if (this.focusView != null) {
                this.focusView.setOnClickListener(v -> onFocusViewClick(this, item, v));
            }
            if (this.focusView != null) {
                ExtensionUtilKt.setupClickable(this.focusView);
            }
        }

        @Override
        public void unbind() {
            if (this.focusView != null) {
                this.focusView.setOnClickListener(null);
            }
        }
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new FocusToTopViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.focus_to_top_view;
    }
}
