/*
 * Runs a tab page on top of BaseFragment. createPresenter sets a tab count of 3 and returns a
 * FindPagePresenter, which loadData later takes from getPresenter and asks to load the page. The
 * selector from createPresenterSelector picks a presenter for each item by its type and binds it
 * to this fragment. Tab selection is forwarded to MainActivity when that is the host.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.mvp.data.CommonInterest;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.syvivel.health.R;

import dialog.DialogPresenter;
import dialog.FindPagePresenter;

import app.ui.presenter.ImageCardPresenter;
import app.ui.presenter.StudentCirclePresenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import selector.ItemPresenterSelector;

/**
 * 发现页。
 */
public final class FindFragment extends BaseFragment {

    @Override
    public String getTitle() {
        String title = getString(R.string.title_main_find);
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.title_main_find)");
        return title;
    }

    @Override
    public void onInit(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public void loadData(boolean reload, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The cast matches the FindPagePresenter built in createPresenter. While there is no
        // presenter, the load is skipped.
        FindPagePresenter presenter = (FindPagePresenter) getPresenter();
        if (presenter != null) {
            presenter.loadPage();
        }
    }

    @Override
    public DialogPresenter createPresenter() {
        // The tab count is set as a side step of creating the presenter, before it is returned.
        setTabCount(3);
        return new FindPagePresenter();
    }

    @Override
    public Presenter createItemPresenter(Object obj) {
        return null;
    }

    @Override
    public void onSelectTab(int position) {
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        // Only a MainActivity host can switch tabs; any other activity ignores the selection.
        if (requireActivity instanceof MainActivity) {
            // The tab takes focus, as it does by default,
            // and only position is used.
            ((MainActivity) requireActivity).switchTab(position, true);
        }
    }

    @Override
    public ItemPresenterSelector createPresenterSelector() {
        return new ItemPresenterSelector() {
            @Override
            public Presenter selectPresenter(Object obj) {
                // A new presenter is made on each call. CommonInterest gets a
                // StudentCirclePresenter, and any other object gets an ImageCardPresenter tagged
                // with this page's name.
                return (obj instanceof CommonInterest ? new StudentCirclePresenter() : new ImageCardPresenter(FindFragment.this.getPageName())).bind(FindFragment.this);
            }
        };
    }
}
