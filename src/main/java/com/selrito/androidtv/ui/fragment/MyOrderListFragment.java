/*
 * Runs an order list page titled from R.string.my_order, and onInit also passes that string to
 * setTitle. createPresenter supplies a MyOrderListPagePresenter, which loadData asks to refresh
 * with the reload flag and callback. createItemPresenter gives ResourceData a
 * NullBackgroundPresenter bound to this fragment. The selector returns a MyOrderPresenter tagged
 * with this page's name for any object.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.syvivel.health.R;

import dialog.DialogPresenter;
import dialog.MyOrderListPagePresenter;

import app.ui.presenter.MyOrderPresenter;
import app.ui.presenter.NullBackgroundPresenter;

import event.ResourceData;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import selector.ItemPresenterSelector;

/**
 * 我的订单列表页，展示购买记录。
 */
public final class MyOrderListFragment extends BaseFragment {

    @Override
    public String getTitle() {
        String title = getString(R.string.my_order);
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.my_order)");
        return title;
    }

    @Override
    public void onInit(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String title = getString(R.string.my_order);
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.my_order)");
        // Gravity and focus keep their defaults; only the title is given.
        setTitle(title);
    }

    @Override
    public void loadData(boolean reload, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        MyOrderListPagePresenter presenter = (MyOrderListPagePresenter) getPresenter();
        if (presenter != null) {
            // The callback is handed on only when a presenter exists; otherwise this method never
            // calls it.
            presenter.refresh(reload, callback);
        }
    }

    @Override
    public DialogPresenter createPresenter() {
        return new MyOrderListPagePresenter();
    }

    @Override
    public Presenter createItemPresenter(Object obj) {
        // Only ResourceData gets a presenter here, bound to this fragment; any other object gets
        // null.
        if (obj instanceof ResourceData) {
            return new NullBackgroundPresenter().bind(this);
        }
        return null;
    }

    @Override
    public ItemPresenterSelector createPresenterSelector() {
        return new ItemPresenterSelector() {
            @Override
            public Presenter selectPresenter(Object obj) {
                // The same presenter type is used for any object, with a new instance on each
                // call.
                return new MyOrderPresenter(MyOrderListFragment.this.getPageName());
            }
        };
    }
}
