// Stand-in for the Braze (Appboy) SDK, which no registry serves. It keeps its state in memory and
// makes no network calls; only the members the app calls are here.
package com.appboy.configuration;

public class AppboyConfig {
    public final String apiKey;
    public final boolean pushHtmlRenderingEnabled;
    public final boolean pushDeepLinkBackStackActivityEnabled;
    public final Class<?> pushDeepLinkBackStackActivityClass;
    public final boolean inAppMessageTestPushEagerDisplayEnabled;
    public final boolean newsfeedVisualIndicatorOn;
    public final boolean handlePushDeepLinksAutomatically;
    public final String smallNotificationIcon;
    public final String largeNotificationIcon;
    public final String defaultNotificationChannelName;
    public final String defaultNotificationChannelDescription;

    /**
     * A setter that is never called leaves its field null or false here, whereas the SDK falls
     * back to the value in the app's braze.xml or appboy.xml resources.
     */
    private AppboyConfig(Builder builder) {
        apiKey = builder.apiKey;
        pushHtmlRenderingEnabled = builder.pushHtmlRenderingEnabled;
        pushDeepLinkBackStackActivityEnabled = builder.pushDeepLinkBackStackActivityEnabled;
        pushDeepLinkBackStackActivityClass = builder.pushDeepLinkBackStackActivityClass;
        inAppMessageTestPushEagerDisplayEnabled = builder.inAppMessageTestPushEagerDisplayEnabled;
        newsfeedVisualIndicatorOn = builder.newsfeedVisualIndicatorOn;
        handlePushDeepLinksAutomatically = builder.handlePushDeepLinksAutomatically;
        smallNotificationIcon = builder.smallNotificationIcon;
        largeNotificationIcon = builder.largeNotificationIcon;
        defaultNotificationChannelName = builder.defaultNotificationChannelName;
        defaultNotificationChannelDescription = builder.defaultNotificationChannelDescription;
    }

    public static class Builder {
        private String apiKey;
        private boolean pushHtmlRenderingEnabled;
        private boolean pushDeepLinkBackStackActivityEnabled;
        private Class<?> pushDeepLinkBackStackActivityClass;
        private boolean inAppMessageTestPushEagerDisplayEnabled;
        private boolean newsfeedVisualIndicatorOn;
        private boolean handlePushDeepLinksAutomatically;
        private String smallNotificationIcon;
        private String largeNotificationIcon;
        private String defaultNotificationChannelName;
        private String defaultNotificationChannelDescription;

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setPushHtmlRenderingEnabled(boolean enabled) {
            this.pushHtmlRenderingEnabled = enabled;
            return this;
        }

        public Builder setPushDeepLinkBackStackActivityEnabled(boolean enabled) {
            this.pushDeepLinkBackStackActivityEnabled = enabled;
            return this;
        }

        public Builder setPushDeepLinkBackStackActivityClass(Class<?> activityClass) {
            this.pushDeepLinkBackStackActivityClass = activityClass;
            return this;
        }

        public Builder setInAppMessageTestPushEagerDisplayEnabled(boolean enabled) {
            this.inAppMessageTestPushEagerDisplayEnabled = enabled;
            return this;
        }

        public Builder setNewsfeedVisualIndicatorOn(boolean on) {
            this.newsfeedVisualIndicatorOn = on;
            return this;
        }

        public Builder setHandlePushDeepLinksAutomatically(boolean enabled) {
            this.handlePushDeepLinksAutomatically = enabled;
            return this;
        }

        public Builder setSmallNotificationIcon(String iconName) {
            this.smallNotificationIcon = iconName;
            return this;
        }

        public Builder setLargeNotificationIcon(String iconName) {
            this.largeNotificationIcon = iconName;
            return this;
        }

        public Builder setDefaultNotificationChannelName(String name) {
            this.defaultNotificationChannelName = name;
            return this;
        }

        public Builder setDefaultNotificationChannelDescription(String description) {
            this.defaultNotificationChannelDescription = description;
            return this;
        }

        public AppboyConfig build() {
            return new AppboyConfig(this);
        }
    }
}
