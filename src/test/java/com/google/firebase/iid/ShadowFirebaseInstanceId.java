package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Subscriber;
import com.google.firebase.heartbeatinfo.HeartBeatInfo;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.platforminfo.UserAgentPublisher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadow.api.Shadow;

import java.util.concurrent.Executor;

/**
 * Test support: the app's sign-out asks for the push token, but tests run without a FirebaseApp;
 * here the device has the token a test sets in {@link #token} (none by default). (In this package to
 * name the constructor's parameter types.)
 */
@Implements(FirebaseInstanceId.class)
@DoNotInstrument
public class ShadowFirebaseInstanceId {
    /** The device's push token as Firebase would issue it; null until generated. */
    public static String token;

    private static final Class<?>[] PARAMETERS = {FirebaseApp.class, zzao.class, Executor.class, Executor.class,
            Subscriber.class, UserAgentPublisher.class, HeartBeatInfo.class, FirebaseInstallationsApi.class};

    @Implementation
    protected void __constructor__(FirebaseApp app, zzao metadata, Executor first, Executor second, Subscriber subscriber,
                                   UserAgentPublisher publisher, HeartBeatInfo heartBeatInfo, FirebaseInstallationsApi installations) {
    }

    @Implementation
    protected static FirebaseInstanceId getInstance() {
        return Shadow.newInstance(FirebaseInstanceId.class, PARAMETERS, new Object[PARAMETERS.length]);
    }

    @Implementation
    protected String getToken() {
        return token;
    }
}
