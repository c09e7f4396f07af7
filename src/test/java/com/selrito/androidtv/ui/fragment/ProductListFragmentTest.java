/*
 * Robolectric tests of the product list and point exchange pages, each opened in a PageActivity
 * over the main screen, signed in or not, against a fresh TestBackend. A card click either opens
 * the order dialog or asks the backend for an exchange, whose answer comes back as a toast. The
 * tests then compare the points in PointsStore with those the server reports.
 */
package com.selrito.androidtv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestBackend.waitUntil;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.activity.PageActivity;
import com.syvivel.health.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import api.ApiClient;
import store.PointsStore;
import testsupport.TestBackend;

/** The product list page and the point exchange page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h4000dp")
public class ProductListFragmentTest {

    private TestBackend backend;
    private MainActivity main;
    private PageActivity page;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void open(String target, boolean login) {
        page = TestBackend.openPage(main, target, login);
        list = page.findViewById(R.id.base_list);
        // Waits until the list has laid out its first card.
        waitUntil(() -> list.getChildCount() > 0);
    }

    private View card(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles the looper first so the holder at position is bound; the holder is null for a
        // position that is not laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) card(position).findViewById(id)).getText().toString();
    }

    private int serverPoints() throws Exception {
        return ApiClient.INSTANCE.getUser("10086").execute().body().getPoints();
    }

    private void exchangeAnswered(int position) {
        // Clears earlier toasts; otherwise the wait below would end at once on an old one.
        ShadowToast.reset();
        card(position).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void listShowsProductsAndClickOpensOrderDialogForIt() {
        open("product_list", false);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("健康会员", text(0, R.id.pv_tv_name));
        assertEquals("¥25起", text(0, R.id.pv_tv_price));
        assertEquals("全站畅享大礼包", text(2, R.id.ppv_tv_name));
        // The second product opens an order dialog, found by its tag. Its name fills in only once
        // the order loads, hence the wait.
        card(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("OrderDialog");
        TextView name = dialog.requireView().findViewById(R.id.dialog_order_name_1);
        waitUntil(() -> "中医养生专区".equals(name.getText().toString()));
    }

    @Test
    public void exchangeWithEnoughPointsLowersThem() throws Exception {
        open("point_exchange", true);
        assertEquals(4, list.getAdapter().getItemCount()); // p1005 has no points price
        assertEquals("300金豆", text(0, R.id.pv_tv_price));
        // Taking 300 from 1280 leaves 980, both in PointsStore and on the server.
        exchangeAnswered(0);
        assertEquals("兑换成功，消耗300金豆", ShadowToast.getTextOfLatestToast());
        assertEquals(980, PointsStore.Companion.getInstance(page).getPoints());
        assertEquals(980, serverPoints());
    }

    @Test
    public void exchangeWithoutEnoughPointsIsRefused() throws Exception {
        open("point_exchange", true);
        // 2000 is needed and 1280 is held, so the toast names the 720 missing and nothing is
        // taken.
        exchangeAnswered(2); // the bundle, 2000
        assertEquals("金豆不足，还差720金豆", ShadowToast.getTextOfLatestToast());
        assertEquals(1280, PointsStore.Companion.getInstance(page).getPoints());
        assertEquals(1280, serverPoints());
    }

    @Test
    public void exchangeWithoutBackEndKeepsPointsAndTellsTheUser() {
        open("point_exchange", true);
        // The client now points at a port nothing listens on, so the exchange fails with a network
        // toast and the points stay as they were.
        ApiClient.INSTANCE.setBaseUrl("http://127.0.0.1:1/");
        exchangeAnswered(0);
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(1280, PointsStore.Companion.getInstance(page).getPoints());
    }

    @Test
    public void guestExchangeSignsInFirst() throws Exception {
        // Logged out, the click signs in first and then exchanges: the server's 780 is 1280 less
        // 500 for the second product.
        open("point_exchange", false);
        exchangeAnswered(1);
        assertEquals("10086", PointsStore.Companion.getInstance(page).getUserId());
        assertEquals(780, serverPoints());
    }
}
