/*
 * Constant holders that map the engagement client's resource names to ids in the app's generated
 * R, plus one platform animation style. The private constructors keep them from being
 * instantiated.
 */
package com.quavalio;

import com.zalmefen.fmlentertainer.R;

/**
 * Resources used by the engagement client, taken from the app's R.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class StringRes {
        /**
         * The notification title reuses the app's name string.
         */
        public static final int notification_title = R.string.app_name;
        public static final int default_notification_message = R.string.default_notification_message;

        private StringRes() {
        }
    }

    public static final class ColorRes {
        public static final int notification_color = R.color.notification_color;

        private ColorRes() {
        }
    }

    public static final class StyleRes {
        public static final int dialog_theme = R.style.dialog_style_simple;
        /**
         * Comes from the platform's android.R, not from the app's R.
         */
        public static final int dialog_animation = android.R.style.Animation_Dialog;

        private StyleRes() {
        }
    }

    public static final class LayoutRes {
        /**
         * InAppWebDialog inflates this one layout for every placement and looks up the three ids
         * below in it.
         */
        public static final int top_web_dialog = R.layout.engagement_web_dialog;

        private LayoutRes() {
        }
    }

    public static final class IdRes {
        public static final int card_view = R.id.card_view;
        public static final int web_view = R.id.web_view;
        public static final int close_button = R.id.close_button;

        private IdRes() {
        }
    }
}
