/*
 * Shows the load-more button at the end of the points list and passes the bound item to the item
 * click listener when the button is clicked; unbind detaches the click handler.
 */
package app.ui.presenter;

import android.view.View;
import android.widget.ImageView;

import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.health.R;

import dialog.ItemClickListener;

public final class PointMoreItem extends Presenter {

    /**
     * View holder for the load-more button of the point list.
     * Forwards clicks to the item click listener.
     */
    public final class PointMoreHolder extends BaseViewHolder {
        public final ImageView loadMoreIcon;

        public PointMoreHolder(View view) {
            super(view);
            loadMoreIcon = (ImageView) view.findViewById(R.id.view_point_load_more);
        }

        @Override
        public void bind(Object item) {
            // The listener is fetched when the click happens, not at bind time, so a click made
            // while no listener is set does nothing.
            if (loadMoreIcon != null) loadMoreIcon.setOnClickListener(view -> {ItemClickListener listener = getItemClickListener(); if(listener != null){
                listener.onItemClick(item);
            }});
            ExtensionUtilKt.setupClickable(loadMoreIcon);
        }

        @Override
        public void unbind() {
            // Dropping the handler keeps a reused view from reporting its previous item.
            if (loadMoreIcon != null) loadMoreIcon.setOnClickListener(null);
        }
    }

    public PointMoreItem() {
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new PointMoreHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_point_list_more;
    }
}
