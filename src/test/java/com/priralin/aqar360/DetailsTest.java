/*
 * Opens the Details screen for one listing, given as the AQAR_ID extra, against the listings
 * server that AppTest starts. It checks that the page view loads the listing's web page, that the
 * call button dials the listing's number, and that sharing copies the link or is hidden when the
 * listing has none.
 */
package com.priralin.aqar360;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DetailsTest extends AppTest {

    /**
     * The screen loads its listing in the background, so await polls until contact_number is
     * filled before any button is tested; clicking sooner would act on an empty listing.
     */
    Details open(String id) throws Exception {
        Intent intent = new Intent().putExtra("AQAR_ID", id);
        Details details = Robolectric.buildActivity(Details.class, intent).setup().get();
        await(() -> details.contact_number != null);
        return details;
    }

    @Test
    public void listingDialsAndSharesItsLink() throws Exception {
        Details details = open("1");
        // Robolectric's WebView only records the URL it was given, so the app's own host stays in
        // it: only requests made through AndroidNetworking get the test server's host.
        assertEquals("http://listings.example/AqarForWeb/1", shadowOf((WebView) details.findViewById(R.id.MyWbView)).getLastLoadedUrl());

        details.contact_numberBtn.performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0791111111", dial.getDataString());

        assertEquals(View.VISIBLE, details.shareBtn.getVisibility());
        // Sharing both fills the clipboard and shows a toast, and the next two checks read each of
        // them.
        details.shareBtn.performClick();
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://listings.example/s/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("تم نسخ رابط المشاركة", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listingWithoutLinkHidesShare() throws Exception {
        // Listing 3 has no share link in the server's data, and the button is then INVISIBLE, not
        // GONE.
        assertEquals(View.INVISIBLE, open("3").shareBtn.getVisibility());
    }
}
