/*
 * Exercises the blood-pressure screen end to end. Each test rewrites the sample wearer's "bp"
 * array on the backend through readings() and reading(), logs in, opens the screen from the home
 * side bar, and checks the history list, dots, trend, limits, measuring flow and call button.
 * Readings meant for the first display are written before openBP(). Readings added later are
 * picked up only by fetches made afterwards, such as those during a measurement. Two tests call
 * LoadingDataManager directly with hand-built data to pin down the trend rule and the month range.
 */
package com.telratix;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telratix.DataManager.LoadingDataManager;
import com.telratix.DataMoudle.BloodPressure;
import com.telratix.DataMoudle.PreferenceConstant;
import com.github.mikephil.charting.charts.BarChart;
import com.telratix.ViewController.Fragment.UserBPInformationMainFragment;
import com.telratix.ViewController.UserBPInformationActivity;
import com.wx.wheelview.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BloodPressureTest extends AppTestBase {

    /**
     * Stamps fresh readings with the current time during measuring tests. SimpleDateFormat is not
     * thread-safe, and this instance is only used on the test thread.
     */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** The wearer's BP readings, emptied; reading(...) adds to them. */
    private JsonArray readings() {
        // The new array replaces whatever the sample data held under "bp", so a test sees only the
        // readings it adds. Gson stores the array itself, so later adds reach the backend's data.
        JsonArray a = new JsonArray();
        wearer().add("bp", a);
        return a;
    }

    private static void reading(JsonArray a, String time, int sys, int dia) {
        JsonObject r = new JsonObject();
        r.addProperty("time", time);
        r.addProperty("systolic", sys);
        r.addProperty("diastolic", dia);
        // Heartbeat is fixed at 70; these tests vary only time, systolic and diastolic.
        r.addProperty("heartbeat", 70);
        a.add(r);
    }

    private Activity openBP() {
        // openFromSideBar swipes to pager page 2, taps the entry and follows the started activity.
        // The class check fails at once if the tap routed elsewhere.
        Activity bp = openFromSideBar(startLoggedIn(), R.id.side_user_bp);
        assertEquals(UserBPInformationActivity.class, bp.getClass());
        return bp;
    }

    @Test
    public void leavingTheOpeningPageLogsItsStayTime() {
        Activity bp = openBP();
        // Clearing after the screen is open leaves only the events caused by the page change.
        ShadowLog.clear();
        ((ViewPager) bp.findViewById(R.id.viewPager)).setCurrentItem(2);
        List<String> events = new ArrayList<>();
        // The event name is taken as the first space-separated token of each analytics log
        // message, so exactly one event is expected.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("FirebaseAnalytics")) events.add(l.msg.split(" ")[0]);
        assertEquals(Arrays.asList("血壓主頁_停留時間"), events);
    }

    @Test
    public void monthHistoryShowsReadingsHighOnesAndTrend() {
        JsonArray a = readings();
        // high only above either threshold (140/90)
        reading(a, day(0, 1, "00:00:01"), 120, 80);
        reading(a, day(0, 1, "00:00:02"), 140, 90);
        reading(a, day(0, 1, "00:00:03"), 141, 90);
        reading(a, day(0, 1, "00:00:04"), 150, 95);
        reading(a, day(0, 1, "00:00:05"), 140, 91);
        Activity bp = openBP();
        ListView list = (ListView) bp.findViewById(R.id.bp_detail_list_view);
        assertEquals(5, list.getAdapter().getCount());
        // Row 3 holds the fourth reading, 150/95, so rows keep the readings' time order. The day
        // column shows only "01".
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("01", ((TextView) row.findViewById(R.id.bp_list_item_day)).getText().toString());
        assertEquals("150/95", ((TextView) row.findViewById(R.id.bp_list_item_value)).getText().toString());
        // Expected dots by row: 120/80 green, 140/90 green (equal to both limits), then red for
        // 141/90, 150/95 and 140/91, each over at least one limit.
        int[] dots = {R.drawable.circle_green, R.drawable.circle_green, R.drawable.circle_red, R.drawable.circle_red, R.drawable.circle_red};
        for (int i = 0; i < 5; i++) {
            assertEquals(dots[i], res(list.getAdapter().getView(i, null, list).findViewById(R.id.bp_list_item_circle).getBackground()));
        }
        assertEquals("Rising/High", text(bp, R.id.bp_sec_status));
        assertEquals(R.drawable.bp_sec_img_trend_rise, imageRes(bp, R.id.bp_sec_trend));
        // The three red readings fill slots one to three in list order, and slot four stays empty.
        assertEquals(Arrays.asList("141", "90", "150", "95", "140", "91", ""), Arrays.asList(text(bp, R.id.bp_sec_sys1), text(bp, R.id.bp_sec_dias1),
                text(bp, R.id.bp_sec_sys2), text(bp, R.id.bp_sec_dias2), text(bp, R.id.bp_sec_sys3), text(bp, R.id.bp_sec_dias3), text(bp, R.id.bp_sec_sys4)));
        // Calendar.MONTH counts from zero, hence the +1 to get the month number the screen shows.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1), text(bp, R.id.bp_sec_month_content));
    }

    @Test
    public void monthWheelShowsThePickedMonth() {
        JsonArray a = readings();
        // The only reading falls on the 15th of last month, so the default current-month view is
        // empty.
        reading(a, day(1, 15, "08:00:00"), 135, 85);
        Activity bp = openBP();
        assertEquals("Not enough data", text(bp, R.id.bp_sec_status));
        assertEquals(0, ((ListView) bp.findViewById(R.id.bp_detail_list_view)).getAdapter().getCount());
        bp.findViewById(R.id.bp_sec_top_month).performClick();
        Dialog wheelDialog = dialog();
        WheelView<?> wheel = (WheelView<?>) wheelDialog.findViewById(R.id.dialog_wheel_view);
        // Position 24 is the current month, so selecting 23 picks the month before.
        assertEquals(24, wheel.getCurrentPosition());
        wheel.setSelection(23);
        wheelDialog.findViewById(R.id.dialog_wheel_view_month_yes).performClick();
        ListView list = (ListView) bp.findViewById(R.id.bp_detail_list_view);
        // The month change reloads off the main thread, so the test polls until last month's
        // single reading arrives.
        waitFor(() -> list.getAdapter().getCount() == 1);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        assertEquals(String.valueOf(last.get(Calendar.MONTH) + 1), text(bp, R.id.bp_sec_month_content));
        assertEquals("135/85", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.bp_list_item_value)).getText().toString());
    }

    @Test
    public void lastReadingPageShowsNameAndDaysSince() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -3);
        // The fixed time is written into the pattern as literal text, giving 00:00:01 three days
        // ago, which the screen reports as 3 days since the last measurement.
        reading(readings(), new SimpleDateFormat("yyyy-MM-dd 00:00:01").format(c.getTime()), 128, 82);
        Activity bp = openBP();
        assertEquals("Lin Chen", text(bp, R.id.bp_main_user_name));
        assertEquals("3", text(bp, R.id.bp_main_distance_last_measure_time));
        assertEquals(R.drawable.icon_user_default, imageRes(bp, R.id.bp_main_user_photo));
    }

    @Test
    public void thresholdsAreSavedAndApplied() {
        // 145/92 exceeds the default 140/90. It must turn green only because the new limits,
        // 150/95, are higher.
        reading(readings(), day(0, 1, "00:00:01"), 145, 92);
        Activity bp = openBP();
        bp.findViewById(R.id.bp_main_setting).performClick();
        Dialog d = dialog();
        // The empty field's hint shows the current systolic limit.
        assertEquals("140", ((EditText) d.findViewById(R.id.measure_setting_title_one_edit_text)).getHint().toString());
        ((EditText) d.findViewById(R.id.measure_setting_title_one_edit_text)).setText("150");
        ((EditText) d.findViewById(R.id.measure_setting_title_two_edit_text)).setText("95");
        d.findViewById(R.id.measure_setting_yes).performClick();
        // Saving restarts the screen; follow() launches the activity the app started. The server
        // keeps the limits as strings.
        Activity again = follow();
        JsonObject s = wearer().getAsJsonObject("bpSetting");
        assertEquals("150", s.get("bpsUplimit").getAsString());
        assertEquals("95", s.get("bpdUplimit").getAsString());
        ListView list = (ListView) again.findViewById(R.id.bp_detail_list_view);
        assertEquals(R.drawable.circle_green, res(list.getAdapter().getView(0, null, list).findViewById(R.id.bp_list_item_circle).getBackground()));
    }

    @Test
    public void measureNowSendsTheSmsAndShowsTheAverage() {
        // Clearing the readings ensures the wait below is met only by readings added after the
        // SMS.
        readings();
        Activity bp = openBP();
        bp.findViewById(R.id.bp_main_start_bp_track_image).performClick();
        clickYes();
        assertEquals("0912000111", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("#BP#860000000000001#1122#", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        JsonArray a = wearer().getAsJsonArray("bp");
        // Both readings are added after the request is sent, as a watch reply would arrive.
        reading(a, TIME.format(new Date()), 150, 96);
        reading(a, TIME.format(new Date()), 131, 85);
        waitFor(() -> text(bp, R.id.bp_main_measure_bps).equals("131"));
        // While measuring, the chart peaks at the latest reading, 131, not at 150.
        assertEquals(131f, chart(bp).getData().getYMax(), 0f);
        finishTrack(bp);
        // 140/90 is the mean of 150/96 and 131/85 (140.5 and 90.5) with the fraction dropped.
        // Equal to the limits, it counts as Normal.
        assertEquals("140", text(bp, R.id.bp_main_measure_bps));
        assertEquals("90", text(bp, R.id.bp_main_measure_bpd));
        assertEquals("Normal", text(bp, R.id.bp_main_track_result_text));
        assertEquals(140f, chart(bp).getData().getYMax(), 0f);
    }

    @Test
    public void secondMeasureWithoutReadingsShowsTheErrorAndStepsEnd() {
        JsonArray a = readings();
        Activity bp = openBP();
        bp.findViewById(R.id.bp_main_start_bp_track_image).performClick();
        clickYes();
        reading(a, TIME.format(new Date()), 128, 84);
        finishTrack(bp);
        assertEquals("128", text(bp, R.id.bp_main_measure_bps));
        // The second press must wait until no thread of the first measurement is still running.
        waitFor(() -> !trackThreadsAlive());
        // every fetch of the second measurement is refused
        server.data().getAsJsonObject("users").getAsJsonObject("0912345678").addProperty("password", "changed1");
        bp.findViewById(R.id.bp_main_start_bp_track_image).performClick();
        clickYes();
        finishTrack(bp);
        // "- -" marks that no reading was received.
        assertEquals("- -", text(bp, R.id.bp_main_measure_bps));
        assertEquals("Measurement ended", text(bp, R.id.bp_main_track_result_text));
        assertEquals("No reading was received. Please try again.", message());
    }

    /** Whether a thread still runs the measuring steps. */
    private static boolean trackThreadsAlive() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                // Frames from the fragment's nested and anonymous classes also match the prefix,
                // so a running measuring thread is found without holding a reference to it.
                if (e.getClassName().startsWith(UserBPInformationMainFragment.class.getName())) return true;
            }
        }
        return false;
    }

    /** Waits out the measuring progress (750 ms steps) in parts. */
    private void finishTrack(Activity a) {
        // Each part gets its own 20-second limit in waitFor. With 750 ms steps, the whole run may
        // take longer than one limit allows.
        for (int part : new int[]{30, 60, 90}) {
            waitFor(() -> Integer.parseInt(text(a, R.id.bp_main_measurement_progress_text).replace("%", "")) >= part);
        }
        // The button label going back to "Start" marks the end of the run.
        waitFor(() -> text(a, R.id.bp_main_start_bp_track_text).equals("Start"));
    }

    private static BarChart chart(Activity a) {
        return (BarChart) a.findViewById(R.id.bp_main_horizontal_bar_chart);
    }

    @Test
    public void measureNowWithoutAReadingShowsTheError() {
        readings();
        // With SEND_SMS denied, pressing yes sends nothing until the permission result arrives.
        shadowOf(app).denyPermissions("android.permission.SEND_SMS");
        Activity bp = openBP();
        bp.findViewById(R.id.bp_main_start_bp_track_image).performClick();
        clickYes();
        assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        shadowOf(app).grantPermissions("android.permission.SEND_SMS");
        // This replays the grant result for request code 1; 0 is PERMISSION_GRANTED, and the
        // screen then sends the SMS.
        bp.onRequestPermissionsResult(1, new String[]{"android.permission.SEND_SMS"}, new int[]{0});
        assertEquals("0912000111", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        finishTrack(bp);
        assertEquals("Measurement ended", text(bp, R.id.bp_main_track_result_text));
        assertEquals("No reading was received. Please try again.", message());
    }

    @Test
    public void measureNowWithoutWatchPhoneAsksForOne() {
        // With no watch phone, the flow stops before any SMS and asks for a number.
        wearer().addProperty("phone", "");
        Activity bp = openBP();
        bp.findViewById(R.id.bp_main_start_bp_track_image).performClick();
        clickYes();
        assertEquals("Please add the watch phone number first.", message());
        assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void callTheWatch() {
        assertCallsTheWatch(openBP(), R.id.bp_main_call);
    }

    @Test
    public void trendComparesTheFirstTwoWithTheLastTwo() {
        // Only the first and last pairs matter. Means 122 and 129 (+7) give 2, 129 and 122 (−7)
        // give 0, and a difference of 3 either way gives 1. The middle values, 110 and 150, never
        // count.
        assertEquals(2, LoadingDataManager.getBPTrend(null, bps(120, 124, 110, 128, 130)));
        assertEquals(0, LoadingDataManager.getBPTrend(null, bps(130, 128, 150, 124, 120)));
        assertEquals(1, LoadingDataManager.getBPTrend(null, bps(120, 124, 110, 124, 126)));
        assertEquals(1, LoadingDataManager.getBPTrend(null, bps(124, 126, 150, 120, 124)));
    }

    private static ArrayList<BloodPressure> bps(int... sys) {
        ArrayList<BloodPressure> l = new ArrayList<>();
        for (int s : sys) {
            // Only systolic varies; day and diastolic are fixed.
            l.add(new BloodPressure("01", String.valueOf(s), "80"));
        }
        return l;
    }

    @Test
    public void monthRangeCoversTheWholeMonthAndLeapDay() {
        JsonArray a = readings();
        // February 2024 has 29 days and February 2025 has 28. Noon on the last day must be inside
        // the month, and midnight on 1 March outside it.
        reading(a, "2024-02-29 12:00:00", 130, 80);
        reading(a, "2024-03-01 00:00:00", 125, 80);
        reading(a, "2025-02-28 12:00:00", 122, 80);
        reading(a, "2025-03-01 00:00:00", 121, 80);
        Activity home = startLoggedIn();
        LoadingDataManager.getDetailBP(home, 2024, 2);
        // getDetailBP stores its result in preferences, which are read back here as one string.
        assertTrue(PreferenceConstant.getDetailBP(home).contains("2024-02-29 12:00:00"));
        assertTrue(!PreferenceConstant.getDetailBP(home).contains("2024-03-01"));
        LoadingDataManager.getDetailBP(home, 2025, 2);
        assertTrue(PreferenceConstant.getDetailBP(home).contains("2025-02-28 12:00:00"));
        assertTrue(!PreferenceConstant.getDetailBP(home).contains("2025-03-01"));
    }
}
