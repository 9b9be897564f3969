package com.zalmefen.connect.account;

import com.zalmefen.connect.credentials.SignedOutFixture;

import org.junit.Before;

/** Test base: SignedOutFixture's app and stand-in server, with Sara signed in (ProfileScreens.signInSara). */
public abstract class SignedInFixture extends SignedOutFixture {

    @Before
    public void signIn() {
        ProfileScreens.signInSara(app);
    }
}
