package selector;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;

/**
 * Chooses the card presenter for an item of a page.
 */
public abstract class ItemPresenterSelector {

    public abstract Presenter selectPresenter(Object item);
}
