/*
 * Runs a page whose MultiScreenPagePresenter, built by createPresenter, is asked in loadData to
 * load its content. The item selector renders LikeResponse objects with a LikeResponsePresenter
 * and everything else with an ImageCardPresenter given a null tag. Each of these is bound to this
 * fragment.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.syvivel.health.R;

import dialog.DialogPresenter;
import dialog.MultiScreenPagePresenter;

import app.ui.presenter.ImageCardPresenter;
import app.ui.presenter.LikeResponsePresenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import model.LikeResponse;

import selector.ItemPresenterSelector;

public final class MultiScreenFragment extends BaseFragment {

    @Override
    public String getTitle() {
        String title = getString(R.string.title_multi_screen);
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.title_multi_screen)");
        return title;
    }

    @Override
    public void onInit(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public void loadData(boolean reload, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        MultiScreenPagePresenter presenter = (MultiScreenPagePresenter) getPresenter();
        // With no presenter available, the load is skipped entirely.
        if (presenter != null) {
            presenter.loadPage();
        }
    }

    @Override
    public DialogPresenter createPresenter() {
        // Unlike the tab pages beside it, this page sets no tab count when its presenter is
        // created.
        return new MultiScreenPagePresenter();
    }

    @Override
    public Presenter createItemPresenter(Object obj) {
        return null;
    }

    @Override
    public ItemPresenterSelector createPresenterSelector() {
        return new ItemPresenterSelector() {
            // A new presenter is created on every call rather than shared between items.
            @Override
            public Presenter selectPresenter(Object obj) {
                // The image cards get a null tag, so they
                // take the default page name rather than this page's name.
                return (obj instanceof LikeResponse ? new LikeResponsePresenter() : new ImageCardPresenter(null)).bind(MultiScreenFragment.this);
            }
        };
    }
}
