package com.zalmefen.connect.common;

import android.content.Context;

/** Test support: forgets the stored sign-in as sign-out does, so a session doesn't reach later tests. */
public final class StoredLogin {
    private StoredLogin() {
    }

    public static void clear(Context context) {
        UserPrefs.clearUserData(context);
    }
}
