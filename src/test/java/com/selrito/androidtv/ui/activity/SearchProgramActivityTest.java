/*
 * Drives the search screen against TestBackend on a landscape screen. Keys clicked on the
 * on-screen grid build the query, each key starts a search, and idle waits for the loading view to
 * leave the hierarchy. Results are read as the result list's adapter count. slowLink puts a local
 * proxy between ApiClient and the back end to hold one reply back, so a test can make replies
 * arrive out of order.
 */
package com.selrito.androidtv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.syvivel.health.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import api.ApiClient;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SearchProgramActivityTest {

    private TestBackend backend;
    private HttpServer proxy;
    private SearchProgramActivity activity;
    private RecyclerView results;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        activity = Robolectric.buildActivity(SearchProgramActivity.class).setup().get();
        results = activity.findViewById(R.id.search_result_rv);
    }

    @After
    public void tearDown() {
        backend.stop();
        if (proxy != null) proxy.stop(0);
    }

    /** Presses each key of the on-screen grid and waits for its search to end. */
    private void type(String keys) {
        for (char key : keys.toCharArray()) {
            press(key);
            idle();
        }
    }

    private void press(char key) {
        // Clicks every laid-out grid child whose text equals the key; a key with no such child
        // presses nothing.
        ViewGroup grid = activity.findViewById(R.id.search_key_rv);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (String.valueOf(key).contentEquals(((TextView) grid.getChildAt(i)).getText())) grid.getChildAt(i).performClick();
        }
    }

    /**
     * Puts a slow link in front of the back end: the replies that held picks wait until release
     * opens. The latch it returns counts down once when such a request arrives, and again once
     * its reply went out.
     */
    private CountDownLatch slowLink(Predicate<String> held, CountDownLatch release) throws Exception {
        CountDownLatch sent = new CountDownLatch(2);
        // Port 0 takes any free loopback port, which is read back below for the base URL.
        proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // With a thread for each exchange, a held reply leaves other requests free to pass.
        proxy.setExecutor(Executors.newCachedThreadPool());
        proxy.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            // Drops the path's leading slash before appending it to the back end's URL, and opens
            // the connection before any hold.
            try (InputStream in = new URL(backend.url + uri.substring(1)).openStream()) {
                if (held.test(uri)) {
                    sent.countDown();
                    // Waits at most 10 seconds, so a test that never releases still gets its
                    // reply.
                    release.await(10, TimeUnit.SECONDS);
                }
                byte[] body = in.readAllBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag; no reply body is written then, and the exchange is
                // still closed.
                Thread.currentThread().interrupt();
            } finally {
                exchange.close();
                // Counts in finally, so the second count comes after the exchange closed, even
                // when forwarding failed.
                if (held.test(uri)) sent.countDown();
            }
        });
        proxy.start();
        ApiClient.INSTANCE.setBaseUrl("http://127.0.0.1:" + proxy.getAddress().getPort() + "/");
        return sent;
    }

    private void idle() {
        // The loading view leaves the hierarchy when a search ends.
        TestBackend.waitUntil(() -> activity.findViewById(R.id.loading_root) == null);
    }

    private String input() {
        return ((TextView) activity.findViewById(R.id.search_input_tv)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void typedKeysShowMatchesAndAClickOpensTheProgram() {
        type("JKDJTG");
        assertEquals("JKDJTG", input());
        // The full query JKDJTG matches 5 programs, and a match hides the hint and shows the
        // label.
        assertEquals(5, results.getAdapter().getItemCount());
        assertTrue(shown(R.id.search_label_tv));
        assertFalse(shown(R.id.search_hint_img));
        View first = results.getChildAt(0);
        assertEquals("健康大讲堂：高血压的日常管理",
                ((TextView) first.findViewById(R.id.search_program_name)).getText().toString());
        first.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.syvivel.health.action.PROGRAM", started.getAction());
        assertEquals("pg001", started.getStringExtra("program_id"));
    }

    @Test
    public void deleteDropsTheLastKeyAndClearResetsTheScreen() {
        type("JKDJTG");
        activity.findViewById(R.id.search_delete_group).performClick();
        idle();
        assertEquals("JKDJT", input());
        // Dropping G widens the query to JKDJT, which matches 15.
        assertEquals(15, results.getAdapter().getItemCount());
        activity.findViewById(R.id.search_clear_group).performClick();
        assertEquals("", input());
        assertEquals(0, results.getAdapter().getItemCount());
        assertTrue(shown(R.id.search_hint_img));
        assertFalse(shown(R.id.search_label_tv));
        activity.findViewById(R.id.search_delete_group).performClick();
        assertEquals("", input());
    }

    @Test
    public void noMatchOrFailedSearchShowsEmptyViewAndInputStopsAtTwenty() {
        type("ZZZZZZZZZZZZZZZZZZZZZ");
        // Twenty-one keys are pressed, but the input stops at 20 characters; no program matches,
        // so the empty view shows.
        assertEquals("ZZZZZZZZZZZZZZZZZZZZ", input());
        assertTrue(shown(R.id.search_empty_group));
        activity.findViewById(R.id.search_clear_group).performClick();
        assertFalse(shown(R.id.search_empty_group));
        backend.stop();
        // With the back end stopped the search fails, and a failure also shows the empty view.
        type("J");
        assertTrue(shown(R.id.search_empty_group));
    }

    @Test
    public void scrollingToTheEndAppendsPagesThenStopsWithToast() {
        type("JK");
        // Pages of 20 arrive as the list is scrolled to its last row: 20, then 40, then 45. After
        // that the toast says there is no more, and the count stays.
        assertEquals(20, results.getAdapter().getItemCount());
        for (int expected : new int[] {40, 45}) {
            results.scrollToPosition(results.getAdapter().getItemCount() - 1);
            TestBackend.waitUntil(() -> results.getAdapter().getItemCount() == expected);
        }
        TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(45, results.getAdapter().getItemCount());
    }

    @Test
    public void aNewerQueryDropsTheReplyOfTheSearchStillRunning() throws Exception {
        type("JKDJ");
        CountDownLatch release = new CountDownLatch(1);
        // The trailing & in the match keeps the later query JKDJTG from being held too.
        CountDownLatch sent = slowLink(uri -> uri.contains("query=JKDJT&"), release);
        press('T'); // its 15 rows are held back until the next key's 5 have shown
        // A count of 1 means the JKDJT request reached the proxy and its reply is held.
        TestBackend.waitUntil(() -> sent.getCount() == 1);
        press('G');
        idle();
        // The JKDJTG search ended with its 5 rows while JKDJT's reply is still held.
        assertEquals(5, results.getAdapter().getItemCount());
        release.countDown();
        TestBackend.waitUntil(() -> sent.getCount() == 0);
        // Gives the released reply time to reach the client, then runs what it posted to the main
        // thread; its 15 stale rows must not replace the 5.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, results.getAdapter().getItemCount());
    }
}
