/*
 * Covers the gold bean points page, opened from MainActivity through TestBackend.openPage either
 * signed in or as a guest. The list shows a points header and six tasks, then history rows served
 * ten per page followed by a load more item. row scrolls a position into view and idles the looper
 * before reading its holder, and icon reads the resource id its drawable was created from. The
 * 4000dp tall screen lets many rows lay out at once. The MainActivity controller is kept so a test
 * can stop it behind the page.
 */
package com.selrito.androidtv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestBackend.waitUntil;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import store.PointsStore;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h4000dp")
public class GoldBeanFragmentTest {

    private TestBackend backend;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private PageActivity page;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the gold bean page through MainActivity, signed in first when asked. */
    private void open(boolean login) {
        page = TestBackend.openPage(main, "gold_bean", login);
        list = page.findViewById(R.id.base_list);
        // getChildCount counts laid-out views, so this waits until rows exist and a layout pass
        // has placed them.
        waitUntil(() -> list.getChildCount() > 0);
    }

    private View row(int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private int icon(int position) {
        return shadowOf(((ImageView) row(position).findViewById(R.id.item_point_list_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsPointsTasksAndFirstHistoryPage() {
        open(true);
        // The count is 1 points row plus 6 tasks plus 10 history rows plus 1 load more item, which
        // is 18; history starts at position 7.
        assertEquals(18, list.getAdapter().getItemCount()); // points, 6 tasks, 10 rows, load more
        assertEquals("1280", text(0, R.id.vpo_tv_points));
        assertEquals("已完成", text(1, R.id.point_task_label)); // type 0, state 0
        assertEquals("去订购", text(2, R.id.point_task_label));
        assertEquals("每日签到", text(7, R.id.item_point_list_title));
        assertEquals("+10", text(7, R.id.item_point_list_number));
        assertEquals("-500", text(10, R.id.item_point_list_number));
        assertEquals(R.drawable.ic_reward, icon(7)); // type 201
        assertEquals(R.drawable.ic_calandar, icon(9)); // type 204
        assertEquals(R.drawable.ic_shopping, icon(10)); // type 209
        // Only the first history row hides its head line; later rows show it.
        assertEquals(View.INVISIBLE, row(7).findViewById(R.id.item_point_list_head_line).getVisibility());
        assertEquals(View.VISIBLE, row(8).findViewById(R.id.item_point_list_head_line).getVisibility());
    }

    @Test
    public void loadMoreAppendsNextPagesAndFocusesFirstNewRow() {
        open(true);
        row(17).findViewById(R.id.view_point_load_more).performClick();
        // One more page replaces the load more item: 1 + 6 + 20 + 1 = 28. The first new row lands
        // at 17, where load more used to be, and takes focus.
        waitUntil(() -> list.getAdapter().getItemCount() == 28);
        assertEquals("分享节目", text(17, R.id.item_point_list_title)); // history row 10
        waitUntil(() -> row(17).hasFocus());
        // The second click drops load more and adds five rows: 1 + 6 + 25 = 32.
        row(27).findViewById(R.id.view_point_load_more).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 32); // last 5 rows, no load more
        assertEquals("每日签到", text(31, R.id.item_point_list_title));
    }

    @Test
    public void tasksRouteByType() {
        open(true);
        row(2).performClick(); // type 1: the order list
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own start.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals("my_order", intent.getStringExtra(PageActivity.EXTRA_TARGET));
        row(4).performClick(); // type 3: share
        assertEquals("com.syvivel.health.action.SHARE", shadowOf(page).getNextStartedActivity().getAction());
        row(5).performClick(); // type 4: the gold_info page
        intent = shadowOf(page).getNextStartedActivity();
        assertEquals("com.syvivel.health.action.GOLD_INFO", intent.getAction());
        assertEquals("完善资料", intent.getStringExtra("title"));
        row(6).performClick(); // type 5: finished
        assertEquals("任务已完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void watchTaskFinishesAndSwitchesMainToPlaza() {
        // Tab 2 is selected first so that the later switch to tab 1 can be observed.
        main.switchTab(2, true);
        open(true);
        controller.pause().saveInstanceState(new Bundle()).stop(); // behind the page, as on a device
        // The watch task finishes the page and sets the stopped MainActivity to tab 1.
        row(3).performClick(); // type 2
        assertTrue(page.isFinishing());
        assertEquals(1, main.getCurrentTab());
    }

    @Test
    public void guestSeesLoginPromptAndItsClickSignsIn() {
        open(false);
        // A guest gets only the points row and the six tasks: 1 + 6 = 7.
        assertEquals(7, list.getAdapter().getItemCount()); // no history for a guest
        assertEquals("登录查看金豆", text(0, R.id.vpo_tv_login));
        row(0).performClick();
        // Signing in finishes later, so the test waits on PointsStore before reading the user id
        // that TestBackend signs in with.
        waitUntil(() -> PointsStore.Companion.getInstance(page).isLoggedIn());
        assertEquals("10086", PointsStore.Companion.getInstance(page).getUserId());
    }
}
