package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zalmefen.connect.utils.AppPrefs;

import java.util.function.BooleanSupplier;

/** Test support: starts the stand-in API server, points the app at it, and waits for answers. */
public final class AppServer {
    private AppServer() {
    }

    /** Starts a server and stores its URL in the app's "prefix" setting. */
    public static ApiServer start(Context context) throws Exception {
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
