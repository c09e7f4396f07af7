/*
 * Checks the my_order page opened from MainActivity through TestBackend.openPage. A signed-in user
 * gets three order rows and an order entry, and a guest gets a single item. view scrolls to a
 * position, idles the main looper and looks up a child of the bound holder. Screen height is set
 * per test: 4000dp lets every row lay out, while 160dp leaves one row on screen so rows get
 * recycled.
 */
package com.selrito.androidtv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class MyOrderListFragmentTest {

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

    private void open(boolean login) {
        page = TestBackend.openPage(main, "my_order", login);
        list = page.findViewById(R.id.base_list);
        // Waits for laid-out children, so the first rows are bound before any assertion.
        waitUntil(() -> list.getChildCount() > 0);
    }

    private View view(int position, int id) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String text(int position, int id) {
        return ((TextView) view(position, id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w960dp-h4000dp")
    public void listsTheUsersOrdersWithLabels() {
        open(true);
        assertEquals(4, list.getAdapter().getItemCount()); // 3 orders, the order entry
        assertEquals("支付宝支付", text(0, R.id.mo_tv_channel_desc));
        assertEquals("订购时间：2024-03-12", text(0, R.id.mo_tv_time_add));
        assertEquals("支付方式：健康会员 连续包月 ¥25", text(0, R.id.mo_tv_pay_type_desc));
        assertEquals("到期时间：2024-04-12", text(0, R.id.mo_tv_time_finish));
        // The renew button on the first order takes focus and carries the fragment's name as its
        // tag.
        assertTrue(view(0, R.id.mo_tv_xd).hasFocus());
        assertEquals("MyOrderListFragment", view(0, R.id.mo_tv_xd).getTag());
    }

    @Test
    @Config(qualifiers = "w960dp-h4000dp")
    public void renewOpensOrderDialogForThatProduct() {
        open(true);
        // Renew on the second order opens OrderDialog. Its name field fills in later, so the test
        // waits for the product name instead of asserting at once.
        view(1, R.id.mo_tv_xd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("OrderDialog");
        TextView name = dialog.requireView().findViewById(R.id.dialog_order_name_1);
        waitUntil(() -> "全站畅享大礼包".equals(name.getText().toString()));
    }

    @Test
    public void guestHasNoOrders() {
        open(false);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "w960dp-h160dp")
    public void renewLabelSurvivesScrollingAway() {
        open(true); // one row shows at a time: rows 0 to 3 pass the view cache
        // Scrolling through positions 1 to 3 pushes row 0 out, and scrolling back binds it again,
        // so the renew label has to be set on every bind.
        for (int position = 1; position <= 3; position++) {
            view(position, R.id.mo_tv_xd);
        }
        assertEquals("续订", text(0, R.id.mo_tv_xd));
    }
}
