package helper;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.selrito.androidtv.ui.dialog.OrderDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Opens pages named by their title, the share screen, and the order dialog of a product.
 */
public final class Navigator {

    public static final Navigator INSTANCE = new Navigator();

    private Navigator() {
    }

    public static void openShare(Context context) {
        AppNavigator.startTarget(context, "SHARE");
    }

    /** Asks the host for the page whose title resource is titleRes, e.g. GOLD_INFO. */
    public static void openPage(Context context, int type, int titleRes) {
        String target = context.getResources().getResourceEntryName(titleRes).toUpperCase(java.util.Locale.ROOT);
        AppNavigator.startTarget(context, target, "type", String.valueOf(type), "title", context.getString(titleRes));
    }

    /** Shows the order dialog for a product; onPaid hears a successful payment. */
    public static void openProductDetail(Context context, String productId, String columnId, String programId, String productIds, Function1<Boolean, Unit> onPaid) {
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        OrderDialog dialog = new OrderDialog();
        if (onPaid != null) {
            dialog.setPaySuccessListener(onPaid);
        }
        dialog.showOrder(productId, columnId, programId, productIds);
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "OrderDialog");
    }
}
