package app.ui.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dialog.ItemClickListener;

/**
 * Base of the card presenters: inflates getLayoutId(), makes the card's holder, and hands bind
 * and release to it. Clicks that a card forwards go to the item click listener given to bind.
 */
public abstract class Presenter extends com.msisuzney.tv.waterfallayout.leanback.Presenter {

    private ItemClickListener itemClickListener;

    public abstract BaseViewHolder createViewHolder(View view);

    public abstract int getLayoutId();

    /**
     * Returns this presenter with the page as its item click listener.
     */
    public Presenter bind(ItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public final ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        BaseViewHolder holder = createViewHolder(view);
        holder.setItemClickListener(itemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        ((BaseViewHolder) holder).bind(item);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder holder) {
        ((BaseViewHolder) holder).unbind();
    }
}
