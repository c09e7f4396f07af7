/*
 * Presents a focusable tile for ResourceData items. The holder's frame layout forwards clicks to
 * the item click listener and swaps the top view's background between a focused and an unfocused
 * drawable. The presenter listener is handed to the frame before the type check, so every bound
 * item gets it, while click, focus and focus enabling are set up only for ResourceData. unbind
 * removes all three listeners from the frame.
 */
package app.ui.presenter;

import android.view.View;

import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.health.R;

import dialog.ItemClickListener;

import event.ResourceData;

public final class NullBackgroundPresenter extends Presenter {


    @Override
    public int getLayoutId() {
        return R.layout.null_background_view;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new NullBackgroundViewHolder(view);
    }

    public static final class NullBackgroundViewHolder extends BaseViewHolder {

        public final ListenerFocusLineFeedFrameLayout parentLayout;
        public final View topView;

        public NullBackgroundViewHolder(View view) {
            super(view);
            topView = view.findViewById(R.id.nbv_view_top);
            parentLayout = view.findViewById(R.id.nbv_parent);
        }

        @Override
        public void bind(Object data) {
            // Done before the type check, so the frame keeps this listener even when the data is
            // not ResourceData.
            if (null != parentLayout) {
                parentLayout.setPresenterListener(getItemClickListener());
            }
            if (!(data instanceof ResourceData)) return;
            if (null != parentLayout) {
                // The item click listener is fetched when the click happens, not at bind time, so
                // a listener set later is still used.
                parentLayout.setOnClickListener(v -> {
                    ItemClickListener listener = getItemClickListener();
                    if (listener != null) {
                        listener.onItemClick(data);
                    }
                });
            }
            if (null != parentLayout) {
                parentLayout.setOnFocusChangeListener((v, hasFocus) -> {
                    // Focused uses the _s drawable and unfocused the _n drawable; a missing top
                    // view skips the change.
                    if (hasFocus) {
                        if (null == topView) return;
                        topView.setBackgroundResource(R.drawable.ic_go_find_focus_s);
                    } else {
                        if (null == topView) return;
                        topView.setBackgroundResource(R.drawable.ic_go_find_focus_n);
                    }
                });
            }
            if (null != parentLayout) {
                ExtensionUtilKt.enableFocus(parentLayout);
            }
        }

        @Override
        public void unbind() {
            if (null != parentLayout) {
                parentLayout.setOnFocusChangeListener(null);
            }
            if (null != parentLayout) {
                parentLayout.setOnClickListener(null);
            }
            if (null != parentLayout) {
                parentLayout.setPresenterListener(null);
            }
        }
    }
}
