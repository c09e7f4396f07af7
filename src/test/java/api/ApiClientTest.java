/*
 * Runs ApiClient against a fresh TestBackend for each test under Robolectric. The tests cover
 * paging through search, sign-in filling the points store and logout emptying it, and failures
 * that toast a message yet still call the end callback. Requests answer asynchronously, so each
 * test polls with waitUntil instead of asserting right away.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static testsupport.TestBackend.waitUntil;

import com.selrito.androidtv.mvp.data.Program;
import com.selrito.androidtv.mvp.data.SearchProgramData;
import com.selrito.androidtv.mvp.data.SignInLocalData;
import com.selrito.androidtv.mvp.data.UserInfo;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.fragment.BaseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import helper.FocusAnimator;
import store.PointsStore;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void searchAnswersThePageTheServerComputed() {
        AtomicReference<SearchProgramData> answer = new AtomicReference<>();
        // Asks for page 2 with 4 rows per page; the rows must come through in the order the back
        // end placed them.
        ApiClient.INSTANCE.request(ApiClient.INSTANCE.searchProgram("jkcf", 2, 4), answer::set);
        waitUntil(() -> answer.get() != null);
        List<String> ids = new ArrayList<>();
        for (Program p : answer.get().getList().getRow()) {
            ids.add(p.getProgram_id());
        }
        assertEquals(List.of("pg030", "pg031", "pg032", "pg033"), ids);
    }

    @Test
    public void signInStoresTheSessionAndLogoutClearsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.requestLogin(false, null);
        // FocusAnimator.isLoggedIn turns true once the store holds a non-empty user id, which
        // marks the end of sign-in.
        waitUntil(FocusAnimator::isLoggedIn);
        PointsStore store = PointsStore.Companion.getInstance(main);
        assertEquals("10086", store.getUserId());
        assertEquals("养生小达人", store.getNickname());
        assertEquals("13812345678", store.getPhoneNumber());
        assertEquals(1280, store.getPoints());
        // the Person page's sign-in tile logs a signed-in user out
        ((BaseFragment) main.getSupportFragmentManager().getFragments().get(2)).onEvent(new SignInLocalData());
        // The logout clears the store's preferences in memory at once, so both reads already see
        // the signed-out state.
        assertFalse(FocusAnimator.isLoggedIn());
        assertEquals("", store.getUserId());
    }

    @Test
    public void failuresToastTheServersMessageOrTheNetworkAndStillEnd() {
        AtomicReference<UserInfo> answer = new AtomicReference<>();
        AtomicInteger ends = new AtomicInteger();
        // a call without a user is refused with the server's message
        ApiClient.INSTANCE.request(ApiClient.INSTANCE.getUserInfo(""), answer::set, () -> { ends.incrementAndGet(); return null; });
        waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Points every later request at a loopback port the test expects nothing to listen on, so
        // the call fails at the network.
        ApiClient.INSTANCE.setBaseUrl("http://127.0.0.1:1");
        ApiClient.INSTANCE.request(ApiClient.INSTANCE.getUserInfo("10086"), answer::set, () -> { ends.incrementAndGet(); return null; });
        waitUntil(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(answer.get());
        // Neither request delivered a user, yet the end callback ran once for each, for a server
        // refusal and a network failure alike.
        assertEquals(2, ends.get());
    }
}
