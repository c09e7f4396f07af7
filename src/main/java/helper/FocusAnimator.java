package helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.selrito.androidtv.App;

import event.RefreshEvent;
import store.PointsStore;
import util.EventBus;

/**
 * Focus animation and the small app-wide helpers the cards share: resources of the app context,
 * toasts, design-size scaling, the main thread and the login state of the session.
 */
public final class FocusAnimator {

    public static final FocusAnimator INSTANCE = new FocusAnimator();

    /** Scale of a focused card when the caller gives none. */
    private static final float DEFAULT_SCALE = 1.1f;

    /** Width of the 1920-wide design that sizes are given in. */
    private static final float DESIGN_WIDTH = 1920f;

    private FocusAnimator() {
    }

    private static Context context() {
        return App.INSTANCE.getAppContext();
    }

    public static void animateFocus(View view, boolean hasFocus) {
        animateFocus(view, hasFocus, DEFAULT_SCALE, 0, 0);
    }

    public static void animateFocus(View view, boolean hasFocus, float scale) {
        animateFocus(view, hasFocus, scale, 0, 0);
    }

    /**
     * Scales a focused view up and back; with a focus background it is shown while focused, and
     * the normal colour (or no background) otherwise.
     */
    public static void animateFocus(View view, boolean hasFocus, float scale, int focusBackground, int normalColor) {
        if (view == null) {
            return;
        }
        float target = hasFocus ? scale : 1f;
        view.animate().scaleX(target).scaleY(target).setDuration(150).start();
        if (focusBackground == 0 && normalColor == 0) {
            return;
        }
        if (hasFocus && focusBackground != 0) {
            view.setBackgroundResource(focusBackground);
        } else if (!hasFocus && normalColor != 0) {
            view.setBackgroundColor(ContextCompat.getColor(view.getContext(), normalColor));
        } else {
            view.setBackground(null);
        }
    }

    public static String getString(int resId) {
        return context().getString(resId);
    }

    public static CharSequence getText(int resId) {
        return context().getText(resId);
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(context(), colorRes);
    }

    public static void showToast(CharSequence text) {
        Toast.makeText(context(), text, Toast.LENGTH_SHORT).show();
    }

    /** A size of the 1920-wide design in this screen's pixels. */
    public static int scale(int designPx) {
        return Math.round(designPx * context().getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH);
    }

    public static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }

    public static boolean isLoggedIn() {
        return PointsStore.Companion.getInstance(context()).isLoggedIn();
    }

    /** Logging out ends the session. */
    public static void setLogoutState(boolean loggedOut) {
        if (loggedOut) {
            PointsStore.Companion.getInstance(context()).clear();
        }
    }

    /**
     * Resets the user state: the session, unless it is to be kept.
     */
    public static void reset(boolean keepSession) {
        if (!keepSession) {
            PointsStore.Companion.getInstance(context()).clear();
            // Pages that show the user, such as the Person page, reload into the signed-out state.
            EventBus.Companion.getInstance().post(new RefreshEvent());
        }
    }
}
