package com.garravio;

import android.os.Build;

import java.io.File;

/**
 * Root detection: a test-keys build, or an su binary in one of the usual Android locations.
 */
public final class RootChecker {
    private static final String[] SU_DIRS = {
            "/sbin/", "/system/bin/", "/system/xbin/", "/system/sd/xbin/", "/system/bin/failsafe/",
            "/data/local/", "/data/local/bin/", "/data/local/xbin/", "/su/bin/", "/vendor/bin/"
    };

    public static boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String dir : SU_DIRS) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
