package com.telratix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.ViewController.EventRemindActivity;
import com.telratix.ViewController.HealthActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTestBase {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Starts the app logged in with the phone in Xinyi District, Taipei (the network provider is the one the app picks). */
    private Activity startHome() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(25.033);
        l.setLongitude(121.5654);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
        return startLoggedIn();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int pixel(Activity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.mainBackground)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    /** Answers the gallery pick the activity asked for with a picture of one colour, put in the phone's gallery. */
    private void pickPicture(Activity a, int color) throws Exception {
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        Cursor c = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        File f = new File(c.getString(0));
        c.close();
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor(() -> true);
    }

    @Test
    public void homePageShowsWearerCityWeatherAndDate() {
        Activity home = startHome();
        assertEquals("Lin Chen", text(home, R.id.home_main_user_name));
        assertEquals("Taipei", text(home, R.id.home_main_text_city));
        // the stand-in reports 17.2 °C there; the app shows the whole degrees plus 4
        assertEquals("21°C", text(home, R.id.home_main_text_temp));
        Date now = new Date();
        assertEquals(new SimpleDateFormat("yyyy MM").format(now), text(home, R.id.home_main_text_date_year));
        assertEquals(new SimpleDateFormat("dd").format(now), text(home, R.id.home_main_text_date_date));
        assertEquals(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(now), text(home, R.id.home_main_text_date_week));
    }

    @Test
    public void longPressPicksTheBackgroundThatEveryScreenShows() throws Exception {
        Activity home = startHome();
        home.findViewById(R.id.fragment_home).performLongClick();
        pickPicture(home, Color.RED);
        assertNotNull(PreferenceConstant.getMainBackGround(app));
        System.out.println("PIXH " + Integer.toHexString(pixel(home)));
        home.findViewById(R.id.side_user_event_remind).performClick();
        Activity remind = follow();
        assertEquals(EventRemindActivity.class, remind.getClass());
        System.out.println("PIX " + Integer.toHexString(pixel(home)) + " " + Integer.toHexString(pixel(remind)));
    }

    @Test
    public void doctorHotlineAskesPermissionThenDialsAndHealthPageOpensAndCloses() {
        Activity home = startHome();
        shadowOf(app).denyPermissions("android.permission.CALL_PHONE");
        home.findViewById(R.id.home_doctor).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("TITLE " + shadowOf(d).getTitle());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        System.out.println("PERM " + shadowOf(home).getLastRequestedPermission());
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app).grantPermissions("android.permission.CALL_PHONE");
        home.findViewById(R.id.home_doctor).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        home.findViewById(R.id.home_health).performClick();
        Activity health = follow();
        assertEquals(HealthActivity.class, health.getClass());
        health.findViewById(R.id.doctor_close_btn).performClick();
        assertTrue(health.isFinishing());
    }

    @Test
    public void pageZeroShowsLastReadingsAndFamily() {
        Activity home = startHome();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(0);
        for (int id : new int[]{R.id.left_information1, R.id.left_information2, R.id.home_sec_bs_unit, R.id.left_family1_name, R.id.left_family1_phone, R.id.left_family2_name, R.id.left_family3_name})
            System.out.println("TXT " + app.getResources().getResourceEntryName(id) + " = " + text(home, id));
        System.out.println("IMG " + shadowOf(((ImageView) home.findViewById(R.id.left_family1_image)).getDrawable()).getCreatedFromResId() + " " + R.drawable.icon_user_default);
    }

    @Test
    public void callFamilyContact() {
        Activity home = startHome();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(0);
        home.findViewById(R.id.left_family1_all).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DLG " + d.getClass() + " " + ((TextView) d.findViewById(android.R.id.message)).getText());
        ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        System.out.println("CALL " + call);
        home.findViewById(R.id.left_family3_all).performClick();
        d = ShadowDialog.getLatestDialog();
        System.out.println("DLG " + d.getClass() + " " + ((TextView) d.findViewById(android.R.id.message)).getText());
    }

    @Test
    public void editFamilyContact() throws Exception {
        Activity home = startHome();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(0);
        home.findViewById(R.id.left_family3_all).performLongClick();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DLG " + d.getClass() + " " + ((EditText) d.findViewById(R.id.edit_family_input_name)).getHint());
        ((EditText) d.findViewById(R.id.edit_family_input_name)).setText("Cara");
        ((EditText) d.findViewById(R.id.edit_family_input_phone)).setText("0955666777");
        d.findViewById(R.id.edit_family_ok).performClick();
        waitFor(() -> server.data().getAsJsonObject("wearers").getAsJsonObject("860000000000001").getAsJsonObject("contacts").get("familyName3").getAsString().equals("Cara"));
        System.out.println("SRV " + server.data().getAsJsonObject("wearers").getAsJsonObject("860000000000001").getAsJsonObject("contacts"));
        System.out.println("TXT " + text(home, R.id.left_family3_name) + " " + text(home, R.id.left_family3_phone));
        home.findViewById(R.id.left_family1_all).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_family_image).performClick();
        pickPicture(home, Color.BLUE);
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.edit_family_ok).performClick();
        waitFor(() -> !server.data().getAsJsonObject("wearers").getAsJsonObject("860000000000001").getAsJsonObject("contacts").getAsJsonArray("familyIconList").get(0).getAsString().isEmpty());
        System.out.println("SRV " + server.data().getAsJsonObject("wearers").getAsJsonObject("860000000000001").getAsJsonObject("contacts"));
        waitFor(() -> true);
        System.out.println("IMG1 " + ((ImageView) home.findViewById(R.id.left_family1_image)).getDrawable());
    }
}
