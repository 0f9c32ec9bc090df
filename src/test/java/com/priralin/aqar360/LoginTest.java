/*
 * Checks the Login screen. The launcher opens it, the guest button stores a fixed token, and a
 * stored token goes straight on to Home. Phone sign-in takes two clicks: the first registers the
 * number and turns the field into a code field, the second sends the code and stores the token.
 * Refused input, an unreachable server and the conversion of Arabic digits are checked too.
 */
package com.priralin.aqar360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void guestGoesOnToHome() {
        // The manifest's launcher entry must name Login, so this checks the start screen as well.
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

        // No click is needed: a stored token starts Home while the screen is being set up.
        started(Robolectric.buildActivity(Login.class).setup().get(), Home.class);
    }

    @Test
    public void signsInWithTheCodeSentByPhone() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The server runs in this JVM and prints the code it would text, so the output is caught
        // by swapping System.out. It is put back in finally, so later tests print normally even if
        // the wait fails.
        PrintStream console = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true));
        try {
            // The number is typed in two sets of Arabic digits; the app sends it as 0791234567,
            // which is the number the pattern at the code step looks for.
            login.PhoneNumber.setText("٠٧٩۱۲۳۴۵۶۷");
            login.LoginBtn.performClick();
            await(() -> !login.progress.isShowing());
        } finally {
            System.setOut(console);
        }
        // After the number is accepted, the same field and button are reused for the code, and the
        // tag "otp" marks the second step.
        assertEquals("", login.PhoneNumber.getText().toString());
        assertEquals("كود التفعيل", login.PhoneNumber.getHint().toString());
        assertEquals("تفعيل", login.LoginBtn.getText().toString());
        assertEquals("otp", login.LoginBtn.getTag());

        // (?s) lets .* cross the line breaks of other printed output, so only the digits after
        // this number's message remain.
        login.PhoneNumber.setText(sms.toString().replaceAll("(?s).*SMS to 0791234567: code (\\d+).*", "$1"));
        login.LoginBtn.performClick();
        await(() -> !login.progress.isShowing());

        assertNotNull(database().getString("token", null));
        started(login, Home.class);
    }

    @Test
    public void refusedPhoneOrCodeToastsAndStays() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // "07x" holds a letter, so the server refuses it; the tag stays null and the screen is
        // still on the first step.
        login.PhoneNumber.setText("07x");
        login.LoginBtn.performClick();
        await(() -> !login.progress.isShowing());
        assertEquals("رقم الهاتف غير صحيح", ShadowToast.getTextOfLatestToast());
        assertNull(login.LoginBtn.getTag());

        login.PhoneNumber.setText("0790000000");
        login.LoginBtn.performClick();
        await(() -> !login.progress.isShowing());
        // The code "x" is refused after a good number is registered, so no token is stored and no
        // screen is started.
        login.PhoneNumber.setText("x");
        login.LoginBtn.performClick();
        await(() -> !login.progress.isShowing());
        assertEquals("كود التفعيل غير صحيح", ShadowToast.getTextOfLatestToast());
        assertNull(database().getString("token", null));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unreachableServerEndsTheWait() throws Exception {
        String host = System.getProperty("androidnetworking.host");
        // Nothing listens on port 1, so the request fails and the error path must still hide the
        // progress dialog; the host is put back in finally for the other tests.
        System.setProperty("androidnetworking.host", "http://127.0.0.1:1");
        try {
            Login login = Robolectric.buildActivity(Login.class).setup().get();
            login.PhoneNumber.setText("0791234567");
            login.LoginBtn.performClick();
            await(() -> !login.progress.isShowing());
            assertNull(login.LoginBtn.getTag());
        } finally {
            System.setProperty("androidnetworking.host", host);
        }
    }

    @Test
    public void arabicDigitsBecomeLatin() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Both digit sets map to 0 to 9, while spaces, "+" and letters pass through unchanged.
        assertEquals("0123456789 0123456789 +a", login.ToEnglishNumbers("٠١٢٣٤٥٦٧٨٩ ۰۱۲۳۴۵۶۷۸۹ +a"));
    }
}
