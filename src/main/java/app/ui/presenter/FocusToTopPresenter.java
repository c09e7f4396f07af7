package app.ui.presenter;

import android.view.View;

import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.health.R;

import dialog.ItemClickListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows a single clickable view that hands the bound item to the item click listener.
 */
public final class FocusToTopPresenter extends Presenter {
    public static final class FocusToTopViewHolder extends BaseViewHolder {
        public final View focusView;

        public FocusToTopViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.focusView = view.findViewById(R.id.btv_view_top);
        }

        public static final void bind$lambda$0(FocusToTopViewHolder this$0, Object obj, View view) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            ItemClickListener itemClickListener = this$0.getItemClickListener();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(obj);
            }
        }

        @Override
        public void bind(final Object item) {
            View view = this.focusView;
            if (view != null) {
                view.setOnClickListener(v -> bind$lambda$0(this, item, v));
            }
            View view2 = this.focusView;
            if (view2 != null) {
                ExtensionUtilKt.setupClickable(view2);
            }
        }

        @Override
        public void unbind() {
            View view = this.focusView;
            if (view != null) {
                view.setOnClickListener(null);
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
