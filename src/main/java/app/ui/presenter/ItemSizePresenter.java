package app.ui.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.syvivel.health.R;

import p3.SizeItem;

/**
 * Sets the layout params of viewHolder.view to the width and height carried by a SizeItem.
 */
public final class ItemSizePresenter extends Presenter {

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Items of other types leave the params untouched. A recycled holder then keeps whatever
        // onUnbindViewHolder last set.
        if (item instanceof SizeItem) {
            ViewGroup.LayoutParams widthParams = viewHolder != null && viewHolder.view != null ? viewHolder.view.getLayoutParams() : null;
            if (widthParams != null) {
                widthParams.width = ((SizeItem) item).getWidth();
            }
            ViewGroup.LayoutParams heightParams = viewHolder != null && viewHolder.view != null ? viewHolder.view.getLayoutParams() : null;
            if (heightParams != null) {
                heightParams.height = ((SizeItem) item).getHeight();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Context context = parent != null ? parent.getContext() : null;
        View view = LayoutInflater.from(context).inflate(R.layout.null_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ViewGroup.LayoutParams widthParams = viewHolder != null && viewHolder.view != null ? viewHolder.view.getLayoutParams() : null;
        if (widthParams != null) {
            // Back to wrap-content, so a released holder stops carrying the
            // previous item's size.
            widthParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        ViewGroup.LayoutParams heightParams = viewHolder != null && viewHolder.view != null ? viewHolder.view.getLayoutParams() : null;
        if (heightParams != null) {
            heightParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }
}
