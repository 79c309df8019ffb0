package com.calrario.market;

import static org.junit.Assert.assertEquals;

import com.calrario.market.Globals.AccountUtils;

import org.junit.Test;

public class SignInTest extends AppTest {
    @Test
    public void signInStoresTheUserAndShowsTheProfile() {
        startApp();
        signIn("09121234567");
        assertEquals("09121234567", AccountUtils.LoggedInUser.getPhone());
    }
}
