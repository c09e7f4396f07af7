/*
 * Static helpers that open screens. Home, order list and person info open activities of this app,
 * and login is passed to a BaseActivity. Every other screen gets an implicit Intent whose action
 * is ACTION_PREFIX plus a target name, with string extras given in name, value pairs. Contexts
 * that are not Activities get FLAG_ACTIVITY_NEW_TASK, which starting an activity from outside an
 * activity needs. When no screen handles a target, the failure is only logged.
 */
package helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.selrito.androidtv.mvp.data.Detail;
import com.selrito.androidtv.mvp.data.Recommend;
import com.selrito.androidtv.ui.activity.BaseActivity;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.activity.PageActivity;

import model.SubscriptionItem;
import util.Logger;

/**
 * Opens the app's screens. A screen this app holds opens directly; any other is asked of the host
 * by an Intent with action com.syvivel.health.action.TARGET and the ids as extras.
 */
public final class AppNavigator {

    /**
     * The constructor is private and every method is static, so INSTANCE only gives a single
     * handle to the class.
     */
    public static final AppNavigator INSTANCE = new AppNavigator();

    public static final String ACTION_PREFIX = "com.syvivel.health.action.";

    private AppNavigator() {
    }

    /** Starts the host's screen for target, with extras given as name, value pairs. */
    public static void startTarget(Context context, String target, String... extras) {
        Intent intent = new Intent(ACTION_PREFIX + target);
        // Reads the extras two at a time; an odd trailing name has no value and is dropped, so (a,
        // 1, b) puts only a=1.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Catching here keeps an absent host screen from crashing the caller.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.log("AppNavigator", "no screen for " + intent.getAction());
        }
    }

    public static void openHome(Context context) {
        // CLEAR_TOP brings an existing MainActivity forward and finishes the screens above it.
        Intent intent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Unlike startTarget, this call has no catch, since MainActivity belongs to this app.
        context.startActivity(intent);
    }

    /** Login is the sign-in of the back end, asked through the screen. */
    public static void openLogin(Context context) {
        // Any other context, such as the application, does nothing here.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).requestLogin(true, null);
        }
    }

    public static void openOrderList(Context context) {
        PageActivity.start(context, "my_order");
    }

    public static void openPersonInfo(Context context) {
        PageActivity.start(context, "person_info");
    }

    public static void openProgram(Context context, String columnId, String programId, String source) {
        startTarget(context, "PROGRAM", "column_id", columnId, "program_id", programId, "source", source);
    }

    public static void openColumnList(Context context, String columnId, String source) {
        startTarget(context, "COLUMN_LIST", "column_id", columnId, "source", source);
    }

    public static void openColumn(Context context, String parentIds, String columnId) {
        startTarget(context, "COLUMN", "parent_ids", parentIds, "column_id", columnId);
    }

    public static void openRebo(Context context) {
        startTarget(context, "REBO");
    }

    public static void openDetail(Context context, Detail detail) {
        // Only the detail's id travels, as the extra "id".
        startTarget(context, "DETAIL", "id", detail.getId());
    }

    public static void openSubscription(Context context, SubscriptionItem item) {
        startTarget(context, "SUBSCRIPTION", "id", item.getId());
    }

    public static void openRecommend(Context context, Recommend recommend) {
        startTarget(context, "RECOMMEND", "id", recommend.getId());
    }

    public static void openProfile(Context context, String userId) {
        startTarget(context, "PROFILE", "user_id", userId);
    }

    public static void openFriendProfile(Context context, String userId) {
        startTarget(context, "FRIEND_PROFILE", "user_id", userId);
    }

    public static void openTeacher(Context context, String teacherId) {
        startTarget(context, "TEACHER", "teacher_id", teacherId);
    }

    public static void openFavoriteTeachers(Context context) {
        startTarget(context, "FAVORITE_TEACHERS");
    }

    public static void openCoupon(Context context) {
        startTarget(context, "COUPON");
    }
}
