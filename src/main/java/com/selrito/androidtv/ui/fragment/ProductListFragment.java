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
        // Mask 6 marks the second and third arguments as defaulted; only the title is used.
        BaseFragment.setTitle$default(this, title, 0, false, 6, null);
    }

    @Override
    public void onEvent(Object obj) {
        super.onEvent(obj);
        if (obj instanceof Product) {
            // Mask 60 is 4+8+16+32, so the four nulls take their defaults; only the context and
            // product id are passed.
            Navigator.openProductDetail$default(Navigator.INSTANCE, requireContext(), ((Product) obj).getId(), null, null, null, null, 60, null);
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
        // Mask 1 marks the first argument as defaulted, so the false is ignored and the
        // constructor default applies.
        return new ProductPagePresenter(false, 1, null);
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
                // Mask 2 on PackageProductPresenter and mask 1 on ProductPresenter mean their
                // flags take defaults, unlike the exchange page which passes true. Non-Product
                // items get a plain ProductPresenter.
                return (obj instanceof Product ? (((Product) obj).getDa_bao() ? new PackageProductPresenter(ProductListFragment.this.getPageName(), false, 2, null) : new ProductPresenter(false, 1, null)) : new ProductPresenter(false, 1, null)).bind(ProductListFragment.this);
            }
        };
    }
}
