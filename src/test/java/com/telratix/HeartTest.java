/*
 * Robolectric tests that drive the heart-rate, temperature and step screens against a local
 * backend, which is reloaded from a JSON file before each test. Each test starts logged in, opens
 * a screen from the side bar, and checks view texts, the SMS sent and the values of the bar
 * charts. The tracking tests go through track(), which resets the wearer's readings list, taps
 * start and confirms, and then appends readings stamped with the current time. It then advances
 * the main looper's clock so the tracking window closes, waits for the end status and returns the
 * result text. bars() flattens a chart's first data set into an "x=value" string so a whole chart
 * can be compared in one assertion.
 */
package com.telratix;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telratix.ViewController.HeartRateRecordActivity;
import com.telratix.ViewController.PedometerActivity;
import com.telratix.ViewController.Fragment.UserHeartInformationSecFragment;
import com.telratix.ViewController.TemperatureActivity;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Heart page, heart tracking by the watch, and today's heart-rate, temperature and step charts. */
public class HeartTest extends AppTestBase {

    /**
     * Formatted once per test instance, and JUnit 4 makes a new instance for each test method, so
     * it matches the date the screens put on their charts.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void heartData() throws Exception {
        // Runs before every test so each test starts from the file's data and may change it
        // freely, for example through wearer() or server.data().
        server = BackendServer.start(18080, "src/test/data/heart-data.json");
    }

    private Activity openHeartTracking() {
        // The tracking button, status text and chart used by the tracking tests are found after
        // the pager is moved to item 0.
        Activity heart = openFromSideBar(startLoggedIn(), R.id.side_user_heart);
        ((ViewPager) heart.findViewById(R.id.viewPager)).setCurrentItem(0);
        // Lets the page change and any work it posts run on the main looper before the test clicks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
        return heart;
    }

    /**
     * Reads the chart's first data set and writes each entry as xIndex=value, separated by spaces,
     * with the trailing space trimmed; entries (0, 61.0) and (1, 62.0) give "0=61.0 1=62.0".
     */
    private static String bars(Activity a, int chart) {
        StringBuilder s = new StringBuilder();
        for (BarEntry e : ((BarChart) a.findViewById(chart)).getData().getDataSets().get(0).getYVals()) {
            s.append(e.getXIndex()).append('=').append(e.getVal()).append(' ');
        }
        return s.toString().trim();
    }

    /** Taps start and yes; the watch answers by posting these readings inside the window; waits for the end. */
    private String track(Activity a, int... beats) {
        // Cuts the readings list back to its first five entries, the ones from the data file, so
        // readings added by an earlier track() call in the same test do not count toward the next
        // one.
        JsonArray bp = wearer().getAsJsonArray("bp");
        while (bp.size() > 5) bp.remove(5);
        a.findViewById(R.id.heart_rate_sec_track_btn_background).performClick();
        clickYes();
        // Readings are stamped with the current time and added only after the tap and the
        // confirmation, so they fall after the start of tracking.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (int b : beats) {
            JsonObject r = new JsonObject();
            r.addProperty("time", now);
            r.addProperty("heartbeat", b);
            bp.add(r);
        }
        // Advances the main looper's clock by 75 seconds without real waiting, so delayed
        // main-thread work up to the end of tracking runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(75));
        String end = app.getString(R.string.user_heart_sec_track_end);
        // Polls until the status text shows the end string, because the result can be set after
        // background work rather than inside the idle call.
        waitFor(() -> text(a, R.id.heart_sec_heart_measure_track_status_text).equals(end));
        return text(a, R.id.heart_sec_heart_measure_transparent_result_string);
    }

    /**
     * The last heart rate comes from the data file; the banner is checked by letting five seconds
     * of looper time pass.
     */
    @Test
    public void heartPageShowsTheLastHeartRateAndCallsTheWatch() {
        Activity heart = openFromSideBar(startLoggedIn(), R.id.side_user_heart);
        assertEquals("112", text(heart, R.id.user_heart_main_measure_status));
        assertEquals(today + " 00:00:30", text(heart, R.id.heart_main_last_time));
        assertEquals("0", text(heart, R.id.heart_main_distance_last_measure_time));
        assertEquals("Lin Chen", text(heart, R.id.heart_main_user_name));
        assertEquals(R.drawable.icon_user_default, imageRes(heart, R.id.heart_main_user_photo));
        Banner banner = heart.findViewById(R.id.user_heart_main_banner);
        int first = banner.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The banner flips between its two items, so after five seconds index 0 becomes 1 and 1
        // becomes 0, which is 1 - first in both cases.
        assertEquals(1 - first, banner.getCurrentItem());
        assertCallsTheWatch(heart, R.id.heart_main_call);
    }

    @Test
    public void heartTrackingAsksTheWatchAndDrawsItsReadings() {
        Activity heart = openHeartTracking();
        // two zeros in ten are allowed; only the latest nine are drawn, zeros as 5
        assertEquals(app.getString(R.string.user_heart_sec_track_result_success),
                track(heart, 50, 61, 62, 0, 64, 65, 66, 0, 68, 69));
        // The shadow SmsManager records the last text the app sent; it must go to the watch's
        // phone and carry the tracking command with the watch's number.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("0912000111", sms.getDestinationAddress());
        assertEquals("#HR#860000000000001#1122#", sms.getText());
        // Of the ten readings the first, 50, is the one dropped, so index 0 holds 61, and the
        // zeros at indexes 2 and 6 appear as 5.0.
        assertEquals("0=61.0 1=62.0 2=5.0 3=64.0 4=65.0 5=66.0 6=5.0 7=68.0 8=69.0",
                bars(heart, R.id.heart_sec_heart_measure_track_list));
    }

    @Test
    public void heartTrackingEndsAsTheReadingsDecide() {
        Activity heart = openHeartTracking();
        // no answer, or one zero in three: the watch is off
        assertEquals(app.getString(R.string.user_heart_sec_track_result_watch_off), track(heart));
        // Three readings with one zero count as the watch being off, unlike the two zeros in ten
        // of the success test.
        assertEquals(app.getString(R.string.user_heart_sec_track_result_watch_off), track(heart, 72, 0, 75));
        // half the readings under 46 is low, even with as many zeros
        assertEquals(app.getString(R.string.user_heart_sec_track_result_low), track(heart, 40, 0, 44, 0));
        // The four readings fill bars 0 to 3, with zeros drawn as 5.0, and the remaining five of
        // the nine bars stay at 0.0.
        assertEquals("0=40.0 1=5.0 2=44.0 3=5.0 4=0.0 5=0.0 6=0.0 7=0.0 8=0.0",
                bars(heart, R.id.heart_sec_heart_measure_track_list));
    }

    /** Whether a thread still runs the tracking screen's code. */
    private static boolean trackThreadsAlive() {
        // Looks at the stack of every live thread and matches by class-name prefix, so frames from
        // the fragment's inner and anonymous classes (Name$1) count too.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().startsWith(UserHeartInformationSecFragment.class.getName())) return true;
            }
        }
        return false;
    }

    /**
     * Uses a text watcher to record which threads write the value text, then checks that tracking
     * leaves no thread running the fragment's code.
     */
    @Test
    public void heartTrackingShowsTheLatestReadingAndEndsItsThreads() {
        Activity heart = openHeartTracking();
        final Set<Thread> writers = new HashSet<>();
        ((TextView) heart.findViewById(R.id.heart_sec_heart_measure_value)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { writers.add(Thread.currentThread()); }
        });
        assertEquals(app.getString(R.string.user_heart_sec_track_result_success), track(heart, 72, 75, 78));
        // The latest of the three readings, 78, is shown padded to three digits.
        assertEquals("078", text(heart, R.id.heart_sec_heart_measure_value));
        // Only the main looper's thread may have changed the text; a write from a background
        // thread would add a second entry to the set.
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), writers);
        waitFor(() -> !trackThreadsAlive());
    }

    @Test
    public void heartTrackingGoesOnWhenTheScreenComesBack() {
        Activity heart = openHeartTracking();
        // The last controller belongs to the heart activity that was just opened, so the test can
        // pause, stop and restart it while tracking runs.
        ActivityController<?> screen = controllers.get(controllers.size() - 1);
        heart.findViewById(R.id.heart_rate_sec_track_btn_background).performClick();
        Dialog asked = clickYes();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (int b : new int[]{70, 71}) {
            JsonObject r = new JsonObject();
            r.addProperty("time", now);
            r.addProperty("heartbeat", b);
            wearer().getAsJsonArray("bp").add(r);
        }
        // Tracking is left running while the screen goes to the background.
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After ten seconds in the background, no thread may still be running the fragment's code.
        waitFor(() -> !trackThreadsAlive());
        // Brings the total looper time to 75 seconds, the same as track(), so tracking ends while
        // the screen is still stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        // On return the screen must show the end status and a success result from the two readings
        // 70 and 71, which were added before it stopped.
        screen.start().resume();
        String end = app.getString(R.string.user_heart_sec_track_end);
        waitFor(() -> text(heart, R.id.heart_sec_heart_measure_track_status_text).equals(end));
        assertEquals(app.getString(R.string.user_heart_sec_track_result_success),
                text(heart, R.id.heart_sec_heart_measure_transparent_result_string));
        heart.findViewById(R.id.heart_rate_sec_track_btn_background).performClick();
        // A new tap must open a new confirmation dialog, not show the one from before the screen
        // left.
        assertNotSame(asked, dialog());
        assertEquals(app.getString(R.string.user_heart_sec_measure_dialog_message), message());
    }

    @Test
    public void heartTrackingWithoutWatchPhoneAsksToAddOne() {
        // An empty watch phone stops tracking at the add-phone dialog, before any SMS goes out.
        wearer().addProperty("phone", "");
        Activity heart = openHeartTracking();
        heart.findViewById(R.id.heart_rate_sec_track_btn_background).performClick();
        clickYes();
        assertEquals(app.getString(R.string.pop_dialog_please_add_phone), message());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void heartTrackingWithSmsRefusedSendsNothing() {
        // With SEND_SMS denied, confirming makes the activity ask for it; the test then feeds a
        // denied result back with the same request code and permissions.
        shadowOf(app).denyPermissions("android.permission.SEND_SMS");
        Activity heart = openHeartTracking();
        heart.findViewById(R.id.heart_rate_sec_track_btn_background).performClick();
        clickYes();
        ShadowActivity.PermissionsRequest asked = shadowOf(heart).getLastRequestedPermission();
        heart.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void heartRateRecordShowsTodaysNonZeroRates() {
        Activity record = openFromSideBar(startLoggedIn(), R.id.side_hr_record);
        assertEquals(HeartRateRecordActivity.class, record.getClass());
        assertEquals(today, text(record, R.id.heart_rate_record_date));
        assertEquals(View.INVISIBLE, record.findViewById(R.id.heart_record_no_data_text_view).getVisibility());
        // Only the non-zero heart rates of today remain, with two bars, 64 and 112, at x 0 and 1.
        assertEquals("0=64.0 1=112.0", bars(record, R.id.heart_rate_record_chart_bar));
    }

    @Test
    public void temperatureShowsTodaysValuesByTimeOfDay() {
        Activity tem = openFromSideBar(startLoggedIn(), R.id.side_user_temperature);
        assertEquals(TemperatureActivity.class, tem.getClass());
        assertEquals(today, text(tem, R.id.temperature_date));
        assertEquals(View.INVISIBLE, tem.findViewById(R.id.temperature_no_data_text_view).getVisibility());
        BarChart chart = tem.findViewById(R.id.temperature_chart_bar);
        assertEquals("0=36.5 1=37.2", bars(tem, R.id.temperature_chart_bar));
        // The x labels of the temperature chart are the readings' times of day, one per bar.
        assertEquals("[00:00:10, 00:00:40]", chart.getData().getXVals().toString());
    }

    @Test
    public void pedometerShowsTodaysStepsPerHour() {
        Activity ped = openFromSideBar(startLoggedIn(), R.id.side_pedometer);
        assertEquals(PedometerActivity.class, ped.getClass());
        assertEquals(today, text(ped, R.id.pedometer_date));
        BarChart chart = ped.findViewById(R.id.pedometer_chart_bar);
        // The step chart always has 24 hourly labels, "00" to "23", whatever the data holds.
        assertEquals(24, chart.getData().getXValCount());
        assertEquals("00", chart.getData().getXVals().get(0));
        assertEquals("23", chart.getData().getXVals().get(23));
        // The first 13 characters cover exactly two bars: "0=150.0" is 7, the space is 1 and
        // "1=0.0" is 5.
        assertEquals("0=150.0 1=0.0", bars(ped, R.id.pedometer_chart_bar).substring(0, 13));
    }

    @Test
    public void heartRateAndStepScreensEndTheirTimersWhenClosed() {
        Activity home = startLoggedIn();
        // Each pair is a side-bar item and the complete button of the screen it opens.
        for (int[] s : new int[][]{{R.id.side_hr_record, R.id.hr_record_complete_text_view}, {R.id.side_pedometer, R.id.pedometer_complete_text_view}}) {
            // Timer threads alive before opening, so the helper can tell which timers this screen
            // started.
            Set<Thread> before = timerThreads();
            openFromSideBar(home, s[0]).findViewById(s[1]).performClick();
            destroyAndWaitForTimers(before);
        }
    }

    @Test
    public void chartsWithoutDataShowTheNoDataText() {
        // Removing index 4 before index 2 keeps index 2 pointing to the same entry it had in the
        // file.
        JsonArray bp = wearer().getAsJsonArray("bp");
        bp.remove(4);
        bp.remove(2);
        wearer().add("temperature", new JsonArray());
        server.data().addProperty("gkey", "OTHER_GKEY");
        Activity home = startLoggedIn();
        int[][] screens = {{R.id.side_hr_record, R.id.hr_record_complete_text_view, R.id.heart_record_no_data_text_view},
                {R.id.side_user_temperature, R.id.temperature_complete_text_view, R.id.temperature_no_data_text_view},
                {R.id.side_pedometer, R.id.pedometer_complete_text_view, R.id.pedometer_no_data_text_view}};
        // Each screen must show its no-data view, and its complete button must finish the
        // activity.
        for (int[] s : screens) {
            Activity a = openFromSideBar(home, s[0]);
            assertEquals(View.VISIBLE, a.findViewById(s[2]).getVisibility());
            a.findViewById(s[1]).performClick();
            assertTrue(a.isFinishing());
        }
    }
}
