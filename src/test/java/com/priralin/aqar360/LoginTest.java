package com.priralin.aqar360;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTest {

    @Test
    public void guestGoesOnToHome() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.priralin.aqar360");
        assertEquals(Login.class.getName(), launch.getComponent().getClassName());
        Login login = Robolectric.buildActivity(Login.class, launch).setup().get();

        login.SkipBtn.performClick();

        assertEquals("guestusertoken", database().getString("token", null));
        started(login, Home.class);
    }

    @Test
    public void keptTokenOpensHomeAtOnce() {
        database().edit().putString("token", "kept").commit();

        started(Robolectric.buildActivity(Login.class).setup().get(), Home.class);
    }
}
