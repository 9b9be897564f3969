package com.garravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.common.StoredLogin;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.homecontrolers.HomeTestSupport;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PartnerWebViewTest {
    /**
     * Build.TAGS as it was before the test, captured at construction because each test overwrites
     * the static field.
     */
    private final String tags = Build.TAGS;
    private ApiServer server;

    /**
     * Runs after each test. It restores Build.TAGS, clears the stored login so no session carries
     * into the next test, and stops the server. Only the first test starts a server, so the field
     * is null after the second test.
     */
    @After
    public void restoreTags() {
        ReflectionHelpers.setStaticField(Build.class, "TAGS", tags);
        StoredLogin.clear(RuntimeEnvironment.getApplication());
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void thePartnerLinkOpensThePartnerPageWithTheLinksParametersOnceTheConfigEnablesIt() throws Exception {
        // With release-keys the root check passes, so the launcher path goes on to fetch the
        // config.
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys");
        AppClass app = HomeTestSupport.quietApp();
        server = AppServer.start(app);
        // The launcher screen stores the server's config, which turns the partner page on.
        HomeTestSupport.signInThroughApp("sara@example.com", "Secret#123", "Dubai");
        // The partner flag comes from the config that was stored during sign-in.
        assertTrue(AppUtils.isCuckooEnabled());

        // A deep link with two query parameters. Handling it during home's setup starts the
        // partner activity.
        HomeFragmentActivity host = Robolectric.buildActivity(HomeFragmentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("fmlentertainer://cuckoo?ref=summer&page=deals"))).setup().get();

        Intent started = shadowOf(host).getNextStartedActivity();
        // The started intent must target WebViewActivityBase, and the test then launches that
        // activity from the intent.
        assertEquals(WebViewActivityBase.class.getName(), started.getComponent().getClassName());
        WebViewActivityBase page = Robolectric.buildActivity(WebViewActivityBase.class, started).setup().get();
        Uri loaded = Uri.parse(shadowOf(page.webView).getLastLoadedUrl());
        // The loaded URL must begin with the production partner base URL and keep the link's ref
        // and page parameters. It must also carry the production API key and an __t parameter,
        // which is only checked for presence.
        assertTrue(loaded.toString().startsWith(
                com.zalmefen.connect.utils.CLibController.getInstance().getBaseUrlCuckoo("production")));
        assertEquals("summer", loaded.getQueryParameter("ref"));
        assertEquals("deals", loaded.getQueryParameter("page"));
        assertEquals(com.zalmefen.connect.utils.CLibController.getInstance().getCuckooApiKey("production"),
                loaded.getQueryParameter("api_key"));
        assertTrue(loaded.getQueryParameter("__t") != null);
    }

    @Test
    public void rootedDeviceGetsTheBlockingDialogInstead() {
        // With test-keys the root check reports a rooted device.
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "test-keys");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // A plain activity is enough as host, because the call is made directly rather than
        // through a link.
        CommonUtils.openCuckooWebView(host, Uri.parse("fmlentertainer://cuckoo"));

        // On a rooted device no activity is started. Instead an ActionDialog shows the same
        // rooted-device message the landing screen uses.
        assertNull(shadowOf(host).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ActionDialog && dialog.isShowing());
        assertEquals(host.getString(R.string.rooted_device_message),
                ((TextView) dialog.findViewById(Res.Id.message)).getText().toString());
    }
}
