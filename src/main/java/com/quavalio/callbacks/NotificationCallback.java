package com.quavalio.callbacks;

/**
 * Told about the push payloads PushNotifier does not show: silent ones, and ones not sent by the
 * engagement platform, whether the app was running or started from the notification.
 */
public interface NotificationCallback {
    void onSilent();

    void onNotHeroPlatform();

    void onSilentKillState();

    void onNotHeroKillState();
}
