/*
 * Checks the request form. Address, name and phone are checked in that order, and the first one
 * too short gets a toast while nothing is sent. A good request reaches the server with its time
 * and clears the fields, and a phone the server refuses leaves them as typed.
 */
package com.priralin.aqar360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UserRequestTest extends AppTest {
    UserRequest request;

    @Before
    public void openScreen() {
        request = Robolectric.buildActivity(UserRequest.class).setup().get();
    }

    /**
     * Fills all three fields and submits, so each case sets every field.
     */
    void fill(String address, String name, String phone) {
        request.userAddress.setText(address);
        request.userName.setText(name);
        request.userPhone.setText(phone);
        request.RequestBtn.performClick();
    }

    @Test
    public void eachShortFieldToastsInTurnAndSendsNothing() {
        // "ab" fails every field, so only the first failing one's toast shows; each later call
        // fixes one more field to reach the next message.
        fill("ab", "ab", "ab");
        assertEquals("الرجاء كتابة العنوان", ShadowToast.getTextOfLatestToast());
        fill("عمان", "ab", "ab");
        assertEquals("الرجاء كتابة الاسم", ShadowToast.getTextOfLatestToast());
        fill("عمان", "أحمد", "ab");
        assertEquals("الرجاء كتابة رقم الهاتف", ShadowToast.getTextOfLatestToast());
        // A progress dialog that never showed means no request was sent.
        assertFalse(request.progress.isShowing());
    }

    @Test
    public void goodRequestIsSentWithItsTimeAndClearsTheFields() throws Exception {
        // The sent time has only whole seconds, so before is cut to the second. For example,
        // 12:00:05.700 becomes 12:00:05.000, and a request sent in that second parses to 05.000
        // and still passes.
        long before = System.currentTimeMillis() / 1000 * 1000;
        fill("عمان", "أحمد", "0791234567");
        await(() -> !request.progress.isShowing());

        assertEquals("تم إرسال طلبك", ShadowToast.getTextOfLatestToast());
        assertEquals("", request.userAddress.getText().toString() + request.userName.getText() + request.userPhone.getText());
        // The server keeps the form of each accepted request, so the last entry is this one.
        Map<String, String> sent = server.requests.get(server.requests.size() - 1);
        assertEquals("أحمد", sent.get("name"));
        long time = new SimpleDateFormat("dd/MM/yyyy HH:mm ss").parse(sent.get("time")).getTime();
        assertTrue(time >= before && time <= System.currentTimeMillis());
    }

    @Test
    public void refusedRequestKeepsTheFields() throws Exception {
        // "07x9" passes the app's length check but not the server's digits-only check, so the
        // server refuses it and the fields stay filled.
        fill("عمان", "أحمد", "07x9");
        await(() -> !request.progress.isShowing());

        assertEquals("رقم الهاتف غير صحيح", ShadowToast.getTextOfLatestToast());
        assertEquals("07x9", request.userPhone.getText().toString());
    }
}
