/*
 * Exercises the blood-sugar screen in the same way as the pressure tests. readings(...) replaces
 * the wearer's "bs" array with time/value pairs before the screen is opened from the home side
 * bar. The tests check the history list, dots, trend, unit conversion, limits by meal time, the
 * settings dialog, the banner and the call button. Values may be given in mg/dL or mmol/L, and the
 * screens show mmol/L until the unit is switched in settings. Three tests call MainDataManager or
 * LoadingDataManager directly. One test swaps the default locale and restores it in a finally
 * block.
 */
package com.telratix;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telratix.DataManager.LoadingDataManager;
import com.telratix.DataManager.MainDataManager;
import com.telratix.DataMoudle.BloodSugar;
import com.telratix.ViewController.UserBSInformationActivity;
import com.wx.wheelview.widget.WheelView;
import com.youth.banner.Banner;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BloodSugarTest extends AppTestBase {

    /** Replaces the wearer's readings with values (mg/dL or mmol/L) at the given times. */
    private void readings(Object... timeAndValue) {
        JsonArray a = new JsonArray();
        // Arguments alternate a String time and a Number value. An odd count throws
        // ArrayIndexOutOfBoundsException at i + 1, and wrong types throw ClassCastException.
        for (int i = 0; i < timeAndValue.length; i += 2) {
            JsonObject r = new JsonObject();
            r.addProperty("time", (String) timeAndValue[i]);
            r.addProperty("bloodglucose", (Number) timeAndValue[i + 1]);
            a.add(r);
        }
        wearer().add("bs", a);
    }

    private Activity openBS() {
        Activity bs = openFromSideBar(startLoggedIn(), R.id.side_user_bs);
        assertEquals(UserBSInformationActivity.class, bs.getClass());
        return bs;
    }

    private static String row(ListView list, int i, int id) {
        // Each call builds a fresh row view by passing a null convertView to the adapter.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    private static int dot(ListView list, int i) {
        return res(list.getAdapter().getView(i, null, list).findViewById(R.id.bs_list_item_circle).getBackground());
    }

    @Test
    public void monthHistoryShowsReadingsInMmolWithDotsAndTrend() {
        // values above 50 are mg/dL and divided by 18
        readings(day(0, 1, "00:00:01"), 90, day(0, 1, "00:00:02"), 100, day(0, 1, "00:00:03"), 170, day(0, 1, "00:00:04"), 180, day(0, 1, "00:00:05"), 7.2);
        Activity bs = openBS();
        ListView list = (ListView) bs.findViewById(R.id.bs_detail_list_view);
        assertEquals(5, list.getAdapter().getCount());
        // The day column shows date and time to the minute; the seconds are dropped.
        assertEquals(day(0, 1, "00:00"), row(list, 1, R.id.bs_list_item_day));
        List<String> values = new ArrayList<>();
        List<Integer> dots = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            values.add(row(list, i, R.id.bs_list_item_value));
            dots.add(dot(list, i));
        }
        // Worked conversions: 90/18 = 5, 100/18 ≈ 5.56 → "5.6", 170/18 ≈ 9.44 → "9.4", 180/18 =
        // 10. The value 7.2 is already in mmol/L and is kept.
        assertEquals(Arrays.asList("5", "5.6", "9.4", "10", "7.2"), values);
        int green = R.drawable.circle_green, red = R.drawable.circle_red;
        // Only the 9.4 and 10 readings are red at these midnight times; 7.2 stays green.
        assertEquals(Arrays.asList(green, green, red, red, green), dots);
        // The first pair's mean is 5.3 and the last pair's mean is 8.6. The rise of 3.3 is above
        // 3, so the status reads Rising.
        assertEquals("Rising", text(bs, R.id.bs_sec_status));
        assertEquals(R.drawable.bs_sec_img_trend_rise, imageRes(bs, R.id.bs_sec_trend));
        assertEquals("mmol/L", text(bs, R.id.bs_sec_unit));
        // The main value shows the latest reading.
        assertEquals("7.2", text(bs, R.id.user_bs_main_measure_status));
    }

    @Test
    public void aFailedLoadLeavesTheUserOnTheCurrentScreen() {
        Activity home = startLoggedIn();
        // the server now holds a reading without its value
        readings(day(0, 1, "00:00:01"), 126);
        wearer().getAsJsonArray("bs").get(0).getAsJsonObject().addProperty("bloodglucose", "");
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(2);
        waitFor(() -> true);
        // The tap loads the data behind a progress dialog. After the dialog closes, no activity
        // has started and home is not finishing, so the failed load keeps the user where they
        // were.
        home.findViewById(R.id.side_user_bs).performClick();
        Dialog progress = dialog();
        waitFor(() -> !progress.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    @Test
    public void monthWheelShowsThePickedMonth() {
        // 126 mg/dL is 126/18 = 7 mmol/L, which appears after the wheel moves to last month.
        readings(day(1, 15, "08:00:00"), 126);
        Activity bs = openBS();
        ListView list = (ListView) bs.findViewById(R.id.bs_detail_list_view);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("Not enough data", text(bs, R.id.bs_sec_status));
        // The no-data label shows when there are too few readings for a trend.
        assertEquals(View.VISIBLE, bs.findViewById(R.id.bs_sec_trend_no_data_text_view).getVisibility());
        bs.findViewById(R.id.bs_sec_top_month).performClick();
        Dialog wheelDialog = dialog();
        WheelView<?> wheel = (WheelView<?>) wheelDialog.findViewById(R.id.dialog_wheel_view);
        // Position 24 is the current month, so selecting 23 picks the month before.
        assertEquals(24, wheel.getCurrentPosition());
        wheel.setSelection(23);
        wheelDialog.findViewById(R.id.dialog_wheel_view_month_yes).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(day(1, 15, "08:00"), row(list, 0, R.id.bs_list_item_day));
        assertEquals("7", row(list, 0, R.id.bs_list_item_value));
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        assertEquals(String.valueOf(last.get(Calendar.MONTH) + 1), text(bs, R.id.bs_sec_month_content));
    }

    @Test
    public void lastReadingPageShowsValueTimeStatusAndDaysSince() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -3);
        String time = new SimpleDateFormat("yyyy-MM-dd 00:00").format(c.getTime());
        readings(time + ":01", 180);
        Activity bs = openBS();
        assertEquals("Lin Chen", text(bs, R.id.bs_main_user_name));
        assertEquals(R.drawable.icon_user_default, imageRes(bs, R.id.bs_main_user_photo));
        // 180 mg/dL shows as 10 mmol/L, coloured red because it exceeds the limit.
        assertEquals("10", text(bs, R.id.user_bs_main_measure_status));
        assertEquals("mmol/L", text(bs, R.id.bs_main_bs_unit));
        // The last time is shown to the minute, without the seconds.
        assertEquals(time, text(bs, R.id.bs_main_last_time));
        assertEquals(Color.parseColor("#F44336"), ((TextView) bs.findViewById(R.id.user_bs_main_measure_status)).getCurrentTextColor());
        assertEquals("3", text(bs, R.id.bs_main_distance_last_measure_time));
    }

    @Test
    public void settingsAreSavedAndAppliedInTheChosenUnit() {
        // where the decimal separator is a comma, every value the app reads back must still parse
        Locale locale = Locale.getDefault();
        // German formatting uses a comma as the decimal separator.
        Locale.setDefault(Locale.GERMANY);
        try {
            readings(day(0, 1, "00:00:01"), 126, day(0, 1, "00:00:02"), 7.2);
            Activity bs = openBS();
            bs.findViewById(R.id.bs_main_setting).performClick();
            Dialog d = dialog();
            EditText before = (EditText) d.findViewById(R.id.measure_setting_title_one_edit_text);
            EditText after = (EditText) d.findViewById(R.id.measure_setting_title_two_edit_text);
            // The hints show the current limits in mmol/L.
            assertEquals(Arrays.asList("6.1", "8.9"), Arrays.asList(before.getHint().toString(), after.getHint().toString()));
            before.setText("6.5");
            after.setText("9");
            ((EditText) d.findViewById(R.id.measure_setting_title_three_edit_text)).setText("06:30");
            d.findViewById(R.id.blood_sugar_unit_american).performClick();
            // Switching to mg/dL converts the typed values: 6.5 × 18 = 117 and 9 × 18 = 162.
            assertEquals(Arrays.asList("117", "162"), Arrays.asList(before.getText().toString(), after.getText().toString()));
            // The hints convert with the fraction dropped: 6.1 × 18 = 109.8 → "109" and 8.9 × 18 =
            // 160.2 → "160".
            assertEquals(Arrays.asList("109", "160"), Arrays.asList(before.getHint().toString(), after.getHint().toString()));
            d.findViewById(R.id.measure_setting_yes).performClick();
            Activity again = follow();
            JsonObject s = wearer().getAsJsonObject("bgSetting");
            // Limits are saved in mg/dL as strings. Only breakfast start was typed; lunch and
            // dinner keep their stored times.
            assertEquals(Arrays.asList("117", "162", "06:30", "12:00", "18:00"), Arrays.asList(s.get("beforeMealUp").getAsString(),
                    s.get("afterMealUp").getAsString(), s.get("breakfastStart").getAsString(), s.get("lunchStart").getAsString(), s.get("dinnerStart").getAsString()));
            assertEquals("mg/dL", text(again, R.id.bs_main_bs_unit));
            assertEquals("mg/dL", text(again, R.id.bs_sec_unit));
            // Readings now show in mg/dL: 126 is unchanged, and 7.2 × 18 = 129.6 → "129".
            assertEquals("129", text(again, R.id.user_bs_main_measure_status));
            ListView list = (ListView) again.findViewById(R.id.bs_detail_list_view);
            assertEquals(Arrays.asList("126", "129"), Arrays.asList(row(list, 0, R.id.bs_list_item_value), row(list, 1, R.id.bs_list_item_value)));
        } finally {
            // Restoring the locale in finally keeps a failed assertion from leaking German
            // formatting into later tests.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aSettingThatCannotBeReadIsNotSavedAndTheUserIsTold() {
        Activity bs = openBS();
        bs.findViewById(R.id.bs_main_setting).performClick();
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.measure_setting_title_one_edit_text)).setText(".");
        d.findViewById(R.id.measure_setting_yes).performClick();
        waitFor(() -> !d.isShowing());
        assertEquals(app.getString(R.string.pop_dialog_save_failed), message());
        // The stored limit stays at 110 mg/dL, which the next dialog still shows as 6.1 mmol/L
        // (110/18 ≈ 6.11).
        assertEquals("110", wearer().getAsJsonObject("bgSetting").get("beforeMealUp").getAsString());
        assertFalse(bs.isFinishing());
        bs.findViewById(R.id.bs_main_setting).performClick();
        assertEquals("6.1", ((EditText) dialog().findViewById(R.id.measure_setting_title_one_edit_text)).getHint().toString());
    }

    @Test
    public void bannerTurnsItsPicturesAndOpensTheLinkAndTheWatchIsCalled() {
        Activity bs = openBS();
        Banner banner = (Banner) bs.findViewById(R.id.user_bs_main_banner);
        ImageView picture = (ImageView) banner.getChildAt(0);
        // Banner pictures load off the main thread, so the test waits for the first one.
        waitFor(() -> picture.getDrawable() != null);
        Drawable first = picture.getDrawable();
        banner.performClick();
        assertEquals("http://www.glucometer-shop.example/glucometer-GD40b.html", shadowOf(app).getNextStartedActivity().getDataString());
        // Five seconds of looper time move the banner to its second item, whose tap opens a
        // different link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, banner.getCurrentItem());
        waitFor(() -> picture.getDrawable() != null && picture.getDrawable() != first);
        banner.performClick();
        assertEquals("http://www.diet-partner.example/", shadowOf(app).getNextStartedActivity().getDataString());
        assertCallsTheWatch(bs, R.id.bs_main_call);
    }

    @Test
    public void mealTimesPickTheBeforeOrAfterMealLimit() {
        Activity bs = openBS();
        float beforeMmol = 6.1f, afterMmol = 8.9f;
        String[] times = {"06:00", "06:01", "06:59", "07:00", "11:30", "12:10", "17:05", "23:00"};
        float[] limits = {afterMmol, beforeMmol, beforeMmol, afterMmol, beforeMmol, afterMmol, beforeMmol, afterMmol};
        for (int i = 0; i < times.length; i++) {
            // times[i] is the assertion message. The true flag returns mmol/L limits. Both 06:00
            // and 07:00 fall outside the before-meal window that 06:01 and 06:59 sit in.
            assertEquals(times[i], limits[i], MainDataManager.checkDinner(bs, "2026-01-01 " + times[i], true), 0f);
        }
        // The false flag returns the same limits in mg/dL: 110 before a meal and 160 after.
        assertEquals(110f, MainDataManager.checkDinner(bs, "2026-01-01 06:30", false), 0f);
        assertEquals(160f, MainDataManager.checkDinner(bs, "2026-01-01 13:30", false), 0f);
    }

    @Test
    public void trendRisesOnlyAboveThreeBetweenFirstAndLastPairs() {
        // Means 5.5 and 9.5 (+4) give 2, while +3 (5.5 to 8.5) gives 1. A fall of 5 (9.5 to 4.5)
        // also gives 1. The middle value never counts.
        assertEquals(2, LoadingDataManager.getBSTrend(null, sugars(5, 6, 1, 9, 10)));
        assertEquals(1, LoadingDataManager.getBSTrend(null, sugars(5, 6, 1, 8, 9)));
        assertEquals(1, LoadingDataManager.getBSTrend(null, sugars(10, 9, 1, 5, 4)));
    }

    private static ArrayList<BloodSugar> sugars(double... values) {
        ArrayList<BloodSugar> l = new ArrayList<>();
        for (double v : values) {
            // String.valueOf renders each value as, for example, "5.0". The time is fixed.
            l.add(new BloodSugar("", "2026-01-01 08:00", String.valueOf(v)));
        }
        return l;
    }
}
