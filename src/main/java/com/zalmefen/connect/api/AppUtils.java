/*
 * Reads the app's version name and checks email syntax, returning "" or false instead of throwing
 * when either fails.
 */
package com.zalmefen.connect.api;

import android.content.pm.PackageManager;
import android.util.Patterns;

import com.zalmefen.fmlentertainer.AppClass;

public final class AppUtils {

    public static String getVersionName() {

        String versionName = "";

        try {

            versionName = AppClass.getAppContext().getPackageManager().getPackageInfo(AppClass.getAppContext().getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static boolean isValidEmail(CharSequence target) {

        if (target == null) return false;

        try {

            return Patterns.EMAIL_ADDRESS.matcher(target).matches();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


}
