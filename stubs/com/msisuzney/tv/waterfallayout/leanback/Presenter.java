/*
 * Stand-in for the waterfall-layout library's row presenter (a leanback-style Presenter), whose
 * build no registry serves. Only the members the app calls: the holder ViewHolder with its view,
 * onCreateViewHolder, onBindViewHolder and onUnbindViewHolder.
 */
package com.msisuzney.tv.waterfallayout.leanback;

import android.view.View;
import android.view.ViewGroup;

public abstract class Presenter {

    /** A row's view holder. */
    public static class ViewHolder {
        public final View view;

        public ViewHolder(View view) {
            this.view = view;
        }
    }

    /** Creates the row's holder. */
    public abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    /** Binds an item to the holder. */
    public abstract void onBindViewHolder(ViewHolder holder, Object item);

    /** Releases the holder before it is reused. */
    public abstract void onUnbindViewHolder(ViewHolder holder);
}
