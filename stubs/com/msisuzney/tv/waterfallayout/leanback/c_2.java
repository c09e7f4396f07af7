/*
 * Stand-in for the waterfall-layout library's row presenter (a leanback-style Presenter), whose
 * build no registry serves. Only the members the app calls: holder a_2 with its view a, create c,
 * bind b, release d.
 */
package com.msisuzney.tv.waterfallayout.leanback;

import android.view.View;
import android.view.ViewGroup;

public abstract class c_2 {

    /** A row's view holder. */
    public static class a_2 {
        public final View a;

        public a_2(View view) {
            this.a = view;
        }
    }

    /** Creates the row's holder. */
    public abstract a_2 c(ViewGroup parent);

    /** Binds an item to the holder. */
    public abstract void b(a_2 holder, Object item);

    /** Releases the holder before it is reused. */
    public abstract void d(a_2 holder);
}
