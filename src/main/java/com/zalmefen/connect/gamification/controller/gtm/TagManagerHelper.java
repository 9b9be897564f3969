/*
 * Links the app to Google Tag Manager in two ways. pushScreenEvent adds a named event with a
 * screenName entry to the data layer, but only while the feature flag is on. The nested classes
 * provide the increment and mod macros and the custom_tag tag that a loaded container calls.
 * ContainerLoadListener registers them whenever a container appears.
 */
package com.zalmefen.connect.gamification.controller.gtm;

import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.zalmefen.connect.wlutils.FeatureFlags;
import com.zalmefen.fmlentertainer.AppClass;

import java.util.Map;

public final class TagManagerHelper {

    public static void pushScreenEvent(String screenName, String Event) {
        if (FeatureFlags.tagManagerEnabled) {
            // Any exception from Tag Manager is printed and swallowed, so tracking never fails the
            // caller.
            try {
                TagManager.getInstance(AppClass.getAppContext())
                        .getDataLayer()
                        .pushEvent(Event,
                                DataLayer.mapOf("screenName",
                                        screenName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    static final class ContainerLoadListener implements ContainerHolder.ContainerAvailableListener {

        private ContainerLoadListener() {
        }

        ContainerLoadListener(byte ignored) {
            this();
        }

        static void registerCallbacks(Container container) {
            // Each registration gets fresh callback objects, so increment and mod never share a
            // counter, and each new container starts increment over from zero.
            container.registerFunctionCallMacroCallback("increment", new CustomMacroCallback());
            container.registerFunctionCallMacroCallback("mod", new CustomMacroCallback());
            container.registerFunctionCallTagCallback("custom_tag", new CustomTagCallback());
        }

        @Override
        public final void onContainerAvailable(ContainerHolder containerHolder, String s) {
            if (containerHolder != null) {
                Container container = containerHolder.getContainer();

                if (container != null) {
                    registerCallbacks(container);
                }
            }
        }

    }

    // Define macro and tag callbacks.
    static final class CustomMacroCallback implements Container.FunctionCallMacroCallback {
        private int counter;

        private CustomMacroCallback() {
        }

        CustomMacroCallback(byte ignored) {
            this();
        }

        @Override
        public final Object getValue(String name, Map<String, Object> params) {
            if ("increment".equals(name)) {
                // Pre-increment, so the first call returns 1, the next 2, and so on for this
                // instance.
                return ++counter;
            } else if ("mod".equals(name)) {
                // key1 must be boxed as a Long and key2 must be a numeric string. For example,
                // key1=17 and key2="5" give 17 % 5 = 2 as a long. A key2 of "0" throws
                // ArithmeticException, and non-numeric text throws NumberFormatException.
                return ((long) params.get("key1")) % Integer.valueOf((String) params.get("key2"));
            } else {
                // Any other macro name routed to this callback fails loudly rather than returning
                // a value.
                throw new IllegalArgumentException("Custom macro name: " + name
                        + " is not supported.");
            }


        }
    }

    static final class CustomTagCallback implements Container.FunctionCallTagCallback
    {

        private CustomTagCallback() {
        }

        CustomTagCallback(byte ignored) {
            this();
        }

        @Override
        public final void execute(String tagName, Map<String, Object> parameters) {
            return ;
        }

    }
}
