package selector;

import com.msisuzney.tv.waterfallayout.leanback.c_2;

/**
 * Chooses the card presenter for an item of a page.
 */
public abstract class ItemPresenterSelector {

    public abstract c_2 selectPresenter(Object item);
}
