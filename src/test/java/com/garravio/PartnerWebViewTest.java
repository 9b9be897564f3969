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

import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.common.StoredLogin;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.fmlentertainer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PartnerWebViewTest {
    private final String tags = Build.TAGS;

    @After
    public void restoreTags() {
        ReflectionHelpers.setStaticField(Build.class, "TAGS", tags);
        StoredLogin.clear(RuntimeEnvironment.getApplication());
    }

    @Test
    public void opensPartnerPageWithTheLinksParameters() {
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys");
        UserPrefs.initLoginPrefs(RuntimeEnvironment.getApplication());
        UserPrefs.loginPrefs.edit().putString("user_id", "1001").putString("user_session_key", "token-sara-1").commit();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        CommonUtils.openCuckooWebView(host, Uri.parse("fmlentertainer://cuckoo?ref=summer&page=deals"));

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivityBase.class.getName(), started.getComponent().getClassName());
        WebViewActivityBase page = Robolectric.buildActivity(WebViewActivityBase.class, started).setup().get();
        Uri loaded = Uri.parse(shadowOf(page.webView).getLastLoadedUrl());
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
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "test-keys");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        CommonUtils.openCuckooWebView(host, Uri.parse("fmlentertainer://cuckoo"));

        assertNull(shadowOf(host).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ActionDialog && dialog.isShowing());
        assertEquals(host.getString(R.string.rooted_device_message),
                ((TextView) dialog.findViewById(Res.Id.message)).getText().toString());
    }
}
