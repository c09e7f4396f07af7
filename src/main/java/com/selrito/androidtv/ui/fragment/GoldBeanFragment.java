/*
 * Runs a task page whose clicks arrive in onEvent as data objects and are dispatched by their
 * type. An ActionEvent with code -13 opens login, and a ClickEventData with flag 1 goes to the
 * GoldBeanPagePresenter. Each PointTaskData type from 0 to 5 performs one action and then reports
 * a click under the category global_bean. loadData forwards reload and the callback to the
 * presenter's refresh. The item selector maps each data class to its own card presenter, bound to
 * this fragment.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import com.selrito.androidtv.mvp.data.ClickEventData;
import com.selrito.androidtv.mvp.data.PointListItem;
import com.selrito.androidtv.mvp.data.PointObject;
import com.selrito.androidtv.mvp.data.PointTaskData;
import com.syvivel.health.R;

import dialog.DialogPresenter;
import dialog.GoldBeanPagePresenter;

import app.ui.presenter.Presenter;
import app.ui.presenter.ImageCardPresenter;
import app.ui.presenter.PointItem;
import app.ui.presenter.PointMoreItem;
import app.ui.presenter.PointObjectPresenter;
import app.ui.presenter.PointTaskPresenter;

import util.EventBus;

import event.ActionEvent;
import event.SelectTabEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import selector.ItemPresenterSelector;

import helper.AppNavigator;
import helper.EventTracker;
import helper.FocusAnimator;
import helper.Navigator;

/**
 * 金豆任务页。
 */
public final class GoldBeanFragment extends BaseFragment {

    @Override
    public String getTitle() {
        String title = getString(R.string.title_goldBean);
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.title_goldBean)");
        return title;
    }

    @Override
    public void onInit(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public void onEvent(Object obj) {
        // The base handling runs first for every event; the checks below only add page-specific
        // actions.
        super.onEvent(obj);
        if (obj instanceof ActionEvent) {
            // Only code -13 is acted on. Any other ActionEvent returns without navigation or
            // tracking.
            if (((ActionEvent) obj).getCode() == -13) {
                Context context = requireContext();
                Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                // Login opens with the fragment's context, and the return skips the checks for the
                // other event types.
                AppNavigator.INSTANCE.openLogin(context);
                return;
            }
            return;
        }
        if (obj instanceof ClickEventData) {
            // Flag 1 is the only ClickEventData flag handled. If there is no presenter yet, the
            // click is dropped.
            if (((ClickEventData) obj).getFlag() == 1) {
                GoldBeanPagePresenter presenter = (GoldBeanPagePresenter) getPresenter();
                if (presenter != null) {
                    presenter.onFlagClicked();
                    return;
                }
                return;
            }
            return;
        }
        if (obj instanceof PointTaskData) {
            // 按任务类型执行对应操作并上报点击
            switch (((PointTaskData) obj).getType()) {
                // Types 0 and 5 show the same toast and differ only in their tracking label. A
                // type outside 0 to 5 falls to default and neither acts nor tracks.
                case 0:
                    FocusAnimator.INSTANCE.showToast(FocusAnimator.INSTANCE.getText(R.string.gold_bean_finish));
                    EventTracker.INSTANCE.track(requireContext(), "global_bean", getString(R.string.gold_sign));
                    return;
                case 1:
                    Context context = requireContext();
                    Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                    // The order list opens before tracking, both with the fragment's context.
                    AppNavigator.INSTANCE.openOrderList(context);
                    EventTracker.INSTANCE.track(requireContext(), "global_bean", getString(R.string.gold_order));
                    return;
                case 2:
                    // The activity is finished first, then SelectTabEvent(1) is posted on the
                    // shared EventBus instance for a subscriber to change tabs, and the click is
                    // tracked last.
                    requireActivity().finish();
                    EventBus.Companion.getInstance().post(new SelectTabEvent(1));
                    EventTracker.INSTANCE.track(requireContext(), "global_bean", getString(R.string.gold_play));
                    return;
                case 3:
                    // Sharing opens through Navigator with no null check on the context, unlike
                    // cases 1 and 4's sibling calls through AppNavigator.
                    Navigator.INSTANCE.openShare(requireContext());
                    EventTracker.INSTANCE.track(requireContext(), "global_bean", getString(R.string.gold_share));
                    return;
                case 4:
                    // Type 0 is the page type's default.
                    // R.string.gold_info is used both to open the page and as the tracking label.
                    Navigator.INSTANCE.openPage(requireContext(), 0, R.string.gold_info);
                    EventTracker.INSTANCE.track(requireContext(), "global_bean", getString(R.string.gold_info));
                    return;
                case 5:
                    FocusAnimator.INSTANCE.showToast(FocusAnimator.INSTANCE.getText(R.string.gold_bean_finish));
                    EventTracker.INSTANCE.track(requireContext(), "global_bean", getString(R.string.gold_register));
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void loadData(boolean reload, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The reload flag and the callback are handed to the presenter's refresh. With no
        // presenter, neither is used and this method never invokes the callback.
        GoldBeanPagePresenter presenter = (GoldBeanPagePresenter) getPresenter();
        if (presenter != null) {
            presenter.refresh(reload, callback);
        }
    }

    @Override
    public DialogPresenter createPresenter() {
        return new GoldBeanPagePresenter();
    }

    @Override
    public com.msisuzney.tv.waterfallayout.leanback.Presenter createItemPresenter(Object obj) {
        return null;
    }

    @Override
    public ItemPresenterSelector createPresenterSelector() {
        return new ItemPresenterSelector() {
            @Override
            public com.msisuzney.tv.waterfallayout.leanback.Presenter selectPresenter(Object obj) {
                // The checks run in order and the first matching class wins. Anything unmatched
                // falls back to an image card tagged with this page's name.
                Presenter itemPresenter;
                if (obj instanceof PointObject) {
                    itemPresenter = new PointObjectPresenter();
                } else if (obj instanceof PointListItem) {
                    itemPresenter = new PointItem();
                } else if (obj instanceof PointTaskData) {
                    itemPresenter = new PointTaskPresenter();
                } else if (obj instanceof ClickEventData) {
                    ((ClickEventData) obj).getFlag();
                    itemPresenter = new PointMoreItem();
                } else {
                    itemPresenter = new ImageCardPresenter(GoldBeanFragment.this.getPageName());
                }
                // Each branch builds a fresh presenter, which is bound to this fragment before it
                // is returned.
                return itemPresenter.bind(GoldBeanFragment.this);
            }
        };
    }
}
