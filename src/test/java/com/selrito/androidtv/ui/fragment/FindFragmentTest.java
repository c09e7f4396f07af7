/*
 * Checks the first tab of MainActivity, a RecyclerView of mixed cards filled from TestBackend.
 * setUp takes the view of the fragment at index 0 and waits until the adapter holds items. card
 * scrolls a position into view and idles the main looper so its view holder is bound. click
 * reports the next started intent as an action suffix plus one string extra, and tracked matches a
 * message logged under the EventTracker tag.
 */
package com.selrito.androidtv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestBackend.waitUntil;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrito.androidtv.ui.activity.MainActivity;
import com.syvivel.health.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import event.SelectTabEvent;
import testsupport.TestBackend;
import util.EventBus;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    private TestBackend backend;
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 0 of the fragment manager's list is taken as the tab under test; base_list is the
        // list id the other pages also use.
        list = main.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.base_list);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private View card(int position) {
        list.scrollToPosition(position);
        // scrollToPosition only requests a layout; idling runs that layout, so
        // findViewHolderForAdapterPosition does not return null.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the card at position and returns what it started, as "ACTION key=value". */
    private String click(int position, String extra) {
        card(position).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // When nothing was started the result is null. Otherwise the action prefix is stripped, so
        // an action ending in PROGRAM with program_id pg014 reads "PROGRAM pg014", and a missing
        // extra prints as null.
        return intent == null ? null
                : intent.getAction().replace("com.syvivel.health.action.", "") + " " + intent.getStringExtra(extra);
    }

    private static boolean tracked(String record) {
        // Whole messages are compared, so a record must match exactly.
        return ShadowLog.getLogsForTag("EventTracker").stream().anyMatch(l -> l.msg.equals(record));
    }

    @Test
    public void findTabShowsTheServersCards() {
        // 2 recommends, 2 subscriptions, 3 columns, 3 classmates, 3 hot plays, 1 detail, 1 image
        assertEquals(15, list.getAdapter().getItemCount());
        assertTrue(card(0).hasFocus()); // the recommend that asks for default focus
        View student = card(7);
        assertEquals("晨练的老王", ((TextView) student.findViewById(R.id.piv_tv_name)).getText().toString());
        assertEquals("LV5", ((TextView) student.findViewById(R.id.piv_tv_level)).getText().toString());
        // Label 3 shows on the card at position 7, while label 2 is gone on the card at position
        // 8.
        assertEquals(View.VISIBLE, card(7).findViewById(R.id.il_iv_label3).getVisibility());
        assertEquals(View.GONE, card(8).findViewById(R.id.il_iv_label2).getVisibility());
    }

    @Test
    public void studentCardOpensFriendProfileForClassmatesElseProfileAndTracks() {
        // The same card type routes by the user it shows: position 7 opens a friend profile
        // tracked as find_classmate, and position 9 opens a profile tracked as find_expert.
        assertEquals("FRIEND_PROFILE 20031", click(7, "user_id"));
        assertTrue(tracked("find_classmate: 20031"));
        assertEquals("PROFILE 20102", click(9, "user_id"));
        assertTrue(tracked("find_expert: 20102"));
    }

    @Test
    public void columnWithBlankParentOpensItsListElseTheColumnUnderItsParent() {
        // The column at position 4 has a blank parent and opens its list. The column at position 6
        // has parent c14 and opens the column page carrying both ids.
        assertEquals("COLUMN_LIST c11", click(4, "column_id"));
        assertTrue(tracked("find_column: column_id=c11"));
        card(6).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("com.syvivel.health.action.COLUMN", intent.getAction());
        assertEquals("c14", intent.getStringExtra("parent_ids"));
        assertEquals("c141", intent.getStringExtra("column_id"));
    }

    @Test
    public void imageCardsOpenWhatTheirItemNames() {
        assertEquals("RECOMMEND r001", click(0, "id"));
        assertEquals("SUBSCRIPTION s01", click(2, "id"));
        assertEquals("PROGRAM pg014", click(10, "program_id"));
        assertEquals("REBO null", click(12, "id")); // the "more" entry, program id "0"
        assertEquals("DETAIL d01", click(13, "id"));
        assertNull(click(14, "id")); // a plain image goes to the page, which opens nothing
    }

    @Test
    public void selectTabEventSwitchesTheTab() {
        // Posting on the shared EventBus has to switch to tab 1 without any click.
        EventBus.Companion.getInstance().post(new SelectTabEvent(1));
        assertEquals(1, main.getCurrentTab());
    }
}
