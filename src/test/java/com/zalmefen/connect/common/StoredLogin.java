package com.zalmefen.connect.common;

import android.content.Context;

import com.google.gson.Gson;
import com.zalmefen.connect.models.ModelLoginInfo;

/** Test support: a sign-in stored as the app stores the server's answer, and forgotten as sign-out does. */
public final class StoredLogin {
    private StoredLogin() {
    }

    /** Keeps a sign-in answer of the user with the session the server opened (UserPrefs.saveLoginInfo). */
    public static void signIn(Context context, String userId, String sessionToken) {
        ModelLoginInfo answer = new Gson().fromJson("{\"user_id\":\"" + userId + "\",\"is_demographics_updated\":\"1\","
                + "\"validation_params\":{\"session_token\":\"" + sessionToken + "\",\"__i\":\"" + userId + "\"}}", ModelLoginInfo.class);
        UserPrefs.saveLoginInfo(answer, context);
    }

    public static void clear(Context context) {
        UserPrefs.clearUserData(context);
    }
}
