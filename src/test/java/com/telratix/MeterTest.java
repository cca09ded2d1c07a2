/*
 * Drives the app's Bluetooth meter handling under Robolectric. A simulated meter advertises, and
 * each test checks the result dialog, the reading stored on the test backend and the history
 * screens. phone() prepares the permissions, location and adapter state. startScanning() also
 * waits until the app has registered an LE scan callback, so measure() only advertises once
 * someone is listening. frameRules() calls the blood pressure and glucose frame helpers directly,
 * without any Bluetooth link, to pin down checksum, clock and reading byte positions.
 */
package com.telratix;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.telratix.DataMoudle.FORABPUtil;
import com.telratix.DataMoudle.FORABloodGlucoseUtil;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.ViewController.BaseMainActivity;
import com.telratix.ViewController.Custom.CustomBleResultDialogClass;

import meter.MeterStandIn;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MeterTest extends AppTestBase {

    /** Grants the Bluetooth permissions, turns location on and Bluetooth on or off. */
    private BluetoothAdapter phone(boolean bluetooth) {
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Passing false lets a test start with the adapter off and check that the app switches it
        // on itself.
        shadowOf(adapter).setEnabled(bluetooth);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location is switched on as a whole and for the GPS provider.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return adapter;
    }

    /** Starts the app logged in with Bluetooth and location on, and waits for its meter scan. */
    private Activity startScanning() {
        BluetoothAdapter adapter = phone(true);
        Activity home = startLoggedIn();
        // An empty callback list means the app has not started its LE scan yet, so advertising
        // before this point would go unseen.
        waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        return home;
    }

    /** The meter shows up to the scan; returns the result dialog of its reading. */
    private Dialog measure(MeterStandIn meter) {
        // The dialog open before advertising is remembered so that the wait only ends on a new
        // result dialog, not on one left from an earlier reading.
        Dialog before = dialog();
        meter.advertise();
        waitFor(() -> dialog() != before && dialog() instanceof CustomBleResultDialogClass);
        return dialog();
    }

    /** Whether the current wearer's readings of this kind on the server hold one with key = value. */
    private boolean stored(String kind, String key, String value) {
        // Every record in the array must carry the key, otherwise get(key) returns null and the
        // loop throws. Values are compared as strings, so a numeric 141 on the server matches
        // "141".
        for (JsonElement r : wearer(PreferenceConstant.getNowUserAccount(app)).getAsJsonArray(kind)) {
            if (r.getAsJsonObject().get(key).getAsString().equals(value)) return true;
        }
        return false;
    }

    /** The texts a history list shows in its value column. */
    private static List<String> column(Activity a, int listId, int valueId) {
        ListView list = a.findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh from the adapter with no recycled view, so the texts
            // read match the adapter's data even when the list has not laid out its children.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(valueId)).getText().toString());
        }
        return out;
    }

    @Test
    public void bloodPressureReadingIsShownUploadedAndInHistory() {
        Activity home = startScanning();
        Dialog d = measure(MeterStandIn.bloodPressure("00:11:22:33:44:01", 141, 93, 77));
        assertEquals("141/93", text(d, R.id.ble_measurement_value_text_view));
        assertEquals("mmHg", text(d, R.id.ble_measurement_unit_text_view));
        // Uploading is asynchronous, so the test polls the server until the systolic value appears
        // before checking the other two fields.
        waitFor(() -> stored("bp", "systolic", "141"));
        assertTrue(stored("bp", "diastolic", "93") && stored("bp", "heartbeat", "77"));
        d.findViewById(R.id.ble_measurement_yes_btn).performClick();
        assertFalse(d.isShowing());

        Activity history = openFromSideBar(home, R.id.side_user_bp);
        assertTrue(column(history, R.id.bp_detail_list_view, R.id.bp_list_item_value).contains("141/93"));
    }

    @Test
    public void glucoseReadingIsShownUploadedAndInHistoryInTheChosenUnit() {
        PreferenceConstant.setBloodSugarSettingUnit(app, false); // mg/dL chosen earlier in the blood-sugar settings
        Activity home = startScanning();
        Dialog d = measure(MeterStandIn.glucose("00:11:22:33:44:02", 289));
        // The server keeps the raw 289 while the dialog shows another unit. The expected texts
        // here and in the next test match mg/dL divided by 18 and rounded to one decimal: 289/18 ≈
        // 16.06 → 16.1, and 99/18 = 5.5.
        assertEquals("16.1", text(d, R.id.ble_measurement_value_text_view));
        assertEquals("mmol/L", text(d, R.id.ble_measurement_unit_text_view));
        waitFor(() -> stored("bs", "bloodglucose", "289"));

        Activity history = openFromSideBar(home, R.id.side_user_bs);
        assertTrue(column(history, R.id.bs_detail_list_view, R.id.bs_list_item_value).contains("289"));
    }

    @Test
    public void scanResumesForTheNextMeterAfterAReading() {
        startScanning();
        measure(MeterStandIn.bloodPressure("00:11:22:33:44:03", 118, 76, 64));
        // The scan callback must still be registered after a reading, or the second meter's
        // advertisement would never produce a dialog.
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        Dialog second = measure(MeterStandIn.glucose("00:11:22:33:44:04", 99));
        assertEquals("5.5", text(second, R.id.ble_measurement_value_text_view));
    }

    @Test
    public void bluetoothOffAtStartIsTurnedOnWithoutFreezingTheScreen() {
        BluetoothAdapter adapter = phone(false);
        startLoggedIn();
        long start = System.currentTimeMillis();
        // Three seconds of looper time should pass in well under one real second. That only holds
        // if nothing on the main thread waits in real time while Bluetooth is being enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(System.currentTimeMillis() - start < 1000);
        assertTrue(adapter.isEnabled());
        waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    private static BluetoothGattCharacteristic reply(String hex) {
        // The characteristic gets a random UUID and no properties or permissions; only its value
        // matters to the parsing methods.
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0);
        c.setValue(BaseMainActivity.getHexBytes(hex));
        return c;
    }

    @SuppressWarnings("unchecked")
    private static <T> T noTool(Class<T> tool) {
        // Every call on the proxy returns null, so the utilities get a listener that ignores
        // whatever they report.
        return (T) Proxy.newProxyInstance(tool.getClassLoader(), new Class[]{tool}, (p, m, a) -> null);
    }

    /** The phone's clock as the protocol packs it: (year-2000)<<9 | month<<5 | day, low byte first, then minute, hour. */
    private static String clock(Calendar c) {
        // Example: 17 May 2024 10:30 gives (24<<9) | (5<<5) | 17 = 12288 + 160 + 17 = 12465 =
        // 0x30b1, which packs as "b130" followed by 1e (minute 30) and 0a (hour 10).
        int date = (c.get(Calendar.YEAR) - 2000) << 9 | (c.get(Calendar.MONTH) + 1) << 5 | c.get(Calendar.DAY_OF_MONTH);
        return String.format("%02x%02x%02x%02x", date & 0xff, date >> 8, c.get(Calendar.MINUTE), c.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void frameRules() {
        // checksum: the low byte of the sum of the first 7 bytes, also when the signed sum is negative
        assertEquals("1b", BaseMainActivity.CalculateCheckSum(BaseMainActivity.getHexBytes("512700000000a3")));
        // 0x51 + 0x27 + 0xa3 = 0x11b for the "1b" case above; the low byte is kept. Here 0x51 +
        // 0x50 + 0xa3 = 0x144 gives 44.
        assertEquals("44", BaseMainActivity.CalculateCheckSum(BaseMainActivity.getHexBytes("515000000000a3")));
        // As signed bytes, 81 + 51 − 128 − 128 − 93 = −217, whose low byte is 0x27. Only the last
        // two digits are compared, since a negative sum may be rendered with more digits.
        assertTrue(BaseMainActivity.CalculateCheckSum(BaseMainActivity.getHexBytes("513380800000a3")).endsWith("27"));

        // clock bytes written to the meter: the phone's date and time, date word low byte first
        FORABPUtil bp = new FORABPUtil();
        bp.setOnFORADateFormatTool(noTool(FORABPUtil.BPTool.class));
        FORABloodGlucoseUtil bg = new FORABloodGlucoseUtil();
        bg.setOnFORADateFormatTool(noTool(FORABloodGlucoseUtil.BloodGlucoseTool.class));
        Calendar before = Calendar.getInstance();
        String bpClock = bp.getClockTime(), bgClock = bg.getClockTime();
        // Two snapshots are accepted, taken before and after getClockTime, because a minute can
        // roll over between reading the clock and computing the expected bytes.
        List<String> now = Arrays.asList(clock(before), clock(Calendar.getInstance()));
        assertTrue(bpClock, now.contains(bpClock));
        assertTrue(bgClock, now.contains(bgClock));

        // the meter's clock read back: 2024-05-17 10:30
        bp.readClockTimeDateFormat(new ArrayList<>(), reply("5123b1301e0aa5"), null);
        // The reply list and the last argument are only placeholders here. The year is checked as
        // a four-digit string.
        assertEquals("2024", bp.getYear());

        // readings are read at their frame positions, zero bytes kept; glucose low byte first
        bp.measureDataFormat(new ArrayList<>(), reply("51268d005d4da5"), null);
        // The value bytes 0x8d, 0x5d and 0x4d are 141, 93 and 77, read from their fixed positions.
        // The two pressure getters are joined in this order to match.
        assertEquals("141/93 77", bp.getDbp() + "/" + bp.getSbp() + " " + bp.getHeart());
        bg.measureDataFormat(new ArrayList<>(), reply("51262c010000a5"), null);
        // The two glucose bytes are taken low byte first: 2c 01 → 0x012c = 300.
        assertEquals("300", bg.getBg());
        bg.measureDataFormat(new ArrayList<>(), reply("51267e000000a5"), null);
        // Here the high byte is zero: 7e 00 → 126. The zero is kept as part of the value, not
        // treated as an empty reading.
        assertEquals("126", bg.getBg());
    }
}
