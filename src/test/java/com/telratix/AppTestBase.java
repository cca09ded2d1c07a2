package com.telratix;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.ViewController.LoginCheckActivity;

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
}
