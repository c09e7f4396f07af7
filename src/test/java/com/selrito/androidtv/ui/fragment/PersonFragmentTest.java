/*
 * Robolectric tests of the Person tab (tab index 2) of the main screen, run against a fresh
 * TestBackend for each test. setUp builds and resumes the main activity, switches to the tab and
 * keeps its list. card() idles the main looper and then searches the list's current children for a
 * view id, so every lookup sees the page after pending work has run. logIn() clicks the login row
 * and waits for two adapter redraws. The tests then drive clicks and EventBus posts, and check the
 * list, the started intents, PointsStore and the server's own state read back through ApiClient.
 */
package com.selrito.androidtv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestBackend.waitUntil;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrito.androidtv.mvp.data.PersonPageData;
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

import api.ApiClient;
import event.ActionEvent;
import event.RefreshEvent;
import model.PointsUpdate;
import model.SignInResult;
import store.PointsStore;
import testsupport.TestBackend;
import util.EventBus;

/**
 * The tall screen qualifier gives the list room to lay out many cards at once, since card() looks
 * only at laid-out children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h4000dp")
public class PersonFragmentTest {

    private TestBackend backend;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        // setup() takes the activity through create, start and resume, so its fragments exist
        // before the tab switch.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.switchTab(2, true);
        // The fragment at index 2 of the manager is taken as the Person page, and its list is
        // base_list.
        list = ((BaseFragment) main.getSupportFragmentManager().getFragments().get(2)).requireView().findViewById(R.id.base_list);
    }

    @After
    public void tearDown() {
        // A test may already have destroyed the activity itself, as the refresh test does, so the
        // activity is only torn down while still alive.
        if (!main.isDestroyed()) controller.pause().stop().destroy();
        backend.stop();
    }

    /** The nth view with this id among the cards; null while there is none. */
    private View card(int id, int nth) {
        // Runs the work posted on the main looper, such as binding and layout, before the children
        // are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            // nth counts down only on matches: with nth 2, the first two views found are skipped
            // and the third is returned.
            if (view != null && nth-- == 0) {
                return view;
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) card(id, 0)).getText().toString();
    }

    private void logIn() {
        waitUntil(() -> card(R.id.person_btn_login, 0) != null);
        // A one-element array, so the observer below can change the count.
        int[] shown = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                shown[0]++;
            }
        });
        card(R.id.person_btn_login, 0).performClick();
        // The login's user shows first, then the page shows again for the user reloaded after it.
        waitUntil(() -> shown[0] == 2);
        // Signed in, the page holds 21 cards; the delete and refresh tests count down from this.
        assertEquals(21, list.getAdapter().getItemCount());
    }

    private Intent clicked(int id, int nth) {
        card(id, nth).performClick();
        // Host screens open as started activities, so the click's result is the intent Robolectric
        // recorded, or null when none was started.
        return shadowOf(main).getNextStartedActivity();
    }

    private PersonPageData server() throws Exception {
        // Reads the test user's page straight from the backend, synchronously, to check what the
        // clicks changed there.
        return ApiClient.INSTANCE.getPersonPage("10086").execute().body();
    }

    @Test
    public void loginRowSignsInAndShowsMaskedUserCard() {
        logIn();
        assertEquals(2, main.getCurrentTab());
        // The account is masked as TextFormatter.AccountMasker does for names of 7 or more
        // characters: the first three, four stars, then the last four.
        assertEquals(main.getString(R.string.person_account) + "138****5678", text(R.id.person_info_account));
        // Login stores the user id in PointsStore.
        assertEquals("10086", PointsStore.Companion.getInstance(main).getUserId());
    }

    @Test
    public void cardsOpenPagesAndHostScreens() {
        logIn();
        // Card clicks and their results: page targets, a program with its column and program ids,
        // a teacher, the favourite teachers screen, the user and the coupon screen. nth picks
        // among cards that share a view id.
        assertEquals("gold_bean", clicked(R.id.nbv_parent, 0).getStringExtra(PageActivity.EXTRA_TARGET));
        assertEquals("person_info", clicked(R.id.person_info_parent, 0).getStringExtra(PageActivity.EXTRA_TARGET));
        Intent program = clicked(R.id.ccm_tv_left, 0);
        assertEquals("com.syvivel.health.action.PROGRAM", program.getAction());
        assertEquals("c11", program.getStringExtra("column_id"));
        assertEquals("pg001", program.getStringExtra("program_id"));
        assertEquals("t301", clicked(R.id.piv_parent, 2).getStringExtra("teacher_id"));
        assertEquals("com.syvivel.health.action.FAVORITE_TEACHERS", clicked(R.id.piv_parent, 4).getAction());
        assertEquals("20031", clicked(R.id.piv_parent, 0).getStringExtra("user_id"));
        assertEquals("com.syvivel.health.action.COUPON", clicked(R.id.sign_in_parent, 1).getAction());
    }

    @Test
    public void deletingPlayAndFavouriteReachesServerAndPage() throws Exception {
        logIn();
        // Each delete button removes its card: 21 cards drop to 20, and the wait lets the list
        // redraw before the next click, which takes it to 19.
        card(R.id.ccm_tv_right, 2).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        card(R.id.ccm_tv_right, 0).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 19);
        // The deletions are checked again through the server's own play and favourite lists.
        assertEquals("pg036", server().getPlays().get(0).getId());
        assertEquals("pg017", server().getFavorites().get(0).getId());
        assertEquals(2, server().getFavorites().size());
    }

    @Test
    public void pointsTileFollowsSignInAndPointsEvents() {
        logIn();
        // Not yet signed in today, the tile shows its red point.
        assertEquals(View.VISIBLE, card(R.id.sign_in_red_point, 0).getVisibility());
        // A sign-in earning 10 points raises the shown total to 1290, so the user starts from
        // 1280. The red point goes away and PointsStore holds the new total.
        EventBus.Companion.getInstance().post(new SignInResult(1, 10));
        assertEquals("1290", text(R.id.sign_in_point_number));
        assertEquals(View.INVISIBLE, card(R.id.sign_in_red_point, 0).getVisibility());
        assertEquals(1290, PointsStore.Companion.getInstance(main).getPoints());
        // A PointsUpdate replaces the total rather than adding to it.
        EventBus.Companion.getInstance().post(new PointsUpdate(1500));
        assertEquals("1500", text(R.id.sign_in_point_number));
        assertEquals(1500, PointsStore.Companion.getInstance(main).getPoints());
        EventBus.Companion.getInstance().post(new SignInResult(1, 5)); // adds to the pushed total
        assertEquals("1505", text(R.id.sign_in_point_number));
    }

    @Test
    public void pointsTileSignsInWhenLoggedOutAndLogsOutWhenSignedIn() throws Exception {
        waitUntil(() -> card(R.id.sign_in_parent, 0) != null); // signed out, after the login row
        // Logged out, the tile asks the user to log in and hides its number.
        assertEquals(main.getString(R.string.gold_login), text(R.id.sign_in_point_desc));
        assertEquals(View.INVISIBLE, card(R.id.sign_in_point_number, 0).getVisibility());
        // Clicking the tile while logged out logs in; the wait is for all 21 cards and the user
        // card.
        card(R.id.sign_in_parent, 0).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 21 && card(R.id.person_info_account, 0) != null);
        assertEquals(main.getString(R.string.person_account) + "138****5678", text(R.id.person_info_account));
        // The tile then shows the server's points for the user.
        assertEquals(String.valueOf(server().getPoints()), text(R.id.sign_in_point_number));
        assertEquals(View.VISIBLE, card(R.id.sign_in_point_number, 0).getVisibility());
        // A second click, now signed in, logs out: the login row returns and the stored user id is
        // emptied.
        card(R.id.sign_in_parent, 0).performClick();
        waitUntil(() -> card(R.id.person_btn_login, 0) != null);
        assertEquals("", PointsStore.Companion.getInstance(main).getUserId());
    }

    @Test
    public void versionCardTellsTheNewerVersionAndOtherCodesDoNothing() {
        ((BaseFragment) main.getSupportFragmentManager().getFragments().get(2)).onEvent(new ActionEvent(-4));
        waitUntil(() -> card(R.id.fiv_parent, 0) != null); // after the login row, signed out too
        card(R.id.fiv_parent, 0).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The version card answers with a toast naming the newer version.
        assertEquals("发现新版本 V3.3.1.2", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void refreshEventAndResumeReloadThePage() throws Exception {
        logIn();
        // The favourite is deleted behind the page's back through the API, so only a reload can
        // drop its card.
        ApiClient.INSTANCE.deleteFavorite("10086", "pg027", false).execute();
        // A RefreshEvent on the bus reloads the page, and 21 cards become 20.
        EventBus.Companion.getInstance().post(new RefreshEvent());
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        ApiClient.INSTANCE.deleteFavorite("10086", "pg017", false).execute();
        // Pausing and resuming also reloads, and 20 cards become 19.
        controller.pause().resume();
        waitUntil(() -> list.getAdapter().getItemCount() == 19);
        PersonFragment page = (PersonFragment) main.getSupportFragmentManager().getFragments().get(2);
        // Destroying the activity must end the page's bus subscription.
        controller.pause().stop().destroy();
        assertTrue(page.refreshSubscription.isUnsubscribed()); // a page gone hears no more refreshes
    }
}
