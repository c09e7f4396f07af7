/*
 * Supplies a placeholder card with no data: getLayoutId names the card_list_none_view layout and
 * createViewHolder wraps each view in an EmptyViewHolder, whose bind and unbind leave the view
 * unchanged.
 */
package app.ui.presenter;

import android.view.View;

import com.syvivel.health.R;

public final class EmptyPresenter extends Presenter {

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return (new EmptyViewHolder(view));
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_list_none_view;
    }


    public static final class EmptyViewHolder extends BaseViewHolder {

        public EmptyViewHolder(View view) {
            super(view);
        }

        // The placeholder layout has no data to bind.
        @Override
        public void bind(Object item) {
        }

        @Override
        public void unbind() {
        }
    }
}
