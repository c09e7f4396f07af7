/*
 * Renders agreement text rows by putting each item's content into one of three text views chosen
 * by the item's type. Type 0 fills the header view, type 2 the title view, and every other type
 * the content view, with the other two views hidden. The presenter supplies the row layout and
 * creates the holder. The holder looks up the three views once when it is built, and unbind clears
 * their text.
 */
package app.ui.presenter;

import android.view.View;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.AgreementLocalData;
import com.syvivel.health.R;

import kotlin.jvm.internal.Intrinsics;

public final class AgreementPresenter extends Presenter {

    @Override
    public BaseViewHolder createViewHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new AgreementViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_agreement;
    }


    public final class AgreementViewHolder extends BaseViewHolder {

        /**
         * Any of these may be null if the layout lacks the id, which is why every use below is
         * null-checked.
         */
        public TextView titleView, headerView, contentView;

        public AgreementViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            titleView = view.findViewById(R.id.agreement_title);
            headerView = view.findViewById(R.id.agreement_header);
            contentView = view.findViewById(R.id.agreement_content);
        }

        @Override
        public void bind(Object item) {
            // Items of any other class are ignored, and the views keep whatever the previous bind
            // left in them.
            if (!(item instanceof AgreementLocalData)) {
                return;
            }

            AgreementLocalData data = (AgreementLocalData) item;
            // Each branch sets visibility on all three views, not just the one it fills, because a
            // recycled holder may still show a view from its previous item. For example, type 2
            // hides content and header, then shows the title with the item's content string.
            switch (data.getType()) {
                case 0:
                    if (contentView != null) {
                        contentView.setVisibility(View.GONE);
                    }
                    if (titleView != null) {
                        titleView.setVisibility(View.GONE);
                    }
                    if (headerView != null) {
                        headerView.setVisibility(View.VISIBLE);
                        headerView.setText(data.getContent());
                    }
                    break;
                case 2:
                    if (contentView != null) {
                        contentView.setVisibility(View.GONE);
                    }
                    if (headerView != null) {
                        headerView.setVisibility(View.GONE);
                    }
                    if (titleView != null) {
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(data.getContent());
                    }
                    break;
                // Any type other than 0 or 2, such as 1 or -1, is shown here as body text.
                default:
                    if (titleView != null) {
                        titleView.setVisibility(View.GONE);
                    }
                    if (headerView != null) {
                        headerView.setVisibility(View.GONE);
                    }
                    if (contentView != null) {
                        contentView.setVisibility(View.VISIBLE);
                        contentView.setText(data.getContent());
                    }
                    break;

            }

        }

        /**
         * Only the text is cleared; visibility is left as it is until the next bind sets it again.
         */
        @Override
        public void unbind() {
            if (titleView != null) {
                titleView.setText(null);
            }
            if (headerView != null) {
                headerView.setText(null);
            }
            if (contentView != null) {
                contentView.setText(null);
            }
        }
    }

}
