package com.telratix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import backend.BackendServer;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.ViewController.LoginCheckActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in loaded with the sample data. All tests
 * share one configuration, so one sandbox: the backend binds its port once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    protected static final String DATA = "stubs/backend/sample-data.json";
    protected static final String W1 = "860000000000001";
    protected BackendServer server;
    protected Application app;
    protected final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(18080, DATA);
        app = RuntimeEnvironment.getApplication();
        PreferenceConstant.sp = null;
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        shadowOf(app).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.CALL_PHONE", "android.permission.SEND_SMS",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA");
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> c : controllers) {
            try { c.pause().stop().destroy(); } catch (RuntimeException ignored) { }
        }
    }

    /** Starts the app from its launcher with the sample user's login saved, as after a first login. */
    protected Activity startLoggedIn() {
        PreferenceConstant.setOpenFirstStatus(app, false);
        PreferenceConstant.setLoginFirstStatus(app, false);
        PreferenceConstant.setLoginStatus(app, 1);
        PreferenceConstant.setLastLoginAccount(app, "0912345678");
        PreferenceConstant.setLastLoginPw(app, "demo1234");
        return startFromLauncher();
    }

    /** Starts the launcher activity and returns the first screen it routes to. */
    protected Activity startFromLauncher() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(LoginCheckActivity.class, launcher);
        return follow();
    }

    /** Starts an activity as Android does and keeps its controller. */
    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Runs the main looper, and the clock, until the condition holds while the app's threads work. */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out waiting");
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity the app starts, and starts it. */
    protected Activity follow() {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            return launch(cls, next[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Swipes a pager screen to its side bar, taps the entry and returns the screen it opens. */
    protected Activity openFromSideBar(Activity screen, int entry) {
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(2);
        waitFor(() -> true);
        screen.findViewById(entry).performClick();
        return follow();
    }

    /** Presses the view with a finger past the long-press time, then lifts it, as a user does. */
    protected static void longPress(View v) {
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The java.util.Timer threads alive now. */
    protected static Set<Thread> timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    /** Destroys the latest started screen and waits until no timer thread is left beyond those alive before. */
    protected void destroyAndWaitForTimers(Set<Thread> before) {
        controllers.get(controllers.size() - 1).pause().stop().destroy();
        waitFor(() -> before.containsAll(timerThreads()));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the latest dialog. */
    protected static String message() {
        return text(dialog(), android.R.id.message);
    }

    /** Taps yes on the latest alert dialog, lets its handler run and returns the dialog. */
    protected Dialog clickYes() {
        Dialog d = dialog();
        int yes = DialogInterface.BUTTON_POSITIVE;
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(yes) : ((android.support.v7.app.AlertDialog) d).getButton(yes)).performClick();
        waitFor(() -> true);
        return d;
    }

    /** The action and data of the next activity the app started, or null. */
    protected String started() {
        Intent i = shadowOf(app).getNextStartedActivity();
        return i == null ? null : i.getAction() + " " + i.getDataString();
    }

    /** Taps the screen's call button and yes: the phone dials the watch. */
    protected void assertCallsTheWatch(Activity a, int button) {
        a.findViewById(button).performClick();
        assertEquals("0912000111", message());
        clickYes();
        assertEquals(Intent.ACTION_CALL + " tel:0912000111", started());
    }

    protected static int res(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    /** The resource an image view's picture was made from. */
    protected static int imageRes(Activity a, int id) {
        return res(((ImageView) a.findViewById(id)).getDrawable());
    }

    /** The wearer's data on the server (by default wearer 1). */
    protected JsonObject wearer(String account) {
        return server.data().getAsJsonObject("wearers").getAsJsonObject(account);
    }

    protected JsonObject wearer() {
        return wearer(W1);
    }

    /** "yyyy-MM-dd " on the given day of the month monthsBack months ago, then hms. */
    protected static String day(int monthsBack, int day, String hms) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -monthsBack);
        c.set(Calendar.DAY_OF_MONTH, day);
        return new SimpleDateFormat("yyyy-MM-dd ").format(c.getTime()) + hms;
    }

    /** Answers the activity's gallery pick with a one-colour 40x30 picture put in the phone's gallery. */
    protected void pickPicture(Activity a, int color) throws Exception {
        assertEquals(Intent.ACTION_PICK, shadowOf(app).getNextStartedActivity().getAction());
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        Cursor c = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        File f = new File(c.getString(0));
        c.close();
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor(() -> true);
    }
}
