/*
 * Constant aliases for ids from the app's generated R class. The private constructors keep these
 * holders from being instantiated.
 */
package com.garravio;

import com.zalmefen.fmlentertainer.R;

/**
 * Resource ids used by this package, taken from the app's R.
 */
public final class Res {

    private Res() {
    }

    public static final class Style {
        /**
         * AppResources.StyleRes.dialog_theme points at this same style.
         */
        public static final int dialog = R.style.dialog_style_simple;

        private Style() {
        }
    }

    public static final class Layout {
        public static final int actionDialog = R.layout.action_dialog;

        private Layout() {
        }
    }

    public static final class Id {
        public static final int message = R.id.message;
        public static final int cancel = R.id.cancel;
        public static final int confirm = R.id.confirm;
        public static final int later = R.id.later;

        private Id() {
        }
    }
}
