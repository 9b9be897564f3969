/*
 * Static helpers shared by the app's screens: a rating prompt throttled by a timestamp kept in
 * preferences, a demographics dialog gate, launching the web view screen after a root check,
 * showing messages and SSL error dialogs, loading images, and parsing colors. Most methods read
 * state through UserPrefs and AppPrefs rather than holding it, so their results depend on what
 * other screens have stored there. The only state held here is two image display option sets, each
 * built on its first use and then reused. Failures are mostly caught and printed, so callers get a
 * silent no-op instead of an exception.
 */
package com.zalmefen.connect.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.garravio.ActionDialog;
import com.garravio.ParcelableInfo;
import com.garravio.RootChecker;
import com.garravio.WebViewActivityBase;
import com.quavalio.EngagementManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalmefen.connect.api.AesCrypto;
import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.dialogs.CommonSuccessCallbackDialog;
import com.zalmefen.connect.dialogs.RateEntertainerDialog;
import com.zalmefen.connect.dialogs.SignupDemographicsDialog;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.CLibController;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

public final class CommonUtils {
    /**
     * The rated flag is read from UserPrefs first and from AppPrefs only when the first is not
     * "true". The first call with no stored time only records the current time and returns, so the
     * dialog can appear only on a later call. Any exception, including a bad window token or a
     * non-numeric stored time, is printed and swallowed.
     */
    public static void promptRating(Activity activity) {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Boolean.valueOf returns false for null or for any text other than "true" (case
            // ignored), so a missing preference counts as not rated.
            Boolean alreadyRated = Boolean.valueOf(UserPrefs.getString(activity, "is_user_rated"));
            if (!alreadyRated) {
                alreadyRated = Boolean.valueOf(AppPrefs.getStringPref(activity, "is_user_rated"));
            }

            // Skips the prompt while the rating dialog is already on screen or once the user has
            // rated.
            if (!RateEntertainerDialog.isNotShowing() || alreadyRated) {
                return;
            }

            // A missing or zero timestamp starts the clock; a non-numeric stored value makes
            // Long.valueOf throw, and the catch below absorbs it.
            if (AppPrefs.getStringPref(activity, "last_date_time") == null
                    || Long.valueOf(AppPrefs.getStringPref(activity, "last_date_time")).longValue() == 0L) {
                AppPrefs.putString(activity, "last_date_time", "" + Calendar.getInstance().getTimeInMillis());
                return;
            }

            // Ask for a rating once at least two days have passed since the stored time
            long lastTime = Long.valueOf(AppPrefs.getStringPref(activity, "last_date_time"));
            // 86400000 ms is one day and the division floors, so 47 hours elapsed gives 1 (no
            // dialog) and 49 hours gives 2 (dialog). This method never rewrites the stored time,
            // so once two days have passed, every later call tries to show the dialog until the
            // rated flag is set.
            if ((Calendar.getInstance().getTimeInMillis() - lastTime) / 86400000L >= 2L) {
                RateEntertainerDialog.showRateDialog(activity);
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only checks that a user id is stored; when none is stored, it navigates to the landing
     * screen and returns false so the caller can stop.
     */
    public static boolean checkLocationSelected(Activity activity) {
        if (UserPrefs.getUserId(activity) == null) {
            AppUtils.navigateToLanding((Context) activity);
            return false;
        }
        return true;
    }

    /**
     * Uses matches(), so the whole value must fit the pattern, not just part of it. An empty or
     * null value returns false without compiling, and an invalid regex throws
     * PatternSyntaxException.
     */
    public static boolean matchesRegex(String value, String regex) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        Matcher matcher = Pattern.compile(regex).matcher(value);
        return matcher.matches();
    }

    /**
     * Both callback methods are empty and the boolean result is ignored, so the dialog's outcome
     * has no effect here.
     */
    public static void showGetawaysDialog(Activity activity) {
        showDialogIfAllowed(activity, "getaways", new ActionCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onClose() {
            }
        });
    }

    /**
     * Packs settings into ParcelableInfo fields: thumbnail carries the base URL, url the API key,
     * label the country, count a drawable id, and subtitle and title black and white color
     * strings. It adds the encrypted session token under "__t" and copies every query parameter of
     * the uri. On a rooted device it shows a blocking dialog instead of starting the web view.
     */
    public static void openCuckooWebView(Activity activity, Uri uri) {
        ParcelableInfo info = new ParcelableInfo();
        info.thumbnail = CLibController.getInstance().getBaseUrlCuckoo("production");
        info.url = CLibController.getInstance().getCuckooApiKey("production");
        info.label = UserPrefs.getCountryOfResident(AppClass.getAppContext());

        AesCrypto.getInstance();
        String userId = UserPrefs.getSessionKey(activity);
        // When no session key is stored, it falls back to scanning every stored preference for a
        // key named "session_token".
        if (userId == null) {
            Map<String, ?> prefs = UserPrefs.getAllPrefs(AppClass.getAppContext());
            if (prefs != null && prefs.size() > 0) {
                for (Map.Entry<String, ?> entry : prefs.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    // The match ignores case, and if several keys match, the last one iterated
                    // wins; map iteration order is not specified.
                    if (key.equalsIgnoreCase("session_token")) {
                        userId = String.valueOf(value);
                    }
                }
            }
        }

        // The token is encrypted and then made URL-safe so it can travel as a string extra.
        info.putExtra("__t", ApiRequests2.toUrlSafe(AesCrypto.encrypt(userId)));
        info.pinned = true;
        info.image = activity.getString(R.string.close);

        // getQueryParameter returns only the first value of a repeated key, and
        // getQueryParameterNames throws on opaque (non-hierarchical) URIs.
        if (uri.getQueryParameterNames() != null && !uri.getQueryParameterNames().isEmpty()) {
            Set<String> keys = uri.getQueryParameterNames();
            for (String key : keys) {
                info.putExtra(key, uri.getQueryParameter(key));
            }
        }

        info.count = R.drawable.template_entertainer_horizontal_logo;
        info.subtitle = "#000000";
        info.title = "#ffffff";

        // Root detection: test-keys build, known su binaries, then the library's own check
        boolean isRooted = false;
        // "test-keys" in Build.TAGS means the system image was signed with test keys.
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            isRooted = true;
        }

        // Each assignment overwrites isRooted, and the loop stops at the first path that exists,
        // so the result reflects that hit or, with no hit, false.
        if (!isRooted) {
            String[] path = new String[]{
                    "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                    "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                    "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"
            };

            int length = path.length;
            for (int i = 0; i < length; i++) {
                String filePath = path[i];
                isRooted = new File(filePath).exists();
                if (isRooted) {
                    break;
                }
            }

            // The library check runs only when the build tags and the file paths found nothing.
            if (!isRooted) {
                isRooted = RootChecker.isRooted();
            }
        }

        // Back and outside touches cannot dismiss this dialog, and returning here means the web
        // view is never started on such a device.
        if (isRooted) {
            ActionDialog dialog = new ActionDialog(activity,
                    activity.getResources().getString(com.zalmefen.fmlentertainer.R.string.rooted_device_message));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return;
        }

        Intent intent = new Intent(activity, WebViewActivityBase.class);
        intent.putExtra("cuckooViewController", info);
        intent.putExtra("isPush", "yes");
        activity.startActivity(intent);
    }

    /**
     * Returns true only when demographics are active, the stored updated flag is the string "0",
     * and the location is one configured for demographics; in that case the non-cancelable dialog
     * is shown and the callback is handed to it.
     */
    public static boolean showDialogIfAllowed(Context context, String location, ActionCallback callback) {
        if (AppUtils.isDemographicsActive()
                && UserPrefs.getDemographicsUpdated(AppClass.getAppContext()).equals("0")
                && AppUtils.isDemographicsLocation(location)) {
            SignupDemographicsDialog dialog = new SignupDemographicsDialog(context, callback);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return true;
        }

        return false;
    }

    /**
     * Queries all MAIN/LAUNCHER activities on the device and returns the class name of the first
     * one whose package matches this app's, ignoring case. It returns null when none matches or
     * when the package manager throws a RuntimeException.
     */
    public static String getLauncherActivityName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);

            for (ResolveInfo info : resolveInfos) {
                if (info.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                    return info.activityInfo.name;
                }
            }
        } catch (RuntimeException e) {
            return null;
        }

        return null;
    }

    /**
     * Shows a dialog only when the activity is alive and the extras contain a "message" key; the
     * title defaults to "" when its key is absent.
     */
    public static void showMessageFromIntent(Activity activity, Intent intent) {
        if (activity != null && !activity.isFinishing() && intent != null && intent.getExtras() != null) {
            String title = "";
            if (intent.getExtras().containsKey("title")) {
                title = intent.getExtras().getString("title");
            }

            String message = null;
            if (intent.getExtras().containsKey("message")) {
                message = intent.getExtras().getString("message");
            }

            if (message == null) {
                return;
            }

            // BadTokenException is thrown when the activity's window is no longer valid, so the
            // message is dropped and nothing crashes.
            try {
                new CommonSuccessCallbackDialog(activity, message, title).show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * LocalBroadcastManager delivers only inside this process, to receivers registered with it for
     * "fml_refresh_home".
     */
    public static void broadcastHomeRefresh(Context context) {
        Intent intent = new Intent("fml_refresh_home");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Acts only on failures of requests to the app's own base URL whose cause is an SSLException,
     * and only while the engagement manager has an application and a current activity that is not
     * finishing. The dialog's OK button sends the user to the app's store listing.
     */
    public static void showSslErrorDialog(VolleyError error, String url) {
        if (url != null && !url.equalsIgnoreCase("")
                && url.startsWith(ApiUrls.getBaseUrl())
                && error != null && error.getCause() != null
                && error.getCause() instanceof SSLException
                && EngagementManager.getInstance() != null
                && EngagementManager.getInstance().application != null
                && !EngagementManager.getInstance().currentActivity.isFinishing()) {
            CommonErrorDialog dialog = new CommonErrorDialog(
                    EngagementManager.getInstance().currentActivity,
                    AppClass.getAppContext().getResources().getString(R.string.msg_ssl_exception),
                    AppClass.getAppContext().getResources().getDrawable(R.drawable.shape_red_rounded),
                    new CommonErrorDialog.ErrorOkListener() {
                        @Override
                        public void onOk() {
                            if (EngagementManager.getInstance() != null
                                    && EngagementManager.getInstance().application != null
                                    && !EngagementManager.getInstance().currentActivity.isFinishing()) {
                                String packageName = AppClass.getAppContext().getPackageName();

                                try {
                                    // A market: URI needs a store app installed; when none can
                                    // handle it, ActivityNotFoundException switches to the store's
                                    // web page for the same package.
                                    EngagementManager.getInstance().currentActivity.startActivity(
                                            new Intent("android.intent.action.VIEW",
                                                    Uri.parse("market://details?id=" + packageName)));
                                } catch (ActivityNotFoundException e) {
                                    EngagementManager.getInstance().currentActivity.startActivity(
                                            new Intent("android.intent.action.VIEW", Uri.parse(
                                                    "https://play.google.com/store/apps/details?id="
                                                            + packageName)));
                                }
                            }
                        }
                    }
            );
            // Non-cancelable, so only the OK button closes the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * The options are built once, on the first call with a non-null url and view, then cached in a
     * static field. They cache on disk and in memory, apply no scaling, honor EXIF orientation and
     * fade in over 500 ms. ARGB_8888 uses 4 bytes per pixel and keeps alpha.
     */
    public static void displayImageArgb(ImageView imageView, String url) {
        if (url != null && imageView != null) {
            if (argbDisplayOptions == null) {
                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                builder.delayBeforeLoading(0);
                builder = builder.cacheOnDisk(true);
                builder.cacheInMemory(true);
                builder.imageScaleType(ImageScaleType.NONE);
                builder = builder.bitmapConfig(Bitmap.Config.ARGB_8888);
                builder.considerExifParams(true);
                builder.displayer(new FadeInBitmapDisplayer(500));
                argbDisplayOptions = builder.build();
            }

            ImageLoader.getInstance().displayImage(url, imageView, argbDisplayOptions);
        }
    }

    /**
     * Same settings as displayImageArgb but decodes to RGB_565, which uses 2 bytes per pixel and
     * has no alpha channel, so transparent images lose their transparency.
     */
    public static void displayImageRgb565(ImageView imageView, String url) {
        if (url != null && imageView != null) {
            if (rgbDisplayOptions == null) {
                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                builder.delayBeforeLoading(0);
                builder = builder.cacheOnDisk(true);
                builder.cacheInMemory(true);
                builder.imageScaleType(ImageScaleType.NONE);
                builder = builder.bitmapConfig(Bitmap.Config.RGB_565);
                builder.considerExifParams(true);
                builder.displayer(new FadeInBitmapDisplayer(500));
                rgbDisplayOptions = builder.build();
            }

            ImageLoader.getInstance().displayImage(url, imageView, rgbDisplayOptions);
        }
    }

    /**
     * mutate() keeps the color filter from spreading through the constant state shared with other
     * drawables from the same resource. SRC_ATOP paints the color only where the drawable is
     * opaque.
     */
    public static void tintDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Adds "#" when the value has none anywhere, so "FF0000" becomes "#FF0000" (red). "red"
     * becomes "#red" and fails, and "FF#00" is left as it is and fails. Color.parseColor throws on
     * a bad format, and that path returns the default.
     */
    public static int parseColorOrDefault(String colorValue, int defaultColor) {
        if (colorValue != null) {
            try {
                if (!colorValue.contains("#")) {
                    colorValue = "#" + colorValue;
                }

                return Color.parseColor(colorValue);
            } catch (Exception e) {
                e.printStackTrace();
                return defaultColor;
            }
        }

        return defaultColor;
    }

    /**
     * Same parsing as parseColorOrDefault, but every failure gives 0, which is also the value of
     * "#00000000" (transparent black), so callers cannot tell the two apart.
     */
    public static int parseColorOrZero(String colorValue) {
        if (colorValue != null) {
            try {
                if (!colorValue.contains("#")) {
                    colorValue = "#" + colorValue;
                }

                return Color.parseColor(colorValue);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        return 0;
    }

    /**
     * Options are built lazily by the two display methods and shared by all later calls.
     */
    private static DisplayImageOptions argbDisplayOptions;
    private static DisplayImageOptions rgbDisplayOptions;
}
