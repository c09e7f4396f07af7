package dialog;

import android.content.Context;

import com.selrito.androidtv.BuildConfig;
import com.selrito.androidtv.mvp.data.Favorite;
import com.selrito.androidtv.mvp.data.LoginData;
import com.selrito.androidtv.mvp.data.PersonData;
import com.selrito.androidtv.mvp.data.Play;
import com.selrito.androidtv.mvp.data.SignInLocalData;
import com.selrito.androidtv.ui.fragment.BaseFragment;
import com.syvivel.health.R;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import helper.FocusAnimator;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import model.ImageItem;
import store.PointsStore;
import util.ToastUtil;

/**
 * The Person page. Logged out it shows the login row; logged in, the user card, the points and
 * coupon tiles, play records, favourites, classmates, favourite teachers and the entries. Both
 * end with the version check's card.
 */
public final class PersonPagePresenter extends DialogPresenter {

    /** Type of the points tile; the coupon tile has any other. */
    private static final int TYPE_POINTS = -2;
    private static final int TYPE_COUPON = -1;

    /** The version check's card: the page hands its click on as ActionEvent(-5). */
    private static final ImageItem VERSION_CARD = new ImageItem(null, R.drawable.version_update, -5);

    private final List<Object> items = new ArrayList<>();

    public final void refresh(boolean reload, Function0<Unit> callback) {
        BaseFragment page = get();
        if (page == null || !FocusAnimator.isLoggedIn()) {
            items.clear();
            items.add(new LoginData());
            items.add(new SignInLocalData(TYPE_POINTS, 0, 0));
            items.add(VERSION_CARD);
            show();
            end(callback);
            return;
        }
        String userId = store(page).getUserId();
        ApiClient.INSTANCE.request(ApiClient.INSTANCE.getPersonPage(userId), data -> {
            items.clear();
            items.add(data.getUser_info());
            items.add(new SignInLocalData(TYPE_POINTS, data.getPoints(), data.is_sign()));
            items.add(new SignInLocalData(TYPE_COUPON, data.getCoupons(), 0));
            items.addAll(data.getPlays());
            items.addAll(data.getFavorites());
            items.addAll(data.getCommon_interests());
            items.addAll(data.getTeachers());
            items.addAll(data.getResources());
            items.add(VERSION_CARD);
            show();
        }, () -> end(callback));
    }

    /** Reloads the signed-in user into the session, then the page. */
    public final void refreshUserInfo(boolean reload, Function0<Unit> callback) {
        BaseFragment page = get();
        if (page == null || !FocusAnimator.isLoggedIn()) {
            refresh(reload, callback);
            return;
        }
        PointsStore store = store(page);
        ApiClient.INSTANCE.request(ApiClient.INSTANCE.getUser(store.getUserId()), store::save, () -> {
            refresh(reload, callback);
            return Unit.INSTANCE;
        });
    }

    /** Keeps the user that a login answered with, and shows the page for them. */
    public final void updateUserInfo(PersonData data) {
        BaseFragment page = get();
        if (page == null) {
            return;
        }
        store(page).save(data);
        refresh(false, null);
    }

    /** Ends the session; the RefreshEvent that this posts reloads the page into the login row. */
    public final void logout() {
        FocusAnimator.reset(false);
    }

    /** Tells the user whether the back end offers a newer version than this one. */
    public final void checkVersion() {
        request(ApiClient.INSTANCE.getVersion(), data -> {
            BaseFragment page = get();
            Context context = page == null ? null : page.getContext();
            if (data.getVersion_code() > BuildConfig.VERSION_CODE) {
                ToastUtil.show(context, "发现新版本 " + data.getVersion_name());
            } else {
                ToastUtil.show(context, "当前已是最新版本 " + BuildConfig.VERSION_NAME);
            }
        });
    }

    /**
     * A changed card: a points tile's new total goes to the session; a play record or favourite
     * is deleted on the back end and leaves the page. Returns the item handled, else null.
     */
    public final Object handleEvent(Object item) {
        BaseFragment page = get();
        if (page == null) {
            return null;
        }
        if (item instanceof SignInLocalData && ((SignInLocalData) item).getType() == TYPE_POINTS) {
            store(page).setPoints(((SignInLocalData) item).getPoints());
            return item;
        }
        if (item instanceof Favorite || item instanceof Play) {
            boolean play = item instanceof Play;
            String id = play ? ((Play) item).getId() : ((Favorite) item).getId();
            request(ApiClient.INSTANCE.deleteFavorite(store(page).getUserId(), id, play), data -> {
                items.remove(item);
                show();
            });
            return item;
        }
        return null;
    }

    private void show() {
        BaseFragment page = get();
        if (page != null) {
            page.setItems(new ArrayList<>(items));
        }
    }

    private static PointsStore store(BaseFragment page) {
        return PointsStore.Companion.getInstance(page.requireContext());
    }

    private static Unit end(Function0<Unit> callback) {
        if (callback != null) {
            callback.invoke();
        }
        return Unit.INSTANCE;
    }
}
