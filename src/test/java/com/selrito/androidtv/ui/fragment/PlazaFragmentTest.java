/*
 * Robolectric tests of the plaza page, shown both as tab 1 of the main screen and as a fragment
 * added on its own with show_head false. Each card click must start a RECOMMEND action carrying
 * the card's id, which clickCard returns.
 */
package com.selrito.androidtv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestBackend.waitUntil;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.selrito.androidtv.ui.activity.MainActivity;
import com.syvivel.health.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class PlazaFragmentTest {

    private TestBackend backend;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static RecyclerView listOf(BaseFragment page) {
        RecyclerView list = page.requireView().findViewById(R.id.base_list);
        // Waits for the first load; an empty adapter means the data has not arrived yet.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Clicks the card at position and returns the id of the recommend it opened. */
    private String clickCard(RecyclerView list, int position) {
        // Scrolls and idles the looper so the card at position is laid out, because
        // findViewHolderForAdapterPosition gives null for a card that is not.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("com.syvivel.health.action.RECOMMEND", intent.getAction());
        return intent.getStringExtra("id");
    }

    @Test
    public void plazaTabListsHeadThenListAndACardOpensItsRecommend() {
        main.switchTab(1, true);
        RecyclerView list = listOf((BaseFragment) main.getSupportFragmentManager().getFragments().get(1));
        assertEquals(8, list.getAdapter().getItemCount()); // 2 head + 6 list
        // Position 0 is the first head card and position 7 is the last list card.
        assertEquals("r011", clickCard(list, 0));
        assertEquals("r026", clickCard(list, 7));
    }

    @Test
    public void showHeadFalseLeavesTheHeadOut() {
        PlazaFragment page = new PlazaFragment();
        Bundle args = new Bundle();
        args.putBoolean("show_head", false);
        page.setArguments(args);
        // commitNow attaches the page at once, so its view exists for listOf.
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_container, page).commitNow();
        RecyclerView list = listOf(page);
        assertEquals(6, list.getAdapter().getItemCount());
        // Without the head, position 0 is the first list card.
        assertEquals("r021", clickCard(list, 0));
    }
}
