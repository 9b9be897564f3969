/*
 * Turns incoming campaign payloads into in-app messages or system notifications, and routes
 * notification taps back into the app. showNotification parses the payload, filters on the
 * platform flag, the silent flag and the stored user id, and records the tracking key and receive
 * time. If the app is in front it calls handlePayload; otherwise it posts a notification whose tap
 * intent carries the payloads as extras. handleIntent reads those extras back and passes them to
 * handlePayload. handlePayload picks a popup or a web dialog, each built on the current activity's
 * UI thread.
 */
package com.quavalio.network;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.quavalio.AppResources;
import com.quavalio.EngagementManager;
import com.quavalio.UIViews.BottomWebDialog;
import com.quavalio.UIViews.CardWebDialog;
import com.quavalio.UIViews.FullscreenWebDialog;
import com.quavalio.UIViews.OverlayWebDialog;
import com.quavalio.UIViews.PopupDialog;
import com.quavalio.UIViews.WebPageDialog;
import com.quavalio.callbacks.ActionCallback;
import com.quavalio.callbacks.NotificationCallback;
import com.quavalio.callbacks.ResponseCallback;
import com.zalmefen.fmlentertainer.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushNotifier {

    /**
     * Holds the single shared instance, which getInstance creates on its first call.
     */
    private static PushNotifier getInstance = null;

    public static PushNotifier getInstance() {
        if (getInstance == null) {
            getInstance = new PushNotifier();
        }
        return getInstance;
    }

    /**
     * The outcome depends on the payload. A false or missing hero flag calls onNotHeroPlatform,
     * and is_silent true calls onSilent. is_silent false with a matching user gives an in-app
     * message or a notification. A missing is_silent or another user's id does nothing, and an
     * unparsable payload is only logged.
     */
    public void showNotification(final Context context, final JSONObject extData,
                                 final String payload, final Class<?> activityClass, NotificationCallback notificationCallback, final ActionCallback actionCallback) {
        try {
            final JSONObject jsonObject = new JSONObject(payload);
            if (jsonObject.has("is_hero_platform") && jsonObject.get("is_hero_platform") != null && jsonObject.getBoolean("is_hero_platform")) {
                if (jsonObject.has("is_silent") && jsonObject.get("is_silent") != null && !jsonObject.getBoolean("is_silent")) {
                    if (jsonObject.has("user_id") && jsonObject.get("user_id") != null && jsonObject.getString("user_id") != null) {
                        // The stored id must exist and equal the payload's id ignoring case, so
                        // "ABC" matches a stored "abc"; a message for any other user is dropped
                        // without a callback.
                        if (com.quavalio.utils.PreferenceStore.get("user_id", null) != null && jsonObject.getString("user_id").equalsIgnoreCase(com.quavalio.utils.PreferenceStore.get("user_id", null))) {
                            try {
                                if (jsonObject.has("track_key") && jsonObject.get("track_key") != null && jsonObject.getString("track_key") != null) {
                                    com.quavalio.utils.PreferenceStore.put("track_key", jsonObject.getString("track_key"));
                                }
                                // The receive time is stored as year-month-day hour:minute:second
                                // text in English form, for every accepted message, whether it
                                // ends up in-app or as a notification.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                                Date date = new Date(System.currentTimeMillis());
                                com.quavalio.utils.PreferenceStore.put("campaign_receive_date", sdf.format(date));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                            List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
                            // No activity or no foreground process of this app means it is not in front: the message becomes a notification.
                            boolean inFront = false;
                            // Being in front needs both a running-process list and a current
                            // activity known to EngagementManager; after that, any process named
                            // after this package at foreground importance counts.
                            if (processes != null && EngagementManager.getInstance() != null && EngagementManager.getInstance().currentActivity != null) {
                                for (ActivityManager.RunningAppProcessInfo process : processes) {
                                    if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && context.getPackageName().equals(process.processName)) {
                                        inFront = true;
                                    }
                                }
                            }
                            if (inFront) {
                                handlePayload(payload, extData, actionCallback);
                            } else {
                                try {
                                    androidx.core.app.NotificationCompat.Builder builder;
                                    // On Oreo and later the builder is bound to the channel
                                    // created below. NoSuchMethodError falls back to the
                                    // constructor without a channel when the two-argument one is
                                    // absent at runtime.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        try {
                                            builder = new androidx.core.app.NotificationCompat.Builder(context, "default_channel_id");
                                            builder.setAutoCancel(true);
                                            builder = builder.setDefaults(android.app.Notification.DEFAULT_ALL).setContentTitle(context.getResources().getString(AppResources.StringRes.notification_title));
                                        } catch (NoSuchMethodError e) {
                                            builder = new androidx.core.app.NotificationCompat.Builder(context);
                                            builder.setAutoCancel(true);
                                            builder = builder.setDefaults(android.app.Notification.DEFAULT_ALL).setContentTitle(context.getResources().getString(AppResources.StringRes.notification_title));
                                        }
                                    } else {
                                        builder = new androidx.core.app.NotificationCompat.Builder(context);
                                        builder.setAutoCancel(true);
                                        builder = builder.setDefaults(android.app.Notification.DEFAULT_ALL).setContentTitle(context.getResources().getString(AppResources.StringRes.notification_title));
                                    }
                                    try {
                                        JSONObject dataPayloadJson = new JSONObject(payload);
                                        // Only push campaigns use the payload's data text as the
                                        // body. Other campaign types, or a missing key that makes
                                        // getString throw, get the default message.
                                        if (dataPayloadJson.getString("campaign_type") != null && dataPayloadJson.getString("campaign_type").equals("push")) {
                                            if (dataPayloadJson.getString("data") != null) {
                                                builder.setContentText(dataPayloadJson.getString("data"));
                                            } else {
                                                builder.setContentText(context.getResources().getString(AppResources.StringRes.default_notification_message));
                                            }
                                        } else {
                                            builder.setContentText(context.getResources().getString(AppResources.StringRes.default_notification_message));
                                        }
                                    } catch (Exception ex) {
                                        builder.setContentText(context.getResources().getString(AppResources.StringRes.default_notification_message));
                                    }
                                    // Every API level gets the same launcher icon; only Lollipop
                                    // and later also get the accent color.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        builder.setSmallIcon(R.drawable.ic_launcher);
                                        builder.setColor(context.getResources().getColor(AppResources.ColorRes.notification_color));
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        builder.setSmallIcon(R.drawable.ic_launcher);
                                    } else {
                                        builder.setSmallIcon(R.drawable.ic_launcher);
                                    }
                                    // These are the keys handleIntent looks for when the tapped
                                    // notification launches activityClass. extData is stored as
                                    // its JSON text and is left out when null.
                                    Bundle data = new Bundle();
                                    data.putString("engagement_push_notification_data_payload", payload);
                                    if (extData != null) {
                                        data.putString("engagement_notification_payload", extData.toString());
                                    }
                                    Intent launchIntent = new Intent(context, activityClass);
                                    // NEW_TASK together with CLEAR_TASK starts activityClass as
                                    // the root of a fresh task and removes any activities already
                                    // in that task.
                                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    launchIntent.putExtras(data);
                                    // A random request code from 0 to 899999 keeps each
                                    // notification's PendingIntent separate, because
                                    // PendingIntents that differ only in their extras are
                                    // otherwise matched as the same one.
                                    builder.setContentIntent(PendingIntent.getActivity(context, new Random().nextInt(900000), launchIntent, PendingIntent.FLAG_IMMUTABLE));
                                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        // The channel is created only when it is absent, with high
                                        // importance and a vibration pattern; later calls find it
                                        // and skip creation.
                                        NotificationChannel notificationChannel = notificationManager.getNotificationChannel("default_channel_id");
                                        if (notificationChannel == null) {
                                            NotificationChannel channel = new NotificationChannel("default_channel_id", "Default Channel", NotificationManager.IMPORTANCE_HIGH);
                                            channel.enableVibration(true);
                                            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                                            notificationManager.createNotificationChannel(channel);
                                        }
                                    }
                                    // A random id in the same range, so a new notification is
                                    // normally posted beside earlier ones instead of replacing
                                    // them.
                                    notificationManager.notify(new Random().nextInt(900000), builder.build());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else if (jsonObject.has("is_silent") && jsonObject.get("is_silent") != null && jsonObject.getBoolean("is_silent")) {
                    notificationCallback.onSilent();
                }
            } else {
                notificationCallback.onNotHeroPlatform();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles two kinds of extras on an incoming intent: the notification extras written by
     * showNotification, or a kill-state bundle that holds an alert JSON string. Nothing happens
     * unless EngagementManager has an application and a current activity that is not finishing.
     */
    public void handleIntent(final Intent intent, final ActionCallback actionCallback, NotificationCallback notificationCallback) {
        if (EngagementManager.getInstance() != null) {
            if (EngagementManager.getInstance().application != null) {
                if (!EngagementManager.getInstance().currentActivity.isFinishing()) {
                    Bundle data = intent.getExtras();
                    if (data != null) {
                        if (data.containsKey("engagement_push_notification_data_payload")) {
                            String payload = intent.getExtras().getString("engagement_push_notification_data_payload");
                            // When both extras are present, the ext JSON must parse or nothing is
                            // shown. With only the data payload, handlePayload runs without ext
                            // fields, which leads to the plain-text popup for push campaigns.
                            if (payload != null && intent.getExtras().getString("engagement_notification_payload") != null) {
                                JSONObject extData = null;
                                try {
                                    extData = new JSONObject(intent.getExtras().getString("engagement_notification_payload"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (extData != null) {
                                    handlePayload(intent.getExtras().getString("engagement_push_notification_data_payload"), extData, actionCallback);
                                }
                            } else if (intent.getExtras().getString("engagement_push_notification_data_payload") != null) {
                                handlePayload(intent.getExtras().getString("engagement_push_notification_data_payload"), null, actionCallback);
                            }
                            // Both keys are removed from the bundle and from the intent, so a
                            // later handleIntent call with the same intent does not show the
                            // message again.
                            data.remove("engagement_push_notification_data_payload");
                            intent.removeExtra("engagement_push_notification_data_payload");
                            data.remove("engagement_notification_payload");
                            intent.removeExtra("engagement_notification_payload");
                        } else if (data.containsKey("engagement_push_notification_data_payload_in_kill_state")) {
                            if (data.getBundle("engagement_push_notification_data_payload_in_kill_state") != null) {
                                try {
                                    Bundle bundle = data.getBundle("engagement_push_notification_data_payload_in_kill_state");
                                    if (bundle.containsKey("alert") && bundle.get("alert") != null && bundle.getString("alert") != null) {
                                        JSONObject jsonObject = new JSONObject(bundle.getString("alert"));
                                        if (jsonObject.has("is_hero_platform") && jsonObject.get("is_hero_platform") != null && jsonObject.getBoolean("is_hero_platform")) {
                                            if (jsonObject.has("is_silent") && jsonObject.get("is_silent") != null && !jsonObject.getBoolean("is_silent")) {
                                                if (jsonObject.has("user_id") && jsonObject.get("user_id") != null && jsonObject.getString("user_id") != null) {
                                                    if (com.quavalio.utils.PreferenceStore.get("user_id", null) != null && jsonObject.getString("user_id").equalsIgnoreCase(com.quavalio.utils.PreferenceStore.get("user_id", null))) {

                                                        try {
                                                            if (jsonObject.has("track_key") && jsonObject.get("track_key") != null && jsonObject.getString("track_key") != null) {
                                                                com.quavalio.utils.PreferenceStore.put("track_key", jsonObject.getString("track_key"));
                                                            }
                                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                                                            Date date = new Date(System.currentTimeMillis());
                                                            com.quavalio.utils.PreferenceStore.put("campaign_receive_date", sdf.format(date));
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        // An intent carrying a data URI with a host is
                                                        // reported as a "both" event with that URI; any
                                                        // other intent tracks a plain open.
                                                        if (intent != null && intent.getData() != null && intent.getData().getHost() != null && intent.getData().toString() != null) {
                                                            EventTracker.getInstance().trackEvent("both", intent.getData().toString(), new ResponseCallback() {
                                                                @Override
                                                                public void onSuccess(JSONObject jsonObject) {

                                                                }

                                                                @Override
                                                                public void onFailure(String error) {

                                                                }

                                                                @Override
                                                                public void onComplete() {

                                                                }
                                                            });
                                                        } else {
                                                            EventTracker.getInstance().trackOpen(new ResponseCallback() {
                                                                @Override
                                                                public void onSuccess(JSONObject jsonObject) {

                                                                }

                                                                @Override
                                                                public void onFailure(String error) {

                                                                }

                                                                @Override
                                                                public void onComplete() {

                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            } else if (jsonObject.has("is_silent") && jsonObject.get("is_silent") != null && jsonObject.getBoolean("is_silent")) {
                                                notificationCallback.onSilentKillState();
                                            }
                                        } else {
                                            notificationCallback.onNotHeroKillState();

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the in-app form of a payload on the current activity. It needs a user_id equal,
     * ignoring case, to the stored one, and a campaign_type key. getString throws on any missing
     * key it reads, and the outer catch then drops the message after logging.
     */
    private void handlePayload(final String dataPayload, final JSONObject extPayload,
                               final ActionCallback actionCallback) {
        try {
            JSONObject jsonObjectPayload = new JSONObject(dataPayload);
            if (jsonObjectPayload.has("user_id") && jsonObjectPayload.get("user_id") != null && jsonObjectPayload.getString("user_id") != null) {
                if (EngagementManager.getInstance() != null) {
                    if (!EngagementManager.getInstance().currentActivity.isFinishing()) {
                        if (jsonObjectPayload.getString("user_id").equalsIgnoreCase(com.quavalio.utils.PreferenceStore.get("user_id", null))) {
                            if (jsonObjectPayload.getString("campaign_type") != null) {
                                if (jsonObjectPayload.getString("campaign_type").equals("push")) {
                                    if (extPayload != null) {
                                        // Optional styling fields default to empty strings when
                                        // absent.
                                        String pushIcon = extPayload.has("engagement_push_icon") && extPayload.getString("engagement_push_icon") != null ? extPayload.getString("engagement_push_icon") : "";
                                        String pushBackgroundColor = extPayload.has("engagement_push_background_color") && extPayload.getString("engagement_push_background_color") != null ? extPayload.getString("engagement_push_background_color") : "";
                                        String pushLink = extPayload.has("engagement_push_link") && extPayload.getString("engagement_push_link") != null ? extPayload.getString("engagement_push_link") : "";

                                        // Push with title and body
                                        if (extPayload.has("engagement_push_title") && extPayload.getString("engagement_push_title") != null && extPayload.has("engagement_push_body") && extPayload.getString("engagement_push_body") != null) {
                                            final String fPushIcon = pushIcon, fPushBackgroundColor = pushBackgroundColor, fPushLink = pushLink;
                                            // Popup construction is posted to the current
                                            // activity's UI thread, since view work must run there
                                            // whichever thread reached this method.
                                            EngagementManager.getInstance().currentActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        new PopupDialog(EngagementManager.getInstance().currentActivity, extPayload.getString("engagement_push_title"), extPayload.getString("engagement_push_body"), fPushIcon, fPushBackgroundColor, fPushLink, actionCallback).showTimed();
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                        // Push with body only
                                        else if (extPayload.isNull("engagement_push_title") && extPayload.has("engagement_push_body") && extPayload.getString("engagement_push_body") != null) {
                                            final String fPushIcon = pushIcon, fPushBackgroundColor = pushBackgroundColor, fPushLink = pushLink;
                                            EngagementManager.getInstance().currentActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        new PopupDialog(EngagementManager.getInstance().currentActivity, "", extPayload.getString("engagement_push_body"), fPushIcon, fPushBackgroundColor, fPushLink, actionCallback).showTimed();
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                        // Push with title only
                                        else if (extPayload.has("engagement_push_title") && extPayload.getString("engagement_push_title") != null && extPayload.isNull("engagement_push_body")) {
                                            final String fPushIcon = pushIcon, fPushBackgroundColor = pushBackgroundColor, fPushLink = pushLink;
                                            EngagementManager.getInstance().currentActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        new PopupDialog(EngagementManager.getInstance().currentActivity, extPayload.getString("engagement_push_title"), "", fPushIcon, fPushBackgroundColor, fPushLink, actionCallback).showTimed();
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }

                                        // Tracked once for each push that has ext fields,
                                        // whichever popup branch ran.
                                        EventTracker.getInstance().trackOpen(new ResponseCallback() {
                                            @Override
                                            public void onSuccess(JSONObject jsonObject) {

                                            }

                                            @Override
                                            public void onFailure(String error) {

                                            }

                                            @Override
                                            public void onComplete() {

                                            }
                                        });
                                    } else {
                                        // Without ext fields, the payload's data text becomes the
                                        // popup body with no icon, color, link or action callback,
                                        // and no open is tracked.
                                        if (jsonObjectPayload.getString("data") != null) {
                                            EngagementManager.getInstance().currentActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        new PopupDialog(EngagementManager.getInstance().currentActivity, "", jsonObjectPayload.getString("data"), null, null, null, null).showTimed();
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                } else if (jsonObjectPayload.getString("message_type") != null && jsonObjectPayload.getString("message_type").equals("dialogue")) {
                                    if (jsonObjectPayload.getString("inapp_view_link") != null) {
                                        // Positions other than top, bottom and middle show
                                        // nothing, and a missing position key throws and ends the
                                        // method through the outer catch.
                                        if (jsonObjectPayload.getString("position") != null && jsonObjectPayload.getString("position").equals("top")) {
                                            showTopDialog(EngagementManager.getInstance().currentActivity, jsonObjectPayload.getString("inapp_view_link"), jsonObjectPayload.optBoolean("auto_close", true));
                                        } else if (jsonObjectPayload.getString("position") != null && jsonObjectPayload.getString("position").equals("bottom")) {
                                            showBottomDialog(EngagementManager.getInstance().currentActivity, jsonObjectPayload.getString("inapp_view_link"), jsonObjectPayload.optBoolean("auto_close", true));
                                        } else if (jsonObjectPayload.getString("position") != null && jsonObjectPayload.getString("position").equals("middle")) {
                                            showMiddleDialog(EngagementManager.getInstance().currentActivity, jsonObjectPayload.getString("inapp_view_link"), jsonObjectPayload.optBoolean("auto_close", true));
                                        }
                                    }
                                } else if (jsonObjectPayload.getString("message_type") != null && jsonObjectPayload.getString("message_type").equals("full screen")) {
                                    if (jsonObjectPayload.getString("inapp_view_link") != null) {
                                        showFullScreenDialog(EngagementManager.getInstance().currentActivity, jsonObjectPayload.getString("inapp_view_link"), jsonObjectPayload.optBoolean("auto_close", true));
                                    }
                                } else if (jsonObjectPayload.getString("message_type") != null && jsonObjectPayload.getString("message_type").equals("banner")) {
                                    if (jsonObjectPayload.getString("inapp_view_link") != null) {
                                        showBannerDialog(EngagementManager.getInstance().currentActivity, jsonObjectPayload.getString("inapp_view_link"), jsonObjectPayload.optBoolean("auto_close", true));
                                    }
                                }
                            }

                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Constructing WebPageDialog is enough: it loads the url and shows itself when the page
     * finishes, so the instance is not kept.
     */
    private void showTopDialog(final Activity activity, final String url, final boolean autoDismiss) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new WebPageDialog(activity, url, autoDismiss);
            }
        });
    }

    /**
     * As with the top dialog, this only constructs the dialog on the UI thread and keeps no
     * reference, so any display is left to its constructor.
     */
    private void showBottomDialog(final Activity activity, final String url, final boolean autoDismiss) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new BottomWebDialog(activity, url, autoDismiss);
            }
        });
    }

    /**
     * Used for the middle position; built on the UI thread and not kept.
     */
    private void showMiddleDialog(final Activity activity, final String url, final boolean autoDismiss) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CardWebDialog(activity, url, autoDismiss);
            }
        });
    }

    /**
     * Used for the "full screen" message type.
     */
    private void showFullScreenDialog(final Activity activity, final String url, final boolean autoDismiss) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new OverlayWebDialog(activity, url, autoDismiss);
            }
        });
    }

    /**
     * Used for the "banner" message type.
     */
    private void showBannerDialog(final Activity activity, final String url, final boolean autoDismiss) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new FullscreenWebDialog(activity, url, autoDismiss);
            }
        });
    }
}
