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

import helper.Navigator;

public final class ProductListFragment extends BaseFragment {

    @Override
    public String getTitle() {
        String title = getString(R.string.i_want_order);
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.i_want_order)");
        return title;
    }

    @Override
    public void onInit(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String title = getString(R.string.i_want_order);
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.i_want_order)");
        // Gravity and focus keep their defaults; only the title is given.
        setTitle(title);
    }

    @Override
    public void onEvent(Object obj) {
        super.onEvent(obj);
        if (obj instanceof Product) {
            // The four nulls leave the optional arguments out; only the context and
            // product id are passed.
            Navigator.INSTANCE.openProductDetail(requireContext(), ((Product) obj).getId(), null, null, null, null);
        }
    }

    @Override
    public void loadData(boolean reload, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        ProductPagePresenter presenter = (ProductPagePresenter) getPresenter();
        if (presenter != null) {
            // reload and callback are passed through to the presenter.
            presenter.refresh(reload, callback);
        }
    }

    @Override
    public DialogPresenter createPresenter() {
        // The list page does not exchange: false, as when the
        // constructor default applies.
        return new ProductPagePresenter(false);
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
                // PackageProductPresenter and ProductPresenter get false: their
                // flags take defaults, unlike the exchange page which passes true. Non-Product
                // items get a plain ProductPresenter.
                return (obj instanceof Product ? (((Product) obj).getDa_bao() ? new PackageProductPresenter(ProductListFragment.this.getPageName(), false) : new ProductPresenter(false)) : new ProductPresenter(false)).bind(ProductListFragment.this);
            }
        };
    }
}
