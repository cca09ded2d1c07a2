/*
 * Robolectric tests of the side bar's wearer list and its edit, add and delete dialogs, run
 * against a backend loaded from wearers-data.json. Each test fills the demo user's wearer list on
 * the server through sideBar(), starts the app logged in and drives views and dialogs. It then
 * reads the results back from the same server JSON that the app wrote to. Wearer ids are W
 * followed by one digit. The side bar's four slots show "Add watch" first until four wearers fill
 * them.
 */
package com.telratix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telratix.DataManager.MainDataManager;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.ViewController.Custom.CustomEditNewWatchDialogClass;
import com.telratix.ViewController.HomeActivity;

import org.junit.Before;
import org.junit.Test;

import backend.BackendServer;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WearersTest extends AppTestBase {
    /**
     * Wearer ids are this prefix plus a digit, such as W + 1.
     */
    private static final String W = "86000000000000";

    @Before
    public void loadWearers() throws Exception {
        // Runs a backend on port 18080 from this data file, in place of the server field's
        // previous value.
        server = BackendServer.start(18080, "src/test/data/wearers-data.json");
    }

    /** Gives demo the wearers numbered, starts the app logged in and swipes to the side bar. */
    private Activity sideBar(int... wearers) {
        // This is the wearer array of user "0912345678" inside the server's data, so changes here
        // are what the app will load.
        JsonArray group = server.data().getAsJsonObject("users").getAsJsonObject("0912345678").getAsJsonArray("wearers");
        while (group.size() > 0) group.remove(0);
        for (int w : wearers) group.add(W + w);
        Activity home = startLoggedIn();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(2);
        waitFor(() -> true);
        return home;
    }

    /**
     * The four slot names joined by "|", with empty slots as empty strings, such as "Add watch|Lin
     * Chen||".
     */
    private static String slots(Activity a) {
        return text(a, R.id.watch_name1) + "|" + text(a, R.id.watch_name2) + "|" + text(a, R.id.watch_name3) + "|" + text(a, R.id.watch_name4);
    }

    private static void type(Dialog d, int id, String s) {
        ((EditText) d.findViewById(id)).setText(s);
    }

    private static String get(JsonObject o, String key, String field) {
        return o.getAsJsonObject(key).get(field).getAsString();
    }

    /**
     * Gives "width x height" of the ImageView's bitmap. It expects a BitmapDrawable and fails with
     * a cast error on anything else.
     */
    private static String size(Activity a, int id) {
        BitmapDrawable photo = (BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable();
        return photo.getBitmap().getWidth() + "x" + photo.getBitmap().getHeight();
    }

    @Test
    public void sideBarShowsTheUserAndOneToFourWearers() {
        // With one wearer, slot 1 is "Add watch" and the wearer takes slot 2.
        assertEquals("Add watch|Lin Chen||", slots(sideBar(1)));
        Activity home = sideBar(1, 2);
        assertEquals("Lin Chen", text(home, R.id.side_app_user_name));
        assertEquals(W + 1, text(home, R.id.side_app_user_IMEI));
        assertEquals("1.0", text(home, R.id.side_app_version_name));
        assertEquals(R.drawable.icon_user_default, imageRes(home, R.id.side_app_user_photo));
        assertEquals("Add watch|Lin Chen|Mei Wang|", slots(home));
        assertEquals("Add watch|Lin Chen|Mei Wang|Hua Lee", slots(sideBar(1, 2, 3)));
        home = sideBar(1, 2, 3, 4);
        // With four wearers all slots hold names and the add slot is gone.
        assertEquals("Lin Chen|Mei Wang|Hua Lee|Kai Chou", slots(home));
        // Slot 4 is the fourth wearer, and clicking it opens the home screen for that wearer.
        home.findViewById(R.id.watch_layout4).performClick();
        assertEquals("Kai Chou", text(follow(), R.id.home_main_user_name));
    }

    @Test
    public void editSavesTheCurrentWearerAndItsPhotoAndShowsThem() throws Exception {
        Activity home = sideBar(1, 2);
        // A long press on the user header opens the edit dialog for the current wearer, W + 1.
        home.findViewById(R.id.side_app_user).performLongClick();
        dialog().findViewById(R.id.edit_watch_image).performClick();
        pickPicture(home, Color.GRAY);
        Dialog d = dialog();
        type(d, R.id.edit_watch_input_name, "Lin Chang");
        type(d, R.id.edit_watch_input_watch_phone, "0912999888");
        type(d, R.id.edit_watch_input_emergency_call, "0922000999");
        ((CompoundButton) d.findViewById(R.id.edit_app_user_anti_noise)).toggle();
        ((CompoundButton) d.findViewById(R.id.edit_app_fall_down)).toggle();
        d.findViewById(R.id.edit_watch_ok).performClick();
        assertEquals("Lin Chang", text(home, R.id.side_app_user_name));
        assertEquals("Lin Chang", text(home, R.id.watch_name2));
        assertEquals("Lin Chang", text(home, R.id.home_main_user_name));
        // Both thumbnails show the picked picture at 30x30.
        assertEquals("30x30 30x30", size(home, R.id.watch_image2) + " " + size(home, R.id.side_app_user_photo));
        // The save finishes when the dialog closes, so the server data is read only after that.
        waitFor(() -> !d.isShowing());
        JsonObject w = wearer(W + 1);
        assertEquals("Lin Chang 0912999888 0922000999 on off", w.get("name").getAsString() + " " + w.get("phone").getAsString() + " "
                + get(w, "contacts", "personPhone1") + " " + get(w, "hardware", "Switch4") + " " + get(w, "fall", "FailSwitch"));
        // The photo is stored on the backend under the wearer's id with a .jpg name.
        assertEquals("http://127.0.0.1:18080/photos/" + W + "1.jpg", w.get("img_url").getAsString());
    }

    @Test
    public void aPhotoTooDetailedForAnyQualityIsStillUploaded() throws Exception {
        Activity home = sideBar(1, 2);
        // 1200x1200 random black and white pixels, seeded with 1 so each run is the same. Noise
        // like this compresses badly at any quality setting.
        int[] pixels = new int[1200 * 1200];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) pixels[i] = random.nextBoolean() ? Color.WHITE : Color.BLACK;
        Bitmap photo = Bitmap.createBitmap(pixels, 1200, 1200, Bitmap.Config.ARGB_8888);
        // The upload runs on its own daemon thread, so a hang can't keep the JVM alive. The
        // 60-second join together with the isAlive check turns a hang into a failure.
        Thread upload = new Thread(() -> MainDataManager.postEditWatchPhoto(home, photo, "photo.png"));
        upload.setDaemon(true);
        upload.start();
        upload.join(60000);
        assertFalse(upload.isAlive());
        assertEquals("http://127.0.0.1:18080/photos/" + W + "1.jpg", wearer(W + 1).get("img_url").getAsString());
    }

    @Test
    public void tappingAWearerLoadsAndShowsIt() {
        Activity home = sideBar(1, 2);
        // Slot 3 holds the second wearer, W + 2, because slot 1 is "Add watch".
        home.findViewById(R.id.watch_layout3).performClick();
        Activity next = follow();
        assertEquals("Mei Wang", text(next, R.id.home_main_user_name));
        assertEquals("Carl", text(next, R.id.left_family1_name));
        assertEquals("131 / 85", text(next, R.id.left_information1));
        next.findViewById(R.id.side_app_user).performLongClick();
        Dialog d = dialog();
        // The switches show Mei Wang's stored settings, not the previous wearer's.
        assertTrue(((CompoundButton) d.findViewById(R.id.edit_app_user_anti_noise)).isChecked());
        assertTrue(!((CompoundButton) d.findViewById(R.id.edit_app_fall_down)).isChecked());
    }

    @Test
    public void deletingAWearerDropsItAndWearerOneBecomesCurrent() {
        Activity home = sideBar(1, 2, 3);
        // Slot 2 is the current wearer, whose deletion is refused with an error message.
        home.findViewById(R.id.watch_layout2).performLongClick();
        assertEquals(app.getString(R.string.pop_dialog_side_bar_delete_error), message());
        // Switches to Mei Wang first, then deletes Hua Lee (slot 4) from the new home screen.
        home.findViewById(R.id.watch_layout3).performClick();
        Activity second = follow();
        ((ViewPager) second.findViewById(R.id.viewPager)).setCurrentItem(2);
        second.findViewById(R.id.watch_layout4).performLongClick();
        clickYes();
        Activity next = follow();
        assertEquals("Add watch|Lin Chen|Mei Wang|", slots(next));
        // The server's list loses W + 3 and keeps the order of the rest.
        assertEquals("[\"" + W + "1\",\"" + W + "2\"]", server.data().getAsJsonObject("users").getAsJsonObject("0912345678").get("wearers").toString());
        assertEquals("Lin Chen", text(next, R.id.home_main_user_name));
        next.findViewById(R.id.side_app_user).performLongClick();
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.edit_watch_input_password).getVisibility());
    }

    @Test
    public void longPressOnAWearerAsksToDeleteItWithoutSwitchingToIt() {
        Activity home = sideBar(1, 2);
        // Unlike performLongClick, this uses the base class's longPress. The current account must
        // stay W + 1 and no activity may be started.
        longPress(home.findViewById(R.id.watch_layout3));
        assertEquals(app.getString(R.string.pop_dialog_side_bar_delete_check), message());
        assertEquals(W + 1, PreferenceConstant.getNowUserAccount(app));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void addingAWearerByAccountOrQrCode() {
        // Stored before the add so the test can check that adding keeps the server's fall-down
        // phone.
        wearer(W + 3).getAsJsonObject("fall").addProperty("Phone1", "0977000333");
        Activity home = sideBar(1, 2);
        home.findViewById(R.id.watch_layout1).performClick();
        Dialog add = dialog();
        type(add, R.id.add_input_account, W + 3);
        // The wrong password "0000" must end in the login-failed title and a closed progress
        // dialog. The QR path below then uses the right one, "3333".
        type(add, R.id.add_input_password, "0000");
        add.findViewById(R.id.add_button).performClick();
        Dialog progress = dialog();
        waitFor(() -> app.getString(R.string.progress_status_login_failed).equals(String.valueOf(shadowOf(progress).getTitle())));
        waitFor(() -> !progress.isShowing());

        home.findViewById(R.id.watch_layout1).performClick();
        dialog().findViewById(R.id.add_qrCode_button).performClick();
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // Hands back a scan result as the scanner would, with the account in the SCAN_RESULT
        // extra.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", W + 3));
        add = dialog();
        assertEquals(W + 3, text(add, R.id.add_input_account));
        type(add, R.id.add_input_password, "3333");
        add.findViewById(R.id.add_button).performClick();
        // The new-watch edit dialog appears only after the add succeeds.
        waitFor(() -> dialog() instanceof CustomEditNewWatchDialogClass);
        Dialog d = dialog();
        type(d, R.id.edit_watch_input_name, "Hua Li");
        type(d, R.id.edit_watch_input_watch_phone, "0912000999");
        type(d, R.id.edit_watch_input_emergency_call, "0955111222");
        ((CompoundButton) d.findViewById(R.id.edit_app_user_anti_noise)).toggle();
        d.findViewById(R.id.edit_watch_ok).performClick();
        Activity next = follow();
        ((ViewPager) next.findViewById(R.id.viewPager)).setCurrentItem(2);
        assertEquals("Add watch|Lin Chen|Mei Wang|Hua Li", slots(next));
        JsonObject w = wearer(W + 3);
        assertEquals("Hua Li 0912000999 0955111222 on on", w.get("name").getAsString() + " " + w.get("phone").getAsString() + " "
                + get(w, "contacts", "personPhone1") + " " + get(w, "hardware", "Switch4") + " " + get(w, "fall", "FailSwitch"));
        // The fall level and Phone1 that the server held for W + 3 survive the add.
        assertEquals("1 0977000333", get(w, "fall", "Level") + " " + get(w, "fall", "Phone1"));

        // the current wearer keeps its own fall-down level and phones
        next.findViewById(R.id.side_app_user).performLongClick();
        Dialog edit = dialog();
        ((CompoundButton) edit.findViewById(R.id.edit_app_fall_down)).toggle();
        edit.findViewById(R.id.edit_watch_ok).performClick();
        waitFor(() -> !edit.isShowing());
        JsonObject w1 = wearer(W + 1);
        // Phone1 of W + 1 is empty, hence the trailing space. Only FailSwitch changes, to off.
        assertEquals("off 2 ", get(w1, "fall", "FailSwitch") + " " + get(w1, "fall", "Level") + " " + get(w1, "fall", "Phone1"));
    }

    @Test
    public void nameSavedWithANewPasswordShowsOnTheHomeScreen() {
        Activity home = sideBar(1, 2);
        home.findViewById(R.id.side_app_user).performLongClick();
        Dialog d = dialog();
        type(d, R.id.edit_watch_input_name, "Lin Chang");
        // An 8-character password is valid, so the name is saved together with it.
        type(d, R.id.edit_watch_input_password, "12345678");
        d.findViewById(R.id.edit_watch_ok).performClick();
        assertEquals("Lin Chang", text(home, R.id.side_app_user_name));
        assertEquals("Lin Chang", text(home, R.id.home_main_user_name));
        waitFor(() -> !d.isShowing());
        assertEquals("Lin Chang", wearer(W + 1).get("name").getAsString());
    }

    @Test
    public void appPasswordOf8To12IsSavedAndUsedByTheNextLogin() {
        Activity home = sideBar(1, 2);
        JsonObject demo = server.data().getAsJsonObject("users").getAsJsonObject("0912345678");
        // Lengths 7, 13, 8, 12 and 11. Only the first two are refused, and they come before any
        // accepted one, so "demo1234" is still the stored password when they are checked.
        for (String pw : new String[]{"1234567", "1234567890123", "12345678", "123456789012", "Tom&Jerry=1"}) {
            home.findViewById(R.id.side_app_user).performLongClick();
            Dialog d = dialog();
            type(d, R.id.edit_watch_input_password, pw);
            d.findViewById(R.id.edit_watch_ok).performClick();
            boolean refused = pw.length() < 8 || pw.length() > 12;
            if (refused) {
                assertEquals(app.getString(R.string.pop_dialog_password_need_8_12), message());
                // On refusal the dialog stays open, so it is closed by hand before the next pass.
                d.dismiss();
            } else {
                waitFor(() -> !d.isShowing());
            }
            assertEquals(refused ? "demo1234" : pw, demo.get("password").getAsString());
        }
        // The next launch logs in with the last saved password, "Tom&Jerry=1", so the '&' and '='
        // characters survive saving and login.
        assertEquals(HomeActivity.class, startFromLauncher().getClass());
    }
}
