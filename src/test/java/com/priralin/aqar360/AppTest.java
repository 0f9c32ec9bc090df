package com.priralin.aqar360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.util.function.BooleanSupplier;

import listings.ListingsServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the app under Robolectric against the listings server stand-in, started on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static ListingsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ListingsServer(0);
        System.setProperty("androidnetworking.host", "http://127.0.0.1:" + server.server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startPicasso() {
        // Android makes the manifest's providers at start; Robolectric only when asked.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    static SharedPreferences database() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DATABASE", Context.MODE_PRIVATE);
    }

    /** Lets the background requests answer and runs what they post to the main thread, until done. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
