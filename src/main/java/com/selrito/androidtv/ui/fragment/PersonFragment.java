/*
 * Runs a personal page that follows login state. onInit subscribes to RefreshEvent on the shared
 * EventBus, and while the page is visible each such event makes the PersonPagePresenter refresh
 * user info; onResume does the same whenever FocusAnimator reports a login. onEvent dispatches
 * clicks by type: login data, sign-in data, the -5 action and ResourceData. The first three of
 * these end in one tracking call. createPresenter sets a tab count of 4, handleEvent delegates to
 * the presenter, and onDestroyView unsubscribes the RefreshEvent handle taken in onInit.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.mvp.data.CommonInterest;
import com.selrito.androidtv.mvp.data.Favorite;
import com.selrito.androidtv.mvp.data.Teacher;
import com.selrito.androidtv.mvp.data.LoginData;
import com.selrito.androidtv.mvp.data.PersonData;
import com.selrito.androidtv.mvp.data.Play;
import com.selrito.androidtv.mvp.data.SignInLocalData;
import com.selrito.androidtv.mvp.data.UserInfo;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.syvivel.health.R;

import rx.Subscription;

import dialog.DialogPresenter;
import dialog.PersonPagePresenter;
import dialog.ResponseObserver;

import app.ui.presenter.CollectionMenuDelegate;
import app.ui.presenter.TeacherCirclePresenter;
import app.ui.presenter.ImageCardPresenter;
import app.ui.presenter.LoginItem;
import app.ui.presenter.NullBackgroundPresenter;
import app.ui.presenter.PersonInfoPresenter;
import app.ui.presenter.SignInPresenter;
import app.ui.presenter.StudentCirclePresenter;

import util.EventBus;

import event.ActionEvent;
import event.RefreshEvent;
import event.ResourceData;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import selector.ItemPresenterSelector;

import helper.EventTracker;
import helper.FocusAnimator;

/**
 * 我的页，个人信息与入口集合。
 */
public final class PersonFragment extends BaseFragment {

    /**
     * Set in onInit and passed to unsubscribe in onDestroyView; it stays null until onInit runs.
     */
    public Subscription refreshSubscription;

    /**
     * Never assigned: onDestroyView releases refreshSubscription, the handle onInit takes.
     */
    public Subscription busSubscription;

    /**
     * A static bridge called by the bus subscription. A refresh happens only while the fragment is
     * visible, so events that arrive for a hidden page are dropped, not queued.
     */
    public static final void onRefreshEvent(PersonFragment fragment, RefreshEvent event) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        if (fragment.isVisible()) {
            PersonPagePresenter presenter = (PersonPagePresenter) fragment.getPresenter();
            if (presenter != null) {
                // No callback; only the leading false is used.
                presenter.refreshUserInfo(false, null);
            }
        }
    }

    @Override
    public String getTitle() {
        String title = getString(R.string.title_main_person);
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.title_main_person)");
        return title;
    }

    @Override
    public void onInit(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The lambda captures this fragment and sends each RefreshEvent through onRefreshEvent.
        this.refreshSubscription = EventBus.Companion.getInstance().subscribe(RefreshEvent.class, event -> onRefreshEvent(this, event));
    }

    @Override
    public void onEvent(Object obj) {
        // Whichever branch handles the event fills these four locals, so the single track call at
        // the end serves the login, sign-in and version branches. Every other branch returns
        // before reaching it.
        EventTracker eventTracker;
        Context requireContext;
        String label;
        String category;
        super.onEvent(obj);
        if (obj instanceof LoginData) {
            // A local Function0 used as the completion callback. It refreshes user info only if
            // FocusAnimator reports a logged-in user, and it returns Unit as the Kotlin interface
            // requires.
            final class RefreshIfLoggedIn extends Lambda implements Function0 {
                public RefreshIfLoggedIn() {
                    super(0);
                }

                public final void refreshIfLoggedIn() {
                    if (FocusAnimator.INSTANCE.isLoggedIn()) {
                        PersonPagePresenter presenter = (PersonPagePresenter) PersonFragment.this.getPresenter();
                        if (presenter != null) {
                            presenter.refreshUserInfo(false, null);
                        }
                    }
                }

                @Override
                public Object invoke() {
                    refreshIfLoggedIn();
                    return Unit.INSTANCE;
                }
            }
            // The first argument is true only when the login token equals the string "2". The
            // observer pushes successful PersonData into the presenter, while onNext and onError
            // go to the interface's default implementations.
            requestData(Intrinsics.areEqual(((LoginData) obj).getToken(), "2"), new ResponseObserver<PersonData>() {
                @Override
                public void onNext(PersonData t) {
                    ResponseObserver.DefaultImpls.onNext(this, t);
                }

                @Override
                public void onSuccess(PersonData data) {
                    Intrinsics.checkNotNullParameter(data, "data");
                    PersonPagePresenter presenter = (PersonPagePresenter) PersonFragment.this.getPresenter();
                    if (presenter != null) {
                        presenter.updateUserInfo(data);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    ResponseObserver.DefaultImpls.onError(this, e);
                }
            }, new RefreshIfLoggedIn());
            eventTracker = EventTracker.INSTANCE;
            requireContext = requireContext();
            category = "person_info";
            label = "会员登录";
        } else if (obj instanceof SignInLocalData) {
            // When logged out, the sign-in item asks for login and afterwards refreshes if a login
            // is now present. When logged in, the same item logs the user out through the
            // presenter. Both paths are tracked with the same label.
            if (!FocusAnimator.INSTANCE.isLoggedIn()) {
                // Holds the same logic as RefreshIfLoggedIn, declared again inside this branch.
                final class RefreshIfLoggedIn2 extends Lambda implements Function0 {
                    public RefreshIfLoggedIn2() {
                        super(0);
                    }

                    public final void refreshIfLoggedIn() {
                        if (FocusAnimator.INSTANCE.isLoggedIn()) {
                            PersonPagePresenter presenter = (PersonPagePresenter) PersonFragment.this.getPresenter();
                            if (presenter != null) {
                                presenter.refreshUserInfo(false, null);
                            }
                        }
                    }

                    @Override
                    public Object invoke() {
                        refreshIfLoggedIn();
                        return Unit.INSTANCE;
                    }
                }
                // Not forced and no observer; only the callback is used.
                requireLogin(false, null, new RefreshIfLoggedIn2());
            } else {
                PersonPagePresenter presenter = (PersonPagePresenter) getPresenter();
                if (presenter != null) {
                    presenter.logout();
                }
            }
            eventTracker = EventTracker.INSTANCE;
            requireContext = requireContext();
            category = "person_info";
            label = "天天赚金豆";
        } else {
            if (obj instanceof ActionEvent) {
                // Only code -5 triggers the version check and its tracking. Any other ActionEvent
                // returns without tracking.
                if (((ActionEvent) obj).getCode() == -5) {
                    PersonPagePresenter presenter = (PersonPagePresenter) getPresenter();
                    if (presenter != null) {
                        presenter.checkVersion();
                    }
                    eventTracker = EventTracker.INSTANCE;
                    requireContext = requireContext();
                    category = "person_function";
                    label = "版本更新";
                } else {
                    return;
                }
            } else {
                // ResourceData opens its target through MainActivity, with false as the second
                // argument. With any other host, or any other event type, nothing happens and
                // nothing is tracked.
                if (obj instanceof ResourceData) {
                    FragmentActivity requireActivity = requireActivity();
                    Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
                    if (requireActivity instanceof MainActivity) {
                        ((MainActivity) requireActivity).openPage(((ResourceData) obj).getTarget(), false);
                        return;
                    }
                }
                return;
            }
        }
        // Reached only from the three branches that assign all four locals.
        eventTracker.track(requireContext, category, label);
    }

    @Override
    public void loadData(boolean reload, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        PersonPagePresenter presenter = (PersonPagePresenter) getPresenter();
        if (presenter != null) {
            presenter.refresh(reload, callback);
        }
    }

    @Override
    public DialogPresenter createPresenter() {
        // Tab count 4 is set while the presenter is created, just as the Find and Plaza pages set
        // 3 and 2.
        setTabCount(4);
        return new PersonPagePresenter();
    }

    @Override
    public Object handleEvent(Object obj) {
        // Returns the presenter's result, or null while there is no presenter.
        PersonPagePresenter personPagePresenter = (PersonPagePresenter) getPresenter();
        if (personPagePresenter != null) {
            return personPagePresenter.handleEvent(obj);
        }
        return null;
    }

    @Override
    public Presenter createItemPresenter(Object obj) {
        if (obj instanceof ResourceData) {
            return new NullBackgroundPresenter().bind(this);
        }
        return null;
    }

    @Override
    public void onSelectTab(int position) {
        // getActivity is used rather than requireActivity, so a detached fragment yields null,
        // fails the instanceof check and does nothing.
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            // Unlike the other tab pages, only position 1 is forwarded to MainActivity; any other
            // position is ignored.
            if (position == 1) {
                ((MainActivity) activity).switchTab(position, true);
            }
        }
    }

    @Override
    public ItemPresenterSelector createPresenterSelector() {
        return new ItemPresenterSelector() {
            // The checks run in order, with UserInfo first. Play and Favorite both get a
            // CollectionMenuDelegate tagged with this page's name, and so do PersonInfoPresenter
            // and TeacherCirclePresenter. CommonInterest, LoginData and SignInLocalData get
            // presenters without a tag.
            @Override
            public Presenter selectPresenter(Object obj) {
                // First match wins. Play and Favorite share FavoritePresenter; the fallback image
                // card takes the default page name (a null tag).
                return (obj instanceof UserInfo ? new PersonInfoPresenter(PersonFragment.this.getPageName()) : obj instanceof Play ? new CollectionMenuDelegate(PersonFragment.this.getPageName()) : obj instanceof Favorite ? new CollectionMenuDelegate(PersonFragment.this.getPageName()) : obj instanceof CommonInterest ? new StudentCirclePresenter() : obj instanceof Teacher ? new TeacherCirclePresenter(PersonFragment.this.getPageName()) : obj instanceof LoginData ? new LoginItem() : obj instanceof SignInLocalData ? new SignInPresenter() : new ImageCardPresenter(null)).bind(PersonFragment.this);
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the handle taken in onInit after the base teardown, which ties the subscription
        // to this view's lifetime.
        EventBus.Companion.getInstance().unsubscribe(this.refreshSubscription);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes user info, but only while FocusAnimator reports a login and a
        // presenter exists.
        if (FocusAnimator.INSTANCE.isLoggedIn()) {
            PersonPagePresenter presenter = (PersonPagePresenter) getPresenter();
            if (presenter != null) {
                presenter.refreshUserInfo(false, null);
            }
        }
    }
}
