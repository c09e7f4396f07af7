/*
 * Robolectric tests of the personal info page, opened signed in over the main screen in a
 * PageActivity, against a fresh TestBackend. setUp waits for the name view, then listens on the
 * app-wide EventBus for HeadPortraitEvents and collects each posted portrait. The tests can then
 * check which header changes were announced, alongside what PointsStore and the server hold.
 */
package com.selrito.androidtv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestBackend.waitUntil;

import android.content.Intent;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import event.HeadPortraitEvent;
import helper.FocusAnimator;
import rx.Subscription;
import store.PointsStore;
import testsupport.TestBackend;
import util.EventBus;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoFragmentTest {

    private TestBackend backend;
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    private PageActivity page;
    /**
     * Portraits carried by HeadPortraitEvents, in the order they were posted.
     */
    private final List<String> posted = new ArrayList<>();
    private Subscription subscription;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        page = TestBackend.openPage(main, "person_info", true);
        waitUntil(() -> page.findViewById(R.id.piv_tv_name) != null);
        // Subscribed once the page shows, so events posted while it opened are not collected.
        subscription = EventBus.Companion.getInstance().subscribe(HeadPortraitEvent.class, e -> posted.add(e.getHeadPortrait()));
    }

    @After
    public void tearDown() {
        // The bus is a single app-wide instance, so the subscription is ended here; otherwise it
        // would keep filling this test's list during later tests.
        subscription.unsubscribe();
        backend.stop();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private String session() {
        // The head portrait saved for the session.
        return PointsStore.Companion.getInstance(page).getHeadPortrait();
    }

    @Test
    public void pageShowsSignedInUserWithMaskedAccount() {
        // The account name is masked here too, keeping the first three and last four characters.
        assertEquals("138****5678", text(R.id.piv_tv_name));
        assertEquals("养生小达人", text(R.id.piv_tv_nick_name));
        assertEquals("LV3 健康达人", text(R.id.piv_tv_level));
    }

    @Test
    public void choosingHeader3SavesItAndHeadPortraitFollowsButCurrentHeaderIsKept() throws Exception {
        // Header 2 is the current one, so clicking it posts and saves nothing; only the click on
        // header 3 is heard.
        page.findViewById(R.id.r_header2).performClick();
        page.findViewById(R.id.r_header3).performClick();
        waitUntil(() -> !posted.isEmpty());
        // Exactly one event is posted, carrying the portrait now in the session.
        assertEquals(List.of(session()), posted);
        assertTrue(session().endsWith("header_5x_3.png"));
        // The server stores the chosen index.
        assertEquals(3, ApiClient.INSTANCE.getUserInfo("10086").execute().body().getHeader_index());
    }

    @Test
    public void failedSaveTellsUserAndKeepsPortrait() {
        // With the backend down the save fails, giving a network error toast, the old header 2
        // portrait and no event.
        backend.stop();
        page.findViewById(R.id.r_header3).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(session().endsWith("header_5x_2.png"));
        assertTrue(posted.isEmpty());
    }

    @Test
    public void bindButtonsAskHostForTheirPages() {
        // Each bind button starts a host screen by its action; the nickname button also passes a
        // title extra.
        page.findViewById(R.id.piv_tv_nick_btn).performClick();
        Intent nick = shadowOf(page).getNextStartedActivity();
        assertEquals("com.syvivel.health.action.D_BIND_NICKNAME", nick.getAction());
        assertEquals("修改昵称", nick.getStringExtra("title"));
        page.findViewById(R.id.piv_tv_name_btn).performClick();
        assertEquals("com.syvivel.health.action.D_BIND_PHONE", shadowOf(page).getNextStartedActivity().getAction());
    }

    @Test
    public void logoutFinishesPageClearsSessionAndThePersonPageShowsTheLoginRow() {
        main.switchTab(2, true);
        // Pausing and resuming makes the Person page load while signed in, so it shows the user
        // card.
        mainController.pause().resume(); // signed in on the main screen: the Person page shows the user
        waitUntil(() -> main.findViewById(R.id.person_info_account) != null);
        mainController.pause().stop(); // behind the page, as on a device
        // Logout finishes the page, empties the stored user id and clears FocusAnimator's
        // logged-in flag.
        page.findViewById(R.id.piv_tv_logout).performClick();
        assertTrue(page.isFinishing());
        assertEquals("", PointsStore.Companion.getInstance(page).getUserId());
        assertFalse(FocusAnimator.isLoggedIn());
        // Brought back, the main screen reloads and shows the login row in place of the user card.
        mainController.restart().resume();
        waitUntil(() -> main.findViewById(R.id.person_btn_login) != null);
        assertNull(main.findViewById(R.id.person_info_account));
    }
}
