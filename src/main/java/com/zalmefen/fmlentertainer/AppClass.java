/*
 * Sets up the whole app process on startup: `onCreate` assigns the static context, builds two
 * Volley request queues (one over a TLS socket factory, one default) and passes the default queue
 * to AppController. It then configures fonts, the image loader, Adjust and the services switched
 * on by FeatureFlags (engagement messaging, Tag Manager, Branch, Braze). A worker thread maps the
 * device language to one stored code ("el", "ar", "cn" or "en") in AppPrefs, and for Chinese also
 * switches the shared Resources locale. A registered lifecycle callback counts started activities
 * to open and sync analytics sessions, and marks every resumed window secure. The static getters
 * and language methods read `appContext`, so they rely on `onCreate` having run first.
 */
package com.zalmefen.fmlentertainer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.app.AppController;
import com.appboy.Appboy;
import com.appboy.AppboyLifecycleCallbackListener;
import com.appboy.configuration.AppboyConfig;
import com.quavalio.EngagementManager;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventHandler;
import com.zalmefen.connect.analytics.GlideImageLoader;
import com.zalmefen.connect.api.SslHurlStack;
import com.zalmefen.connect.common.AppFlags;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.gamification.controller.gtm.ContainerResultCallback;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.CLibController;
import com.zalmefen.connect.utils.FontOverrider;
import com.zalmefen.connect.utils.SvgImageDecoder;
import com.zalmefen.connect.utils.TlsSocketFactory;
import com.zalmefen.connect.wlutils.FeatureFlags;

import io.branch.referral.Branch;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

public class AppClass extends Application {

    private static AppClass instance;
    /**
     * The Application object itself, assigned first thing in onCreate; it is null before that, and
     * every static method here passes it on.
     */
    static Context appContext;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Number of activities that have started and not yet stopped, changed only on the main thread
     * by the callbacks below. Example: A starts (1, session opens), B starts (2), A stops (1), B
     * stops (0, events sync).
     */
    int startedActivityCount = 0;
    /**
     * Queue whose connections use the TLS socket factory from createSslSocketFactory; built in
     * onCreate, or lazily by getSslRequestQueue.
     */
    private static RequestQueue sslRequestQueue;
    private static RequestQueue defaultRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        instance = this;

        // appContext is assigned above because both queue builders read it. The default queue must
        // exist before AppController.init receives it.
        initSslRequestQueue();
        initDefaultRequestQueue();
        AppController.init(this, defaultRequestQueue);

        // The stored URL is used only when AppFlags.ALLOW_UAT_MESSENGER is true and the pref is
        // non-empty; TextUtils.isEmpty also treats null as empty, so a missing pref falls back to
        // the production URL.
        if (FeatureFlags.engagementEnabled) {
            // the "prefix_messaging" setting (ChangePrefixDialog) replaces the built-in URL as the dialog shows it
            String messagingUrl = AppPrefs.getStringPref(this, "prefix_messaging");
            EngagementManager.instance = new EngagementManager(this, AppFlags.ALLOW_UAT_MESSENGER && !TextUtils.isEmpty(messagingUrl)
                    ? messagingUrl : CLibController.getInstance().getMessagingUrl("production"));
        }

        // One try covers all four overrides, so if one throws, the ones after it are skipped.
        // Weights map as 300 for MONOSPACE, 700 for SERIF, and 500 for both DEFAULT and
        // SANS_SERIF.
        try {
            FontOverrider.overrideFont(this, "MONOSPACE", "fonts/MuseoSans_300.otf");
            FontOverrider.overrideFont(this, "DEFAULT", "fonts/MuseoSans_500.otf");
            FontOverrider.overrideFont(this, "SERIF", "fonts/MuseoSans_700.otf");
            FontOverrider.overrideFont(this, "SANS_SERIF", "fonts/MuseoSans_500.otf");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (FeatureFlags.gtmEnabled) {
            try {
                TagManager tagManager = TagManager.getInstance(this);
                tagManager.setVerboseLoggingEnabled(true);
                // Asks for the container by the ID in string resources and names the bundled
                // res/raw binary as the fallback container. ContainerResultCallback receives the
                // result, or a timeout result after 3000 ms.
                PendingResult<ContainerHolder> pending = tagManager.loadContainerPreferNonDefault(getResources().getString(R.string.google_gtm_container_id), R.raw.gtm_container_binary);
                ResultCallback<ContainerHolder> callback = new ContainerResultCallback();
                pending.setResultCallback(callback, 3000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // 20 loader threads run one step below normal priority and take tasks first in, first
            // out. Disk cache files are named by MD5, the memory cache keeps one size per image,
            // and images pass through the SVG decoder. The singleton must be initialised like this
            // before any display call.
            ImageLoaderConfiguration.Builder configuration = new ImageLoaderConfiguration.Builder(this)
                    .threadPriority(Thread.NORM_PRIORITY - 1)
                    .denyCacheImageMultipleSizesInMemory()
                    .threadPoolSize(20)
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .imageDecoder(new SvgImageDecoder())
                    .writeDebugLogs();
            ImageLoader.getInstance().init(configuration.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs off the main thread. getLanguage gives a lowercase code such as "el", "ar" or "zh",
        // and "contains" picks the branch. For example "zh" stores "cn", while "fr" falls through
        // to "en".
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String countryCode = Locale.getDefault().getLanguage();
                    // In each branch the changed flag is computed against the stored code before
                    // it is overwritten. Writing first would make the comparison always match.
                    // Example: stored "en" and device "el" gives changed = true, then "el" is
                    // stored.
                    if (countryCode.contains("el")) {
                        if (AppPrefs.getLanguage(getAppContext()).equalsIgnoreCase("el")) {
                            AppPrefs.setLanguageChanged(getAppContext(), false);
                        } else {
                            AppPrefs.setLanguageChanged(getAppContext(), true);
                        }
                        AppPrefs.setLanguage(getAppContext(), "el");
                    } else if (countryCode.contains("ar")) {
                        if (AppPrefs.getLanguage(getAppContext()).equalsIgnoreCase("ar")) {
                            AppPrefs.setLanguageChanged(getAppContext(), false);
                        } else {
                            AppPrefs.setLanguageChanged(getAppContext(), true);
                        }
                        AppPrefs.setLanguage(getAppContext(), "ar");
                    } else if (countryCode.contains("cn") || countryCode.contains("zh")) {
                        if (AppPrefs.getLanguage(getAppContext()).equalsIgnoreCase("cn")) {
                            AppPrefs.setLanguageChanged(getAppContext(), false);
                        } else {
                            AppPrefs.setLanguageChanged(getAppContext(), true);
                        }
                        AppPrefs.setLanguage(getAppContext(), "cn");

                        // Switch the app resources to the Chinese locale
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Resources resources = appContext.getResources();
                                    DisplayMetrics dm = resources.getDisplayMetrics();
                                    android.content.res.Configuration configuration = resources.getConfiguration();
                                    // setLocale exists from API 17 (JELLY_BEAN_MR1); older
                                    // releases set the public locale field instead.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        configuration.setLocale(new Locale("zh"));
                                    } else {
                                        configuration.locale = new Locale("zh");
                                    }
                                    // This updates the shared application Resources on the main
                                    // thread. The other languages leave the resource configuration
                                    // unchanged.
                                    resources.updateConfiguration(configuration, dm);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // Default branch for every language not matched above, stored as "en".
                        if (AppPrefs.getLanguage(getAppContext()).equalsIgnoreCase("en")) {
                            AppPrefs.setLanguageChanged(getAppContext(), false);
                        } else {
                            AppPrefs.setLanguageChanged(getAppContext(), true);
                        }
                        AppPrefs.setLanguage(getAppContext(), "en");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // Kept in a field so onTerminate can unregister this same instance.
        this.lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount++;
                // Only the transition from 0 to 1 starts a session, so moving between activities
                // in the foreground does not start a new one.
                if (startedActivityCount == 1) {
                    AnalyticsEventHandler.onStartSession(appContext);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (null != activity) {
                    // FLAG_SECURE is applied on every resume, so each activity's window is kept
                    // out of screenshots and non-secure displays. No activity needs to set it
                    // itself.
                    activity.getWindow()
                            .setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The last activity stopped: the app leaves the foreground, and its session's
                // events are uploaded.
                startedActivityCount--;
                if (startedActivityCount == 0) {
                    AnalyticsEventHandler.syncEvents(true);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };

        registerActivityLifecycleCallbacks(this.lifecycleCallbacks);

        if (FeatureFlags.branchEnabled) {
            Branch.getAutoInstance(this);
        }

        // A missing "user_id" returns the null default, so registration is scheduled only for a
        // user that has signed in before.
        if (UserPrefs.getStringOrDefault(this, "user_id", null) != null) {
            AppUtils.registerHermesUserDelayed();
        }

        if (FeatureFlags.brazeEnabled) {
            // Braze must be configured before getInstance is called below. Pushes that deep-link
            // open with HomeFragmentActivity on the back stack, and both notification icons name
            // the launcher drawable by resource entry name.
            Appboy.configure(this, new AppboyConfig.Builder()
                    .setApiKey(CLibController.getInstance().getBrazeKey("production"))
                    .setPushHtmlRenderingEnabled(true)
                    .setPushDeepLinkBackStackActivityEnabled(true)
                    .setInAppMessageTestPushEagerDisplayEnabled(true)
                    .setNewsfeedVisualIndicatorOn(true)
                    .setHandlePushDeepLinksAutomatically(true)
                    .setPushDeepLinkBackStackActivityClass(HomeFragmentActivity.class)
                    .setHandlePushDeepLinksAutomatically(true)
                    .setSmallNotificationIcon(getResources().getResourceEntryName(R.drawable.ic_launcher))
                    .setLargeNotificationIcon(getResources().getResourceEntryName(R.drawable.ic_launcher))
                    .setDefaultNotificationChannelName(getString(R.string.appboy_channel_name))
                    .setDefaultNotificationChannelDescription(getString(R.string.appboy_channel_description))
                    .build());

            // Registered separately from lifecycleCallbacks, so onTerminate does not unregister
            // it.
            registerActivityLifecycleCallbacks(new AppboyLifecycleCallbackListener());

            Appboy.getInstance(this).setAppboyImageLoader(new GlideImageLoader());
        }

        try {
            // Writes the geo API key from CLibController into the app's meta-data bundle. Only
            // NameNotFoundException is caught here.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            bundle.putString("com.google.android.geo.API_KEY", CLibController.getInstance().getGMKey("production"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Adjust is set up last, for the production environment, with verbose logging and sending
        // allowed while in the background.
        String adjustEnvironment = "production";
        AdjustConfig adjustConfig = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", adjustEnvironment);
        adjustConfig.setLogLevel(LogLevel.VERBOSE);
        adjustConfig.setSendInBackground(true);
        Adjust.onCreate(adjustConfig);
    }

    /**
     * Repeats the language mapping and changed flag from onCreate on a new thread. For Chinese it
     * calls updateConfiguration from that worker thread rather than posting it to the main looper.
     */
    public static void initLanguage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String countryCode = Locale.getDefault().getLanguage();
                    if (countryCode.contains("el")) {
                        if (AppPrefs.getLanguage(getAppContext()).equalsIgnoreCase("el")) {
                            AppPrefs.setLanguageChanged(getAppContext(), false);
                        } else {
                            AppPrefs.setLanguageChanged(getAppContext(), true);
                        }
                        AppPrefs.setLanguage(getAppContext(), "el");
                    } else if (countryCode.contains("ar")) {
                        if (AppPrefs.getLanguage(getAppContext()).equalsIgnoreCase("ar")) {
                            AppPrefs.setLanguageChanged(getAppContext(), false);
                        } else {
                            AppPrefs.setLanguageChanged(getAppContext(), true);
                        }
                        AppPrefs.setLanguage(getAppContext(), "ar");
                    } else if (countryCode.contains("cn") || countryCode.contains("zh")) {
                        if (AppPrefs.getLanguage(getAppContext()).equalsIgnoreCase("cn")) {
                            AppPrefs.setLanguageChanged(getAppContext(), false);
                        } else {
                            AppPrefs.setLanguageChanged(getAppContext(), true);
                        }
                        AppPrefs.setLanguage(getAppContext(), "cn");

                        // Switch the app resources to the Chinese locale
                        try {
                            Resources resources = appContext.getResources();
                            DisplayMetrics dm = resources.getDisplayMetrics();
                            android.content.res.Configuration configuration = resources.getConfiguration();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                configuration.setLocale(new Locale("zh"));
                            } else {
                                configuration.locale = new Locale("zh");
                            }
                            resources.updateConfiguration(configuration, dm);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (AppPrefs.getLanguage(getAppContext()).equalsIgnoreCase("en")) {
                            AppPrefs.setLanguageChanged(getAppContext(), false);
                        } else {
                            AppPrefs.setLanguageChanged(getAppContext(), true);
                        }
                        AppPrefs.setLanguage(getAppContext(), "en");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onTerminate() {
        // Null only if onCreate never reached the registration, so a missing callback is not
        // unregistered.
        if (null != this.lifecycleCallbacks) {
            unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
        }
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so installing MultiDex here lets classes in
        // secondary dex files load during onCreate.
        MultiDex.install(this);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Like initLanguage, but it only stores the language code and leaves the changed flag as it
     * is.
     */
    public static void applyLanguageDefaults() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String countryCode = Locale.getDefault().getLanguage();
                    if (countryCode.contains("el")) {
                        AppPrefs.setLanguage(getAppContext(), "el");
                    } else if (countryCode.contains("ar")) {
                        AppPrefs.setLanguage(getAppContext(), "ar");
                    } else if (countryCode.contains("cn") || countryCode.contains("zh")) {
                        AppPrefs.setLanguage(getAppContext(), "cn");

                        // Switch the app resources to the Chinese locale
                        try {
                            Resources resources = appContext.getResources();
                            DisplayMetrics dm = resources.getDisplayMetrics();
                            android.content.res.Configuration configuration = resources.getConfiguration();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                configuration.setLocale(new Locale("zh"));
                            } else {
                                configuration.locale = new Locale("zh");
                            }
                            resources.updateConfiguration(configuration, dm);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppPrefs.setLanguage(getAppContext(), "en");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on the caller's thread and returns after the write. It stores the code only, so the
     * Chinese case here does not change the Resources locale.
     */
    public static void applyLanguageSync() {
        String countryCode = Locale.getDefault().getLanguage();
        if (countryCode.contains("el")) {
            AppPrefs.setLanguage(getAppContext(), "el");
        } else if (countryCode.contains("ar")) {
            AppPrefs.setLanguage(getAppContext(), "ar");
        } else if (countryCode.contains("cn") || countryCode.contains("zh")) {
            AppPrefs.setLanguage(getAppContext(), "cn");
        } else {
            AppPrefs.setLanguage(getAppContext(), "en");
        }
    }

    /**
     * VolleyLog.DEBUG is a global static, so turning it off here also affects the default queue.
     */
    private static void initSslRequestQueue() {
        sslRequestQueue = Volley.newRequestQueue(appContext, new SslHurlStack(createSslSocketFactory()));
        VolleyLog.DEBUG = false;
    }

    private static void initDefaultRequestQueue() {
        defaultRequestQueue = Volley.newRequestQueue(appContext);
        VolleyLog.DEBUG = false;
    }

    /**
     * Returns null when TlsSocketFactory's constructor throws either exception, and SslHurlStack
     * then receives that null.
     */
    private static SSLSocketFactory createSslSocketFactory() {
        try {
            return new TlsSocketFactory();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rebuilds the queue if it is null, which relies on appContext already being set.
     */
    public static RequestQueue getSslRequestQueue() {
        if (sslRequestQueue == null) {
            initSslRequestQueue();
        }
        return sslRequestQueue;
    }

    public static RequestQueue getRequestQueue() {
        if (defaultRequestQueue == null) {
            initDefaultRequestQueue();
        }
        return defaultRequestQueue;
    }

    /**
     * Passes the application context to AnalyticsEventHandler to update the current session.
     */
    public static void updateAnalyticsSession() {
        AnalyticsEventHandler.onUpdateSession(appContext);
    }
}
