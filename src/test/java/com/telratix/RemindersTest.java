/*
 * Exercises the medication and round-visit reminder screens against a backend loaded with fixed
 * reminder data. Helpers read the screen by building resource ids from names at run time ("bar" +
 * n + "_time" and so on). They reduce a row, a dialog's time wheels or the server's stored row to
 * one comparable string, so each assertion compares the screen with the server's JSON. Every
 * change goes through a restart prompt that must be answered yes before anything is saved. Saves
 * are then awaited by polling the server data, and after an edit the screen that follow() returns
 * is the one checked.
 */
package com.telratix;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.ViewController.EventRemindActivity;
import com.wx.wheelview.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Medication and round-visit reminders: rows from the server, switches, and the edit dialogs. */
public class RemindersTest extends AppTestBase {

    @Before
    public void remindData() throws Exception {
        // JUnit runs the base class's @Before methods first, so this assignment overwrites the
        // inherited server field with one serving the reminder data on port 18080.
        server = BackendServer.start(18080, "src/test/data/remind-data.json");
    }

    private Activity openReminders(int page) {
        Activity remind = openFromSideBar(startLoggedIn(), R.id.side_user_event_remind);
        // Page 0 of the pager holds the round visits and page 1 the medication rows.
        assertEquals(EventRemindActivity.class, remind.getClass());
        ((ViewPager) remind.findViewById(R.id.viewPager)).setCurrentItem(page);
        waitFor(() -> true);
        return remind;
    }

    private JsonObject saved(String list, int row) {
        // Server rows are zero-based while screen rows are numbered from 1, so on-screen bar4 is
        // server row 3.
        return wearer().getAsJsonArray(list).get(row).getAsJsonObject();
    }

    /** The server's row as hour:min, its weekday flags and its switch. */
    private String onServer(String list, int row) {
        JsonObject o = saved(list, row);
        StringBuilder s = new StringBuilder(o.get("hour").getAsString() + ":" + o.get("min").getAsString() + " ");
        // The flags week1 to week7 are appended in order as their stored strings. The result is
        // compared against the screen's "1"/"0" day cells, and on_off against Y/N.
        for (int i = 1; i <= 7; i++) s.append(o.get("week" + i).getAsString());
        return s + " " + o.get("on_off").getAsString();
    }

    private static View view(Object in, String name) {
        // Ids are looked up by name in the app package. An unknown name gives id 0 and a null
        // view, and any object other than an Activity or Dialog fails the cast.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.telratix");
        return in instanceof Activity ? ((Activity) in).findViewById(id) : ((Dialog) in).findViewById(id);
    }

    /** A medication row as the user sees it: time, weekday cells (1 = filled), switch. */
    private static String row(Activity a, int n) {
        StringBuilder s = new StringBuilder(((TextView) view(a, "bar" + n + "_time")).getText() + " ");
        s.append(days(a, "bar" + n + "_w"));
        return s + " " + (((Switch) view(a, "bar" + n + "_switch")).isChecked() ? "on" : "off");
    }

    private static String days(Object in, String prefix) {
        StringBuilder s = new StringBuilder();
        for (int i = 1; i <= 7; i++) {
            // A day counts as selected only when its background was inflated from the filled
            // drawable resource; any other background reads as "0".
            int bg = shadowOf(view(in, prefix + i).getBackground()).getCreatedFromResId();
            s.append(bg == R.drawable.event_remind_week_text_view_fillet_background ? "1" : "0");
        }
        return s.toString();
    }

    private static String visit(Activity a, int n) {
        return ((TextView) view(a, "round_visit_bar" + n + "_date")).getText() + " "
                + ((TextView) view(a, "round_visit_bar" + n + "_time")).getText() + " "
                + (((Switch) view(a, "round_visit_bar" + n + "_switch")).isChecked() ? "on" : "off");
    }

    /**
     * Gives the selected items as "AM 9:30" style text, which are the labels shown, not the wheel
     * indexes.
     */
    private static String wheels(Dialog d, String prefix) {
        return ((WheelView) view(d, prefix + "ampm")).getSelectionItem() + " "
                + ((WheelView) view(d, prefix + "hour")).getSelectionItem() + ":"
                + ((WheelView) view(d, prefix + "min")).getSelectionItem();
    }

    /**
     * The arguments are wheel indexes, not clock values. With the tests' expectations, hour index
     * 7 is 8 and index 11 is 12, and minute index 2 is 10 and index 9 is 45, so minutes step by
     * five from 0.
     */
    private static void setWheels(Dialog d, String prefix, int ampm, int hour, int min) {
        ((WheelView) view(d, prefix + "ampm")).setSelection(ampm);
        ((WheelView) view(d, prefix + "hour")).setSelection(hour);
        ((WheelView) view(d, prefix + "min")).setSelection(min);
    }

    /** Answers the restart prompt: checks its text and taps yes. */
    private void restartPromptYes() {
        waitFor(() -> true);
        // The prompt text must be the restart message; any other dialog shown at this point fails
        // the test.
        assertEquals(app.getString(R.string.pop_please_restart_dialog), message());
        clickYes();
    }

    private Dialog openEditor(Activity a, String rowView) {
        // Tapping the row view opens its editor, and the editor is taken to be the latest shown
        // dialog.
        view(a, rowView).performClick();
        return dialog();
    }

    @Test
    public void medicationRowsShowTheServersReminders() {
        Activity a = openReminders(1);
        // Each row is time, seven day flags starting with week1, and the switch; server "Y" shows
        // as on.
        assertEquals("7:05 1010101 on", row(a, 1));
        assertEquals("12:37 1111111 off", row(a, 2));
        assertEquals("21:45 0000011 on", row(a, 3));
        assertEquals("9:00 0100000 off", row(a, 4));
        assertEquals("18:30 1111100 on", row(a, 5));
    }

    @Test
    public void medicationSwitchIsSavedAsYOrNAfterTheRestartPrompt() {
        Activity a = openReminders(1);
        // Row 4 starts off, so tapping it should store "Y". Row 1 starts on and should store "N",
        // with time and days unchanged.
        view(a, "bar4_switch").performClick();
        restartPromptYes();
        waitFor(() -> saved("med", 3).get("on_off").getAsString().equals("Y"));
        assertEquals("9:00 0100000 Y", onServer("med", 3));
        view(a, "bar1_switch").performClick();
        restartPromptYes();
        waitFor(() -> saved("med", 0).get("on_off").getAsString().equals("N"));
        assertEquals("7:05 1010101 N", onServer("med", 0));
    }

    @Test
    public void switchedRowOpensTheEditorWithItsNewState() {
        Activity a = openReminders(1);
        // After the switch is saved, the editor must save the row's new switch state, not the
        // state it had when the page loaded.
        view(a, "bar4_switch").performClick();
        restartPromptYes();
        waitFor(() -> saved("med", 3).get("on_off").getAsString().equals("Y"));
        openEditor(a, "bar4_view");
        view(dialog(), "edit_event_remind_complete").performClick();
        restartPromptYes();
        assertEquals("9:00 0100000 on", row(follow(), 4));
        assertEquals("9:00 0100000 Y", onServer("med", 3));
    }

    @Test
    public void switchThatIsNotSavedGoesBackAndSaysSo() {
        Activity a = openReminders(1);
        // the server refuses the updates
        server.data().getAsJsonObject("users").getAsJsonObject("0912345678").addProperty("password", "changed1");
        // With the password changed on the server, both the medication and the round-visit switch
        // must revert on screen and leave the server's "N" untouched.
        String failed = app.getString(R.string.pop_dialog_save_failed);
        view(a, "bar4_switch").performClick();
        restartPromptYes();
        waitFor(() -> message().equals(failed));
        assertEquals("9:00 0100000 off", row(a, 4));
        assertEquals("9:00 0100000 N", onServer("med", 3));
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(0);
        waitFor(() -> true);
        view(a, "round_visit_bar2_switch").performClick();
        restartPromptYes();
        waitFor(() -> message().equals(failed));
        // Visit minutes are shown as stored, so 14:00 reads "14:0".
        assertEquals("2027/4/2 14:0 off", visit(a, 2));
        assertEquals("14:0 0001000 N", onServer("visits", 1));
    }

    @Test
    public void remindersThatDoNotLoadAreReported() {
        // One medication and one visit are removed from the server data before the page loads.
        wearer().getAsJsonArray("med").remove(4);
        wearer().getAsJsonArray("visits").remove(1);
        openReminders(1);
        int reported = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View m = d.findViewById(android.R.id.message);
            if (m instanceof TextView && ((TextView) m).getText().toString().equals(app.getString(R.string.pop_dialog_load_failed))) reported++;
        }
        // Every dialog shown during the run is scanned, and exactly two of them must carry the
        // load-failure message.
        assertEquals(2, reported);
    }

    @Test
    public void medicationEditIsSavedAndShownOnTheMedicationPage() {
        Activity a = openReminders(1);
        Dialog d = openEditor(a, "bar3_view");
        // Server 21:45 appears as PM 9:45, and its days 0000011 as the last two cells filled.
        assertEquals("PM 9:45", wheels(d, "edit_med_wheel_view_"));
        assertEquals("0000011", days(d, "edit_med_w"));
        setWheels(d, "edit_med_wheel_view_", 0, 7, 2);
        // Tapping a day cell toggles it: week1 goes on and week7 off, turning 0000011 into
        // 1000010.
        view(d, "edit_med_w1").performClick();
        view(d, "edit_med_w7").performClick();
        view(d, "edit_event_remind_complete").performClick();
        restartPromptYes();
        Activity back = follow();
        // The reopened screen must come back on the medication page it was edited from.
        assertEquals(1, ((ViewPager) back.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("8:10 1000010 on", row(back, 3));
        assertEquals("8:10 1000010 Y", onServer("med", 2));
    }

    @Test
    public void roundVisitRowsShowAndTheirSwitchIsSaved() {
        Activity a = openReminders(0);
        assertEquals("2027/3/12 9:30 on", visit(a, 1));
        assertEquals("2027/4/2 14:0 off", visit(a, 2));
        view(a, "round_visit_bar2_switch").performClick();
        restartPromptYes();
        waitFor(() -> saved("visits", 1).get("on_off").getAsString().equals("Y"));
        assertEquals("14:0 0001000 Y", onServer("visits", 1));
        assertEquals("2027/4/2", saved("visits", 1).get("year").getAsString() + "/"
                + saved("visits", 1).get("mon").getAsString() + "/" + saved("visits", 1).get("day").getAsString());
        view(a, "round_visit_bar1_switch").performClick();
        restartPromptYes();
        waitFor(() -> saved("visits", 0).get("on_off").getAsString().equals("N"));
        assertEquals("9:30 0100000 N", onServer("visits", 0));
    }

    @Test
    public void roundVisitEditIsSavedAndShownOnTheRoundVisitPage() {
        Activity a = openReminders(0);
        Dialog d = openEditor(a, "round_visit_bar1_view");
        assertEquals("AM 9:30", wheels(d, "edit_round_visit_wheel_view_"));
        ((DatePicker) view(d, "event_remind_sec_date_picker")).updateDate(2027, 4, 20);
        // The date picker's month is zero-based, so month 4 with day 20 is stored and shown as May
        // 20. The wheels give PM, hour index 2 (3) and minute index 9 (45), so 15:45.
        setWheels(d, "edit_round_visit_wheel_view_", 1, 2, 9);
        view(d, "edit_round_visit_complete").performClick();
        restartPromptYes();
        Activity back = follow();
        assertEquals(0, ((ViewPager) back.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("2027/5/20 15:45 on", visit(back, 1));
        assertEquals("15:45 0100000 Y", onServer("visits", 0));
        assertEquals("2027-5-20", saved("visits", 0).get("year").getAsString() + "-"
                + saved("visits", 0).get("mon").getAsString() + "-" + saved("visits", 0).get("day").getAsString());
    }

    @Test
    public void editorKeepsNoonAndTheSwitchAndRoundsMinutesToFive() {
        Activity a = openReminders(1);
        Dialog d = openEditor(a, "bar2_view");
        // The stored 12:37 opens as 12:35, so minutes are rounded down to a multiple of five.
        // Saving without changes keeps the switch off ("N").
        assertEquals("PM 12:35", wheels(d, "edit_med_wheel_view_"));
        view(d, "edit_event_remind_complete").performClick();
        restartPromptYes();
        Activity back = follow();
        assertEquals("12:35 1111111 off", row(back, 2));
        assertEquals("12:35 1111111 N", onServer("med", 1));
        ((ViewPager) back.findViewById(R.id.viewPager)).setCurrentItem(0);
        waitFor(() -> true);
        Dialog v = openEditor(back, "round_visit_bar2_view");
        // The stored visit 14:0 opens as PM 2:00.
        assertEquals("PM 2:00", wheels(v, "edit_round_visit_wheel_view_"));
    }

    @Test
    public void roundVisitEditKeepsTheDateAndStoresNoonAndTheLastMinute() {
        Activity a = openReminders(0);
        Dialog d = openEditor(a, "round_visit_bar1_view");
        DatePicker date = (DatePicker) view(d, "event_remind_sec_date_picker");
        // The picker shows the stored 2027/3/12 with its zero-based month, hence 2.
        assertEquals("2027-2-12", date.getYear() + "-" + date.getMonth() + "-" + date.getDayOfMonth());
        // PM, hour 12 and the minute wheel's last entry
        setWheels(d, "edit_round_visit_wheel_view_", 1, 11, Integer.MAX_VALUE);
        view(d, "edit_round_visit_complete").performClick();
        restartPromptYes();
        Activity back = follow();
        // Saving without touching the date keeps 2027/3/12. An out-of-range minute index lands on
        // the wheel's last entry, and PM with hour 12 is stored as noon, 12:55.
        assertEquals("2027/3/12 12:55 on", visit(back, 1));
        assertEquals("12:55 0100000 Y", onServer("visits", 0));
        assertEquals("PM 12:55", wheels(openEditor(back, "round_visit_bar1_view"), "edit_round_visit_wheel_view_"));
    }

    @Test
    public void medicationEditorTakesTwelvePmAsNoonAndTwelveAmAsMidnight() {
        Activity a = openReminders(1);
        Dialog d = openEditor(a, "bar1_view");
        // PM with hour index 11 (12) and minute index 0 must be stored as 12:00, not 24:00.
        setWheels(d, "edit_med_wheel_view_", 1, 11, 0);
        view(d, "edit_event_remind_complete").performClick();
        restartPromptYes();
        Activity back = follow();
        assertEquals("12:00 1010101 on", row(back, 1));
        assertEquals("12:00 1010101 Y", onServer("med", 0));
        d = openEditor(back, "bar1_view");
        assertEquals("PM 12:00", wheels(d, "edit_med_wheel_view_"));
        // AM with hour index 11 (12) and minute index 6 (30) must be stored as 0:30, and reopen as
        // AM 12:30.
        setWheels(d, "edit_med_wheel_view_", 0, 11, 6);
        view(d, "edit_event_remind_complete").performClick();
        restartPromptYes();
        back = follow();
        assertEquals("0:30 1010101 on", row(back, 1));
        assertEquals("AM 12:30", wheels(openEditor(back, "bar1_view"), "edit_med_wheel_view_"));
    }

    @Test
    public void editorsTellTheUserWhenTheServerCannotBeReached() {
        Activity a = openReminders(1);
        // Port 1 on the loopback host gives the editor an address it cannot reach, while the test
        // backend keeps its data unchanged.
        PreferenceConstant.setAddress(app, "http://127.0.0.1:1/service/");
        Dialog d = openEditor(a, "bar3_view");
        setWheels(d, "edit_med_wheel_view_", 0, 7, 2);
        view(d, "edit_event_remind_complete").performClick();
        restartPromptYes();
        waitFor(() -> app.getString(R.string.pop_dialog_save_failed).equals(message()));
        clickYes();
        assertTrue(d.isShowing());
        // A failed save starts no new screen, and the dialog stays open with the user's choices.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("21:45 0000011 Y", onServer("med", 2));
        // Once the server answers, the same edit is saved from the dialog that stayed open.
        PreferenceConstant.resetAddress(app);
        // The same open dialog is saved again once the address is reset. Only the time changes,
        // and the days 0000011 stay.
        view(d, "edit_event_remind_complete").performClick();
        restartPromptYes();
        Activity back = follow();
        assertEquals("8:10 0000011 Y", onServer("med", 2));

        ((ViewPager) back.findViewById(R.id.viewPager)).setCurrentItem(0);
        waitFor(() -> true);
        // The round-visit editor is checked the same way: an unreachable save keeps its dialog
        // open and starts nothing.
        PreferenceConstant.setAddress(app, "http://127.0.0.1:1/service/");
        Dialog v = openEditor(back, "round_visit_bar1_view");
        view(v, "edit_round_visit_complete").performClick();
        restartPromptYes();
        waitFor(() -> app.getString(R.string.pop_dialog_save_failed).equals(message()));
        assertTrue(v.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
