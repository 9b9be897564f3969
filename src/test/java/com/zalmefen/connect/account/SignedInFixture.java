package com.zalmefen.connect.account;

import com.zalmefen.connect.common.StoredLogin;
import com.zalmefen.fmlentertainer.AppClass;

import org.junit.After;
import org.junit.Before;

import standin.ApiServer;
import standin.AppServer;

/** Test base: Sara signed in (ProfileScreens.signedInApp) with the stand-in server running; signed out after. */
public abstract class SignedInFixture {
    protected AppClass app;
    protected ApiServer server;

    @Before
    public void startAppServer() throws Exception {
        app = ProfileScreens.signedInApp();
        server = AppServer.start(app);
    }

    @After
    public void stopAppServer() {
        server.stop();
        StoredLogin.clear(app);
    }
}
