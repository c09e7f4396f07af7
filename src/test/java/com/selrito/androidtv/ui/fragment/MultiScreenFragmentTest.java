/*
 * Checks the multi_screen page, opened signed out from MainActivity through TestBackend.openPage.
 * It shows four like cards, with like counts falling from the first to the fourth, followed by
 * three image cards. card scrolls a position into view and idles the main looper so its holder is
 * bound before it is read.
 */
package com.selrito.androidtv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestBackend.waitUntil;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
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

import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class MultiScreenFragmentTest {

    private TestBackend backend;
    private PageActivity page;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = TestBackend.openPage(main, "multi_screen", false);
        list = page.findViewById(R.id.base_list);
        // Waits on the adapter count rather than on laid-out children, since card lays out each
        // position when it is asked for.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private View card(int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void pageShowsTheMostLikedProgramsThenImageCards() {
        assertEquals(7, list.getAdapter().getItemCount()); // 4 like cards + 3 image cards
        View top = card(0);
        assertEquals("健康厨房：山药小米粥", ((TextView) top.findViewById(R.id.lrv_tv_name)).getText().toString());
        assertEquals("519人喜欢", ((TextView) top.findViewById(R.id.lrv_tv_count)).getText().toString());
        // Like counts fall from 519 on the top card to 482 at position 3.
        assertEquals("482人喜欢", ((TextView) card(3).findViewById(R.id.lrv_tv_count)).getText().toString());
        // Image cards have no lrv_tv_name view, so the lookup returns null.
        assertNull(card(4).findViewById(R.id.lrv_tv_name));
    }

    @Test
    public void likeCardOpensItsProgramAndImageCardOpensNothing() {
        card(0).performClick();
        // A like card starts the PROGRAM action with its own program id.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals("com.syvivel.health.action.PROGRAM", intent.getAction());
        assertEquals("pg027", intent.getStringExtra("program_id"));
        card(4).performClick();
        // An image card starts nothing, so the queue of started activities stays empty.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
