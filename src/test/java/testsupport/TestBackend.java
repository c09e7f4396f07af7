package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.activity.PageActivity;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import api.ApiClient;
import backend.BackendServer;

/**
 * Starts the back-end stand-in on a free port with a fresh copy of its data, points ApiClient at
 * it, and waits for answers that arrive on the main looper.
 */
public final class TestBackend {

    private final HttpServer server;
    public final String url;

    public TestBackend() throws IOException {
        server = BackendServer.start(0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        ApiClient.INSTANCE.setBaseUrl(url);
    }

    public void stop() {
        server.stop(0);
    }

    /** Opens a page through MainActivity.openPage and returns the page container it starts. */
    public static PageActivity openPage(MainActivity main, String target, boolean login) {
        main.openPage(target, login);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(PageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Runs the main looper until the condition holds; fails after 30 seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
