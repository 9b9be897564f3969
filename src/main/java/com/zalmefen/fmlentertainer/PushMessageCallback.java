package com.zalmefen.fmlentertainer;

import com.quavalio.callbacks.NotificationCallback;

/**
 * Told of the push messages that PushNotifier doesn't show (silent ones, other platforms'): the app
 * shows none of them either.
 */
public final class PushMessageCallback implements NotificationCallback {
    @Override
    public void onSilent() {
    }

    @Override
    public void onNotHeroPlatform() {
    }

    @Override
    public void onSilentKillState() {
    }

    @Override
    public void onNotHeroKillState() {
    }
}
