/*
 * Robolectric tests for the home screen against a local backend loaded from the home data file
 * before each test. startHome() gives the location shadow a last known network position before
 * starting logged in, because the city and weather are looked up from it. startOnPageZero() also
 * moves the pager to item 0, where the last readings and the three family contacts are shown.
 * Tests check view texts, dialogs, started intents and the contacts object that the server updates
 * when a contact is saved. pixel() compares picture colours through MASK, so changes in the low
 * bits of each channel do not break equality.
 */
package com.telratix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.ViewController.Custom.CustomEditFamilyDialogClass;
import com.telratix.ViewController.HealthActivity;
import com.telratix.ViewController.HomeActivity;
import com.telratix.ViewController.UserBPInformationActivity;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {
    /**
     * Denied or granted through the application shadow so the tests can take both the
     * permission-request path and the dial path.
     */
    private static final String CALL_PHONE = "android.permission.CALL_PHONE";
    /**
     * Keeps alpha and the top four bits of each colour channel; Color.RED, 0xFFFF0000, masks to
     * 0xFFF00000, and any near-red pixel that differs only in the low bits gives the same value.
     */
    private static final int MASK = 0xFFF0F0F0;

    @Before
    public void homeData() throws Exception {
        server = BackendServer.start(18080, "src/test/data/home-data.json");
    }

    /** Starts the app logged in with the phone in Xinyi District, Taipei (the app asks the network provider). */
    private Activity startHome() {
        // A last known network location gives the city and weather lookups a position.
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(25.033);
        l.setLongitude(121.5654);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
        return startLoggedIn();
    }

    private Activity startOnPageZero() {
        Activity home = startHome();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(0);
        return home;
    }

    /** The image's corner colour to JPEG precision (0 without a picture). */
    private static int pixel(Activity a, int imageId) {
        Drawable d = ((ImageView) a.findViewById(imageId)).getDrawable();
        // A null drawable fails instanceof, so a view without a picture also gives 0, which no
        // masked opaque colour can equal.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(0, 0) & MASK : 0;
    }

    private JsonObject contacts() {
        // Saving a contact changes this object in the server data, so tests poll it to learn when
        // the save has arrived.
        return wearer().getAsJsonObject("contacts");
    }

    @Test
    public void homePageShowsWearerCityWeatherAndDate() {
        Activity home = startHome();
        assertEquals("Lin Chen", text(home, R.id.home_main_user_name));
        assertEquals("Taipei", text(home, R.id.home_main_text_city));
        // the weather stand-in reports 17.2 °C there; the app shows the whole degrees plus 4
        assertEquals("21°C", text(home, R.id.home_main_text_temp));
        Date now = new Date();
        // The three date views split the date into year and month, day of month, and the English
        // day name.
        assertEquals(new SimpleDateFormat("yyyy MM").format(now), text(home, R.id.home_main_text_date_year));
        assertEquals(new SimpleDateFormat("dd").format(now), text(home, R.id.home_main_text_date_date));
        assertEquals(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(now), text(home, R.id.home_main_text_date_week));
        // a second start within the hour keeps the weather of the first
        PreferenceConstant.setWeatherTemp(app, 30);
        // The stored 30 wins over the 21 that a fresh lookup would give.
        assertEquals("30°C", text(startHome(), R.id.home_main_text_temp));
    }

    @Test
    public void failedCityLookupStillOpensHome() {
        // a place without coordinates makes the geocoder stand-in answer with an error
        server.data().getAsJsonArray("places").add(new JsonObject());
        Activity home = startHome();
        // The lookup error must not stop the home activity or its user name from showing.
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals("Lin Chen", text(home, R.id.home_main_user_name));
    }

    @Test
    public void longPressPicksTheBackgroundThatEveryScreenShows() throws Exception {
        Activity home = startHome();
        // A long press on the home fragment starts the picture pick, and pickPicture supplies a
        // red image.
        home.findViewById(R.id.fragment_home).performLongClick();
        pickPicture(home, Color.RED);
        assertNotNull(PreferenceConstant.getMainBackGround(app));
        assertEquals(Color.RED & MASK, pixel(home, R.id.mainBackground));
        // Another screen opened afterwards must use the same stored background.
        Activity bp = openFromSideBar(home, R.id.side_user_bp);
        assertEquals(UserBPInformationActivity.class, bp.getClass());
        assertEquals(Color.RED & MASK, pixel(bp, R.id.mainBackground));
    }

    @Test
    public void doctorHotlineAsksPermissionThenDialsAndHealthPageOpensAndCloses() {
        Activity home = startHome();
        // With CALL_PHONE denied, confirming asks for the permission and no call intent starts;
        // once it is granted, the same taps dial the hotline.
        shadowOf(app).denyPermissions(CALL_PHONE);
        home.findViewById(R.id.home_doctor).performClick();
        assertEquals("拨打电话", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        clickYes();
        assertEquals(CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(CALL_PHONE);
        home.findViewById(R.id.home_doctor).performClick();
        clickYes();
        assertEquals(Intent.ACTION_CALL + " tel:4000000000", started());

        // The health page is opened from home, and its close button must finish it.
        home.findViewById(R.id.home_health).performClick();
        Activity health = follow();
        assertEquals(HealthActivity.class, health.getClass());
        health.findViewById(R.id.doctor_close_btn).performClick();
        assertTrue(health.isFinishing());
    }

    @Test
    public void pageZeroShowsLastReadingsAndFamily() {
        Activity home = startOnPageZero();
        assertEquals("128 / 82", text(home, R.id.left_information1));
        assertEquals("6.1", text(home, R.id.left_information2)); // 110 mg/dL
        assertEquals("mmol/L", text(home, R.id.home_sec_bs_unit));
        // The third slot has no contact, so its empty name and phone leave two trailing spaces in
        // the joined string.
        assertEquals("Amy 0933111222 Ben 0933222333  ", text(home, R.id.left_family1_name) + " " + text(home, R.id.left_family1_phone) + " "
                + text(home, R.id.left_family2_name) + " " + text(home, R.id.left_family2_phone) + " " + text(home, R.id.left_family3_name) + " " + text(home, R.id.left_family3_phone));
        for (int id : new int[]{R.id.left_family1_image, R.id.left_family2_image, R.id.left_family3_image}) {
            assertEquals(R.drawable.icon_user_default, imageRes(home, id));
        }
    }

    @Test
    public void bloodSugarInMgPerDlAndMissingReadings() {
        // False selects mg/dL instead of mmol/L.
        PreferenceConstant.setBloodSugarSettingUnit(app, false);
        Activity home = startOnPageZero();
        // 6.1 mmol/L times 18 is cut, not rounded
        assertEquals("109", text(home, R.id.left_information2));
        // 6.1 times 18 is 109.8, shown as 109.
        assertEquals("mg/dL", text(home, R.id.home_sec_bs_unit));

        // Without bp and bs data, both reading views fall back to "No data" on a fresh start.
        wearer().remove("bp");
        wearer().remove("bs");
        home = startOnPageZero();
        assertEquals("No data", text(home, R.id.left_information1));
        assertEquals("No data", text(home, R.id.left_information2));
    }

    @Test
    public void callFamilyContactAfterConfirmOrAskForAPhone() {
        Activity home = startOnPageZero();
        // A tap shows the contact's phone in a confirmation dialog, and yes dials it.
        home.findViewById(R.id.left_family1_all).performClick();
        assertEquals("0933111222", message());
        clickYes();
        assertEquals(Intent.ACTION_CALL + " tel:0933111222", started());

        shadowOf(app).denyPermissions(CALL_PHONE);
        home.findViewById(R.id.left_family2_all).performClick();
        clickYes();
        // The permission request for a family call uses request code 3.
        assertEquals(3, shadowOf(home).getLastRequestedPermission().requestCode);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(app).getNextStartedActivity().getAction());

        // The third slot has no phone, so it shows the add-phone dialog and starts nothing.
        home.findViewById(R.id.left_family3_all).performClick();
        assertEquals(app.getString(R.string.pop_dialog_please_add_phone), message());
        assertNull(started());
    }

    @Test
    public void longPressOnAFamilyContactOnlyOpensItsEditor() {
        Activity home = startOnPageZero();
        for (int row : new int[]{R.id.left_family1_all, R.id.left_family2_all, R.id.left_family3_all}) {
            // Each dialog is dismissed before the next long press, so dialog() returns the editor
            // opened for that row.
            longPress(home.findViewById(row));
            assertTrue(dialog() instanceof CustomEditFamilyDialogClass);
            dialog().dismiss();
        }
    }

    @Test
    public void editFamilyContactSavesOnServerAndUploadsPhoto() throws Exception {
        Activity home = startOnPageZero();
        home.findViewById(R.id.left_family3_all).performLongClick();
        Dialog d = dialog();
        assertEquals("Enter name", ((EditText) d.findViewById(R.id.edit_family_input_name)).getHint().toString());
        ((EditText) d.findViewById(R.id.edit_family_input_name)).setText("Cara");
        ((EditText) d.findViewById(R.id.edit_family_input_phone)).setText("0955666777");
        d.findViewById(R.id.edit_family_ok).performClick();
        // Saving reaches the server asynchronously, so the test waits on the stored phone before
        // reading the name.
        waitFor(() -> contacts().get("familyPhone3").getAsString().equals("0955666777"));
        assertEquals("Cara", contacts().get("familyName3").getAsString());
        assertEquals("Cara 0955666777", text(home, R.id.left_family3_name) + " " + text(home, R.id.left_family3_phone));

        home.findViewById(R.id.left_family1_all).performLongClick();
        dialog().findViewById(R.id.edit_family_image).performClick();
        pickPicture(home, Color.BLUE);
        dialog().findViewById(R.id.edit_family_ok).performClick();
        // The uploaded photo is stored as an icon URL ending in a path built from the watch's
        // number and the slot.
        waitFor(() -> contacts().getAsJsonArray("familyIconList").get(0).getAsString().endsWith("/photos/860000000000001-family1.jpg"));
        waitFor(() -> pixel(home, R.id.left_family1_image) == (Color.BLUE & MASK));
        // untouched fields keep the contact's name and phone
        assertEquals("Amy 0933111222", contacts().get("familyName1").getAsString() + " " + contacts().get("familyPhone1").getAsString());

        // the next start shows the photo the server keeps
        Activity again = startOnPageZero();
        // A fresh start must load slot 1's photo from the URL the server keeps, not from the
        // earlier screen.
        waitFor(() -> pixel(again, R.id.left_family1_image) == (Color.BLUE & MASK));
    }
}
