/*
 * Runs a product exchange page. createPresenter builds a ProductPagePresenter with true, onEvent
 * passes every event to it after the base handling, and loadData forwards reload and the callback
 * to its refresh. The selector renders Product items whose getDa_bao returns true with a
 * PackageProductPresenter tagged with this page's name, and all other items with a
 * ProductPresenter. Every one of these receives true and is bound to this fragment.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.mvp.data.Product;
import com.syvivel.health.R;

import dialog.DialogPresenter;
import dialog.ProductPagePresenter;

import app.ui.presenter.PackageProductPresenter;
import app.ui.presenter.ProductPresenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import selector.ItemPresenterSelector;

/**
 * 积分兑换页，展示可兑商品。
 */
public final class PointExchangeFragment extends BaseFragment {

    @Override
    public String getTitle() {
        String title = getString(R.string.gold_exchange);
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.gold_exchange)");
        return title;
    }

    @Override
    public void onInit(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The same resource that getTitle uses is passed to setTitle during init.
        String title = getString(R.string.gold_exchange);
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.gold_exchange)");
        // Gravity and focus keep their defaults; only the title is given.
        setTitle(title);
    }

    @Override
    public void onEvent(Object obj) {
        super.onEvent(obj);
        // There is no type filtering here: every event object reaches the presenter's onEvent.
        ProductPagePresenter presenter = (ProductPagePresenter) getPresenter();
        if (presenter != null) {
            presenter.onEvent(obj);
        }
    }

    @Override
    public void loadData(boolean reload, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        ProductPagePresenter presenter = (ProductPagePresenter) getPresenter();
        if (presenter != null) {
            presenter.refresh(reload, callback);
        }
    }

    @Override
    public DialogPresenter createPresenter() {
        // The same true flag is also given to each item presenter in the selector.
        return new ProductPagePresenter(true);
    }

    @Override
    public Presenter createItemPresenter(Object obj) {
        return null;
    }

    @Override
    public ItemPresenterSelector createPresenterSelector() {
        return new ItemPresenterSelector() {
            @Override
            public Presenter selectPresenter(Object obj) {
                // Non-Product objects skip the getDa_bao check and fall through to a plain
                // ProductPresenter.
                if (obj instanceof Product) {
                    return (((Product) obj).getDa_bao() ? new PackageProductPresenter(PointExchangeFragment.this.getPageName(), true) : new ProductPresenter(true))
                            .bind(PointExchangeFragment.this);
                }
                return new ProductPresenter(true).bind(PointExchangeFragment.this);
            }
        };
    }
}
