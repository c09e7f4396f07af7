/*
 * Runs a tab page whose PlazaPagePresenter is created with a tab count of 2. loadData first lets
 * an optional show_head argument configure the presenter, then refreshes it. Clicking a Recommend
 * item opens it through AppNavigator, and tab selection is forwarded to a MainActivity host. Every
 * item is rendered by a PlazaItemPresenter bound to this fragment.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.mvp.data.Recommend;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.syvivel.health.R;

import dialog.DialogPresenter;
import dialog.PlazaPagePresenter;

import app.ui.presenter.PlazaItemPresenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import selector.ItemPresenterSelector;

import helper.AppNavigator;

public final class PlazaFragment extends BaseFragment {

    @Override
    public String getTitle() {
        String title = getString(R.string.title_main_plaza);
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.title_main_plaza)");
        return title;
    }

    @Override
    public void onInit(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public void onEvent(Object obj) {
        super.onEvent(obj);
        // Only Recommend objects trigger navigation; other events get just the base handling.
        if (obj instanceof Recommend) {
            Context context = requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            AppNavigator.INSTANCE.openRecommend(context, (Recommend) obj);
        }
    }

    @Override
    public void loadData(boolean reload, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // show_head is read only when arguments exist, and it defaults to true when the key is
        // missing. A fragment with arguments but without that key therefore shows the head. With
        // no arguments, setShowHead is never called and the presenter keeps its own setting.
        if (getArguments() != null) {
            boolean showHead = requireArguments().getBoolean("show_head", true);
            PlazaPagePresenter plazaPagePresenter = (PlazaPagePresenter) getPresenter();
            if (plazaPagePresenter != null) {
                plazaPagePresenter.setShowHead(showHead);
            }
        }
        // The presenter is fetched again for the refresh, which runs whether or not arguments were
        // present.
        PlazaPagePresenter presenter = (PlazaPagePresenter) getPresenter();
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public DialogPresenter createPresenter() {
        setTabCount(2);
        return new PlazaPagePresenter();
    }

    @Override
    public Presenter createItemPresenter(Object obj) {
        return null;
    }

    @Override
    public void onSelectTab(int position) {
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        // Any host other than MainActivity ignores the selection.
        if (requireActivity instanceof MainActivity) {
            // The tab takes focus, as it does by default.
            ((MainActivity) requireActivity).switchTab(position, true);
        }
    }

    @Override
    public ItemPresenterSelector createPresenterSelector() {
        return new ItemPresenterSelector() {
            @Override
            public Presenter selectPresenter(Object obj) {
                return new PlazaItemPresenter().bind(PlazaFragment.this);
            }
        };
    }
}
