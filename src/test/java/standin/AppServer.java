package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.fmlentertainer.AppClass;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test support: starts the stand-in API server, points the app at it, and waits for answers. */
public final class AppServer {
    /** The request queues of the test before, whose answers still come in on the shared main looper. */
    private static final List<RequestQueue> earlierQueues = new ArrayList<>();

    private AppServer() {
    }

    /**
     * Starts a server and stores its URL in the app's "prefix" setting. The requests that the test
     * before left under way are cancelled first, so their answers don't reach that test's screens
     * in the middle of this one.
     */
    public static ApiServer start(Context context) throws Exception {
        List<RequestQueue> current = List.of(AppClass.getRequestQueue(), AppClass.getSslRequestQueue());
        for (RequestQueue queue : earlierQueues) {
            if (!current.contains(queue)) {
                queue.cancelAll(request -> true);
                queue.stop();
            }
        }
        earlierQueues.clear();
        earlierQueues.addAll(current);
        ApiServer server = ApiServer.start();
        AppPrefs.initPrefs(context);
        AppPrefs.putString(context, "prefix", server.url());
        // the ride service (outside) is answered by the same server under /rides
        AppPrefs.putString(context, "prefix_careem", server.url() + "/rides");
        // the reviews service outside, answered by the stand-in too
        AppPrefs.putString(context, "prefix_reviews", server.url() + "/reviews");
        // the gamification server (levels, badges, smiles), answered under /gamification
        AppPrefs.putString(context, "prefix_gamification", server.url() + "/gamification");
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
