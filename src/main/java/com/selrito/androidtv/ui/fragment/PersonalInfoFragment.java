/*
 * Runs a personal info page titled from R.string.person_info, and onInit also sets that string as
 * the title. onEvent finishes the host activity on the string "logout" and forwards UserInfo
 * objects to the PersonalInfoPagePresenter. loadData asks that presenter to refresh. Every item is
 * rendered by a PersonalInfoPresenter bound to this fragment.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.mvp.data.UserInfo;
import com.syvivel.health.R;

import dialog.DialogPresenter;
import dialog.PersonalInfoPagePresenter;

import app.ui.presenter.PersonalInfoPresenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import selector.ItemPresenterSelector;

public final class PersonalInfoFragment extends BaseFragment {

    @Override
    public String getTitle() {
        String title = getString(R.string.person_info);
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.person_info)");
        return title;
    }

    @Override
    public void onInit(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String title = getString(R.string.person_info);
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.person_info)");
        // Gravity and focus keep their defaults; only the title is given.
        setTitle(title);
    }

    @Override
    public void onEvent(Object obj) {
        super.onEvent(obj);
        // The string check comes first. Any other string, or any object that is neither that
        // string nor UserInfo, is ignored after the base handling.
        if ((obj instanceof String) && Intrinsics.areEqual(obj, "logout")) {
            requireActivity().finish();
        } else if (obj instanceof UserInfo) {
            // The UserInfo object itself is passed on, not a copy of its fields.
            PersonalInfoPagePresenter presenter = (PersonalInfoPagePresenter) getPresenter();
            if (presenter != null) {
                presenter.onEvent(obj);
            }
        }
    }

    @Override
    public void loadData(boolean reload, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        PersonalInfoPagePresenter presenter = (PersonalInfoPagePresenter) getPresenter();
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public DialogPresenter createPresenter() {
        // Unlike the tab pages, this page sets no tab count here.
        return new PersonalInfoPagePresenter();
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
                // One presenter type serves any object, created anew on each call.
                return new PersonalInfoPresenter().bind(PersonalInfoFragment.this);
            }
        };
    }
}
