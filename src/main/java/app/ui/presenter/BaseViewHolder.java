package app.ui.presenter;

import android.view.View;
import android.widget.ImageView;

import com.msisuzney.tv.waterfallayout.leanback.Presenter.ViewHolder;

import java.util.List;

import dialog.ItemClickListener;
import util.ImageLoader;

/**
 * Holder of one card. itemView is the card's row view, as is view.
 */
public abstract class BaseViewHolder extends ViewHolder {

    public final View itemView;
    private ItemClickListener itemClickListener;

    public BaseViewHolder(View view) {
        super(view);
        this.itemView = view;
    }

    public abstract void bind(Object item);

    /**
     * Releases what bind set, before the holder is reused.
     */
    public void unbind() {
    }

    public final ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    final void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Marks the view as the default focus of the page named by tag, and focuses it.
     */
    public final void requestDefaultFocus(View view, String tag) {
        if (view == null) {
            return;
        }
        view.setTag(tag);
        view.requestFocus();
    }

    /**
     * Shows the label images in the slots in order; slots without an image are hidden.
     */
    public final void loadLabelImages(List<String> images, ImageView... slots) {
        for (int i = 0; i < slots.length; i++) {
            ImageView slot = slots[i];
            if (slot == null) {
                continue;
            }
            if (images != null && i < images.size()) {
                slot.setVisibility(View.VISIBLE);
                ImageLoader.INSTANCE.load(slot, images.get(i));
            } else {
                ImageLoader.INSTANCE.clear(slot);
                slot.setVisibility(View.GONE);
            }
        }
    }
}
