package com.zalmefen.connect.credentials;

import com.zalmefen.connect.common.StoredLogin;
import com.zalmefen.connect.homecontrolers.HomeTestSupport;
import com.zalmefen.fmlentertainer.AppClass;

import org.junit.After;
import org.junit.Before;

import standin.ApiServer;
import standin.AppServer;

/**
 * Test base: the app signed out, at its start (home's first-visit prompts answered), with the
 * stand-in server running; any sign-in is forgotten after.
 */
public abstract class SignedOutFixture {
    protected AppClass app;
    protected ApiServer server;

    @Before
    public void startAppServer() throws Exception {
        app = HomeTestSupport.quietApp();
        server = AppServer.start(app);
    }

    @After
    public void stopAppServer() {
        StoredLogin.clear(app);
        server.stop();
    }
}
