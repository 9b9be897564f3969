// Stand-in for the Braze (Appboy) SDK, which no registry serves. It keeps its state in memory and
// makes no network calls; only the members the app calls are here.
package com.appboy.enums;

public enum NotificationSubscriptionType {
    SUBSCRIBED,
    UNSUBSCRIBED
}
