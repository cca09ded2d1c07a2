/*
 * Covers app start-up and login against the test backend: launching with a saved login, the
 * first-open intro, manual and QR login, the first-use tour, logout and the back key. Each test
 * drives real activities and moves between them with follow(), then checks the screen reached, the
 * texts shown and the saved preferences. Server-side failures are produced by editing the
 * backend's data, such as changing the account's password. loginReplyRules() feeds reply strings
 * straight into the login data parser to fix its return codes and the preferences it writes.
 */
package com.telratix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telratix.DataManager.LoginDataManager;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.ViewController.FirstTourActivity;
import com.telratix.ViewController.HomeActivity;
import com.telratix.ViewController.ImageActivity;
import com.telratix.ViewController.LoadingAnimationActivity;
import com.telratix.ViewController.LoginActivity;
import com.telratix.ViewController.LoginCheckActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartUpTest extends AppTestBase {

    @Test
    public void savedLoginLogsInAndOpensHome() {
        Activity home = startLoggedIn();
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals("860000000000001", PreferenceConstant.getNowUserAccount(app));
        assertEquals("Amy", text(home, R.id.left_family1_name));
    }

    @Test
    public void failedAutomaticLoginAsksToLogInAgain() {
        startLoggedIn();
        // Changing the password on the server makes the saved credentials fail on the next
        // automatic login.
        server.data().getAsJsonObject("users").getAsJsonObject("0912345678").addProperty("password", "changed1");
        Dialog before = dialog();
        // The dialog open before this launch is remembered so that the wait ends only on a dialog
        // raised by the new login check.
        launch(LoginCheckActivity.class, new Intent(Intent.ACTION_MAIN));
        waitFor(() -> dialog() != before);
        assertEquals(app.getString(R.string.pop_dialog_please_login_again), message());
        clickYes();
        assertEquals(LoginActivity.class, follow().getClass());
    }

    @Test
    public void launcherLeavesNoLocationUpdatesOnceClosed() {
        startLoggedIn();
        // The first launched activity is taken through pause, stop and destroy. Any location
        // listener it registered must be removed by then.
        controllers.get(0).pause().stop().destroy();
        assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void deniedLocationOpensLoginWithoutAskingAgain() {
        // Marking the first open as done skips the intro, so the launch goes to the permission
        // request.
        PreferenceConstant.setOpenFirstStatus(app, false);
        shadowOf(app).denyPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        Activity check = launch(LoginCheckActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Robolectric records the permission request as an activity started for a result. Its
        // intent is needed to deliver the denial back.
        ShadowActivity.IntentForResult request = shadowOf(check).getNextStartedActivityForResult();
        // The same request is also queued as a plain started activity. It is drained here so that
        // the later follow() sees the login screen.
        shadowOf(app).getNextStartedActivity();
        // The result uses the framework's permission-result extras, reporting fine location as
        // denied.
        shadowOf(check).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{"android.permission.ACCESS_FINE_LOCATION"})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        // After a denial no second permission request may be started.
        assertNull(shadowOf(check).getNextStartedActivityForResult());
        assertEquals(LoginActivity.class, follow().getClass());
    }

    @Test
    public void firstOpenShowsTheIntroWhichLeavesForGoodToLogin() {
        // With nothing saved, a launcher start shows the intro.
        Activity intro = startFromLauncher();
        assertEquals(ImageActivity.class, intro.getClass());
        ViewPager pager = intro.findViewById(R.id.viewPager);
        // The intro has exactly two pages, and the start button sits on the second.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        intro.findViewById(R.id.image_two_start_button).performClick();
        assertEquals(LoginActivity.class, follow().getClass());
        // A second launcher start skips the intro, so finishing it must be remembered.
        assertEquals(LoginActivity.class, startFromLauncher().getClass());
    }

    @Test
    public void manualLoginOpensTheTourThenHomeWithTheServersData() {
        login("demo1234");
        Activity tour = follow();
        assertEquals(FirstTourActivity.class, tour.getClass());
        tour.findViewById(R.id.first_login_close_btn).performClick();
        Activity home = follow();
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals("Lin Chen", text(home, R.id.home_main_user_name));
        assertEquals("Mei Wang", text(home, R.id.watch_name3));
        assertEquals("Amy", text(home, R.id.left_family1_name));
        // The expected text is derived from the server's blood pressure readings, not written out.
        assertEquals(lastBloodPressure(), text(home, R.id.left_information1));
    }

    @Test
    public void wrongPasswordShowsFailureAndKeepsTheAccount() {
        Activity login = login("wrong123");
        // The button's text returning to the login label marks the end of the login attempt, so
        // the dialog is only read after that.
        waitFor(() -> app.getString(R.string.login_yes).equals(text(login, R.id.login_btn_down)));
        AlertDialog d = (AlertDialog) dialog();
        assertEquals(app.getString(R.string.progress_status_login_failed), shadowOf(d).getTitle().toString());
        assertEquals(app.getString(R.string.progress_status_login_failed_message), shadowOf(d).getMessage().toString());
        // The account stays in the field and the login status stays 0 after a failure.
        assertEquals("0912345678", text(login, R.id.login_edit));
        assertEquals(0, PreferenceConstant.getLoginStatus(app));
    }

    @Test
    public void qrScanFillsTheAccountAndAsksForThePassword() {
        PreferenceConstant.setOpenFirstStatus(app, false);
        Activity login = startFromLauncher();
        login.findViewById(R.id.login_btn_qr_code).performClick();
        // The QR button starts a scan intent with the ZXing SCAN action.
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // A cancelled scan leaves the button in its manual login state.
        shadowOf(login).receiveResult(scan, Activity.RESULT_CANCELED, new Intent());
        assertEquals(app.getString(R.string.login_manual_login), text(login, R.id.login_btn_down));
        // A successful scan supplies the account, so the same field switches to a masked password
        // input.
        shadowOf(login).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "0912345678"));
        assertEquals(app.getString(R.string.hint_input_password), ((TextView) login.findViewById(R.id.login_edit)).getHint().toString());
        assertTrue(((TextView) login.findViewById(R.id.login_edit)).getTransformationMethod() instanceof PasswordTransformationMethod);
        ((TextView) login.findViewById(R.id.login_edit)).setText("demo1234");
        login.findViewById(R.id.login_btn_down).performClick();
        assertEquals(FirstTourActivity.class, follow().getClass());
    }

    @Test
    public void firstTourClosesByThePictureAndIsNotShownAgain() {
        login("demo1234");
        // Tapping the tour picture also closes the tour.
        follow().findViewById(R.id.first_login_image_view).performClick();
        assertEquals(HomeActivity.class, follow().getClass());
        // A second manual login goes straight to home, so the tour is shown only once.
        login("demo1234");
        assertEquals(HomeActivity.class, follow().getClass());
    }

    @Test
    public void firstTourEndsItsTimerWhenLeft() {
        login("demo1234");
        // The timer threads alive before the tour is left are recorded, so the wait afterwards can
        // be judged against them.
        Set<Thread> before = timerThreads();
        follow().findViewById(R.id.first_login_close_btn).performClick();
        destroyAndWaitForTimers(before);
    }

    @Test
    public void loadingAnimationScreenStarts() {
        assertFalse(launch(LoadingAnimationActivity.class, new Intent()).isFinishing());
    }

    @Test
    public void backAsksForASecondPressAndLogOutNoClosesYesLeadsToLogin() {
        Activity home = startLoggedIn();
        // The first back press is consumed and only shows a toast asking for a second press.
        assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.side_logout).performClick();
        Dialog d = dialog();
        // "No" only closes the dialog; the home screen stays.
        d.findViewById(R.id.dialog_no_button).performClick();
        assertFalse(d.isShowing());
        home.findViewById(R.id.side_logout).performClick();
        dialog().findViewById(R.id.dialog_yes_button).performClick();
        assertEquals(LoginActivity.class, follow().getClass());
        // After a logout, a new launch opens the login screen, so the saved login was cleared.
        assertEquals(LoginActivity.class, startFromLauncher().getClass());
    }

    @Test
    public void loginReplyRules() {
        String w = "{\"account\":\"A\",\"name\":\"N\",\"phone\":\"P\"}";
        // A reply without a wearer list gives 1 whether its status is "1" or "0", and the login
        // status stays 0.
        assertEquals(1, LoginDataManager.saveLoginResultData("[{\"status\":\"1\"}]", app));
        assertEquals(1, LoginDataManager.saveLoginResultData("[{\"status\":\"0\"}]", app));
        assertEquals(0, PreferenceConstant.getLoginStatus(app));
        // Once a list is present the call returns 0 and sets the login status to 1. With two
        // wearers slot 2 is filled and slot 3 stays empty.
        assertEquals(0, LoginDataManager.saveLoginResultData("[{\"status\":\"0\",\"list\":[" + w + "," + w + "]}]", app));
        assertEquals("A", PreferenceConstant.getUserAccount2(app));
        assertEquals("", PreferenceConstant.getUserAccount3(app));
        assertEquals(1, PreferenceConstant.getLoginStatus(app));
        // Five wearers give a count of 5.
        assertEquals(0, LoginDataManager.saveLoginResultData("[{\"status\":\"0\",\"list\":[" + String.join(",", w, w, w, w, w) + "]}]", app));
        assertEquals(5, PreferenceConstant.getUserQuantity(app));
        assertEquals("", PreferenceConstant.getUserAccount1(app));
        // an account without wearers logs in with none
        assertEquals(0, LoginDataManager.saveLoginResultData("[{\"status\":\"0\",\"list\":[]}]", app));
        // An empty list still returns 0 but records no wearers.
        assertEquals(0, PreferenceConstant.getUserQuantity(app));
    }

    /** Starts with no saved login and logs in by hand, as a user with a phone-number account. */
    private Activity login(String pw) {
        // The intro is marked as done and the saved login is cleared, so the launch lands on the
        // login screen.
        PreferenceConstant.setOpenFirstStatus(app, false);
        PreferenceConstant.setLoginStatus(app, 0);
        Activity login = startFromLauncher();
        TextView edit = login.findViewById(R.id.login_edit);
        // The button is pressed once with the field empty, and twice more to submit the account
        // and then the password through the same field.
        login.findViewById(R.id.login_btn_down).performClick();
        edit.setText("0912345678");
        login.findViewById(R.id.login_btn_down).performClick();
        edit.setText(pw);
        login.findViewById(R.id.login_btn_down).performClick();
        return login;
    }

    private String lastBloodPressure() {
        // Stays null when there are no readings or every systolic value is 0.
        String shown = null;
        for (com.google.gson.JsonElement e : wearer().getAsJsonArray("bp")) {
            JsonObject r = e.getAsJsonObject();
            // Only the last record with a non-zero systolic value counts. The JsonElements are
            // joined as JSON text, so numbers appear bare while a string value would keep its
            // quotes.
            if (r.get("systolic").getAsInt() != 0) shown = r.get("systolic") + " / " + r.get("diastolic");
        }
        return shown;
    }
}
