/*
 * Opens Home with a stored token and waits for its listings to load. It checks what a row shows
 * and that the offer, type and location menus narrow the list in turn until the empty-table
 * message appears. It also checks that a row click, the buttons and logout start the right
 * screens, and that logout clears the token.
 */
package com.priralin.aqar360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {
    Home home;

    @Before
    public void openHome() throws Exception {
        // The stored token gives logoutForgetsTheToken one to remove; commit rather than apply
        // writes it before Home opens.
        database().edit().putString("token", "kept").commit();
        home = Robolectric.buildActivity(Home.class).setup().get();
        // Home shows its progress dialog while the list loads, so its hiding marks the end of each
        // load.
        await(() -> !home.progress.isShowing());
    }

    @Test
    public void rowsShowTheListings() {
        // With no filter chosen, the server sends every listing, so all 5 are rows, and row 0 is
        // listing 1.
        assertEquals(5, home.AqarTable.getAdapter().getCount());
        View row = home.AqarTable.getAdapter().getView(0, null, home.AqarTable);
        assertEquals("عمّان", text(row, R.id.EstateName));
        assertEquals("350", text(row, R.id.EstatePrice));
        assertEquals("#1", text(row, R.id.EstateNumber));
        // The adapter puts a " : " prefix on offer and type, and spaces round the room count, so
        // the checks compare the whole text.
        assertEquals(" : للأجار", text(row, R.id.EstateOffer));
        assertEquals(" : شقة", text(row, R.id.EstateType));
        assertEquals(" 3 ", text(row, R.id.EstateRooms));
        assertEquals(View.INVISIBLE, home.TableMessage.getVisibility());
    }

    @Test
    public void eachFilterReloadsTheList() throws Exception {
        // Item 2 is picked from each menu in turn, and the filters stack: sale leaves 2 listings,
        // then villa leaves 1, then Irbid leaves none.
        choose(home.MenuOfferBtn, 2);
        assertEquals("للبيع", home.MenuOfferBtn.getText().toString());
        assertEquals(2, home.AqarTable.getAdapter().getCount());

        choose(home.MenuTypeBtn, 2);
        assertEquals("فيلا", home.MenuTypeBtn.getText().toString());
        assertEquals(1, home.AqarTable.getAdapter().getCount());

        choose(home.MenuLocationBtn, 2);
        assertEquals("إربد", home.MenuLocationBtn.getText().toString());
        assertEquals(0, home.AqarTable.getAdapter().getCount());
        assertEquals(View.VISIBLE, home.TableMessage.getVisibility());
        assertEquals("Empty table", home.TableMessage.getText().toString());
    }

    @Test
    public void rowOpensItsDetails() {
        // Position 1 is the second row, and it carries listing id "2" to Details.
        home.AqarTable.performItemClick(null, 1, 1);
        assertEquals("2", started(home, Details.class).getStringExtra("AQAR_ID"));
    }

    @Test
    public void buttonsOpenTheirScreens() {
        home.UserRequestBtn.performClick();
        started(home, UserRequest.class);
        home.SettingsBtn.performClick();
        // Settings is also set up from its intent, so a screen that fails to start fails this
        // test.
        Robolectric.buildActivity(Settings.class, started(home, Settings.class)).setup();
    }

    @Test
    public void logoutForgetsTheToken() {
        home.LogoutBtn.performClick();
        assertNull(database().getString("token", null));
        started(home, Login.class);
    }

    /**
     * Clicking a menu shows an AlertDialog, so the latest dialog is the menu, and its list's item
     * click picks the filter; the wait then covers the reload it starts.
     */
    void choose(Button menu, int which) throws Exception {
        menu.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        await(() -> !home.progress.isShowing());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
