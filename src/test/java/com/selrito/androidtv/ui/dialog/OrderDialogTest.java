/*
 * Exercises OrderDialog, the dialog that lists products and their prices for purchase, from a
 * PageActivity opened on the product_list target with TestBackend serving data. Tests open the
 * dialog either by clicking a product card or through Navigator.openProductDetail, whose callback
 * appends each answer to heard. They then wait in shown until the fragment is attached and its
 * first price row has children. BillingService's answer is switched by reflection on a private
 * static field. tearDown sets it back to false before stopping the backend, so a paid state cannot
 * carry into the next test.
 */
package com.selrito.androidtv.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrito.androidtv.ui.activity.PageActivity;
import com.syvivel.health.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import billing.BillingService;
import helper.Navigator;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class OrderDialogTest {

    private TestBackend backend;
    /**
     * Kept so a test can drive the page's lifecycle, as the focus test does with pause and resume.
     */
    private ActivityController<PageActivity> controller;
    private PageActivity page;
    /**
     * Collects each paid flag the dialog reports to its listener; an empty list means no answer
     * arrived.
     */
    private final List<Boolean> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        controller = Robolectric.buildActivity(PageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PageActivity.class).putExtra(PageActivity.EXTRA_TARGET, "product_list")).setup();
        page = controller.get();
    }

    @After
    public void tearDown() {
        // The field is static and outlives this test instance, so it has to return to false before
        // the next test runs.
        setPaid(false);
        backend.stop();
    }

    /** Sets the billing stand-in's private answer; the stand-in itself has no way to answer paid. */
    private static void setPaid(boolean paid) {
        try {
            Field field = BillingService.class.getDeclaredField("paid");
            field.setAccessible(true);
            // A null target works because the field is static; a missing or renamed field becomes
            // an AssertionError that fails the test.
            field.set(null, paid);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the dialog the app's way and waits for its prices. */
    private View open(String productId) {
        // The three nulls fill arguments these tests do not use, and the lambda returns null
        // because the callback type returns a value.
        Navigator.openProductDetail(page, productId, null, null, null, paid -> { heard.add(paid); return null; });
        return shown();
    }

    private View shown() {
        // The fragment, its view and the first price row are checked in that order, each check
        // guarding the next from null; children in the row mean the prices have been filled in.
        TestBackend.waitUntil(() -> dialog() != null && dialog().getView() != null
                && ((ViewGroup) dialog().getView().findViewById(R.id.dialog_order_products_1)).getChildCount() > 0);
        return dialog().getView();
    }

    private OrderDialog dialog() {
        // Looks the dialog up by its fragment tag, so null means it is not added or has already
        // been removed.
        return (OrderDialog) page.getSupportFragmentManager().findFragmentByTag("OrderDialog");
    }

    private static List<String> prices(View root, int id) {
        List<String> texts = new ArrayList<>();
        ViewGroup row = root.findViewById(id);
        for (int i = 0; i < row.getChildCount(); i++) {
            // Texts are read in child order, which is the display order the assertions compare
            // against.
            texts.add(((TextView) row.getChildAt(i).findViewById(R.id.widget_product_name)).getText().toString());
        }
        return texts;
    }

    private static TextView findText(View view, String text) {
        // contentEquals compares the CharSequence directly, so styled text matches on its
        // characters alone.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        // The instanceof test in the loop condition lets plain views end at once; the first match
        // in depth-first order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void productCardOpensDialogWithBothProductsAndPrices() {
        View root = page.getWindow().getDecorView();
        TestBackend.waitUntil(() -> findText(root, "健康会员") != null);
        View card = findText(root, "健康会员");
        while (!card.hasOnClickListeners()) card = (View) card.getParent();
        card.performClick();
        View dialog = shown();
        assertEquals("健康会员", ((TextView) dialog.findViewById(R.id.dialog_order_name_1)).getText().toString());
        assertEquals("全站畅享大礼包", ((TextView) dialog.findViewById(R.id.dialog_order_name_2)).getText().toString());
        // Each row holds the 1, 3 and 12 month prices of one product: the first row for the first
        // name, the second row for the second.
        assertEquals(Arrays.asList("¥ 25 元/1个月", "¥ 78 元/3个月", "¥ 238 元/12个月"), prices(dialog, R.id.dialog_order_products_1));
        assertEquals(Arrays.asList("¥ 39 元/1个月", "¥ 118 元/3个月", "¥ 398 元/12个月"), prices(dialog, R.id.dialog_order_products_2));
        // The login group is visible because the page opens the dialog signed out.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_order_login_group).getVisibility());
    }

    @Test
    public void autoRenewToggleSwapsOnlyTheMonthlyPrice() {
        View dialog = open("p1001");
        // Turning auto renewal on changes only the one-month prices, 25 to 30 and 39 to 45; the 3
        // and 12 month prices stay the same.
        dialog.findViewById(R.id.dialog_order_auto_group).performClick();
        assertEquals(Arrays.asList("¥ 30 元/1个月", "¥ 78 元/3个月", "¥ 238 元/12个月"), prices(dialog, R.id.dialog_order_products_1));
        assertEquals("¥ 45 元/1个月", prices(dialog, R.id.dialog_order_products_2).get(0));
        // auto_renew_btn turns auto renewal off again, bringing the monthly price back to 25.
        dialog.findViewById(R.id.auto_renew_btn).performClick();
        assertEquals("¥ 25 元/1个月", prices(dialog, R.id.dialog_order_products_1).get(0));
    }

    @Test
    public void unpaidKeepsDialogSecondTapWithinTenSecondsIsDroppedAndFocusReturns() {
        ViewGroup row = open("p1001").findViewById(R.id.dialog_order_products_1);
        // The first tap is made while billing answers unpaid, so the dialog stays open. The second
        // tap comes after paid is set but within ten seconds, so it is dropped, and after one
        // second of looper time the listener has heard nothing.
        row.getChildAt(0).performClick();
        setPaid(true);
        row.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(heard.isEmpty());
        assertTrue(dialog().isAdded());
        // After the page is paused and resumed, focus is expected back on the item that was tapped
        // last.
        controller.pause().resume();
        assertTrue(row.getChildAt(1).isFocused());
    }

    @Test
    public void paidAnswerReachesTheListenerAndClosesTheDialog() {
        setPaid(true);
        View dialog = open("p1003");
        // Product p1003 has no second package, so that block is hidden.
        assertFalse(dialog.findViewById(R.id.dialog_order_package_2).isShown());
        ((ViewGroup) dialog.findViewById(R.id.dialog_order_products_1)).getChildAt(0).performClick();
        // A paid answer removes the dialog; the listener then holds exactly one true, and the
        // latest toast reports success.
        TestBackend.waitUntil(() -> dialog() == null);
        assertEquals(Arrays.asList(true), heard);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginFromTheDialogClosesItAndTheNextShowsTheMaskedPhone() {
        // Signing in from the dialog closes it; the next dialog hides the login group and shows
        // the phone number with its middle digits masked.
        open("p1001").findViewById(R.id.dialog_order_login).performClick();
        TestBackend.waitUntil(() -> dialog() == null);
        View dialog = open("p1001");
        assertFalse(dialog.findViewById(R.id.dialog_order_login_group).isShown());
        assertEquals("138****5678", ((TextView) dialog.findViewById(R.id.dialog_order_phone_number)).getText().toString());
    }
}
