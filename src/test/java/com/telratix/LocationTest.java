/*
 * Robolectric tests for the location help screen. They check the map marker and centre in Baidu
 * coordinates, the address text, and the refresh run by the fragment's timer task. They also cover
 * the navigation and hospital-search intents, which depend on whether the Baidu Map data folder
 * exists, the SMS that asks the watch for its position, and the own-places dialogs whose edits go
 * to the server's places array. installBaiduMap() creates that folder and records the highest
 * directory it had to create, so the @After method deletes only what the test made. wifiInRange()
 * sets the scan results that the place editor reads.
 */
package com.telratix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.SmsManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telratix.ViewController.Custom.CustomEditOwnPositionDialogClass;
import com.telratix.ViewController.Custom.CustomOwnPositionListDialogClass;
import com.telratix.ViewController.Fragment.LocationHelpMainFragment;
import com.telratix.ViewController.LocationHelpActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends AppTestBase {
    /**
     * The app treats Baidu Map as installed when this folder exists.
     */
    private static final String BAIDU_MAP = "/data/data/com.baidu.BaiduMap";
    /**
     * Highest directory that installBaiduMap created; null when nothing was created, and then
     * cleanup deletes nothing.
     */
    private File madeForBaiduMap;

    /** The host's Baidu Map app, which the app finds by its data folder (MainDataManager.isInstallByread). */
    private void installBaiduMap() {
        File dir = new File(BAIDU_MAP);
        // Walks up from the folder while each path is missing, so the last assignment is the
        // highest missing ancestor; if /data exists but /data/data does not, it ends as
        // /data/data.
        for (File f = dir; !f.exists(); f = f.getParentFile()) madeForBaiduMap = f;
        // mkdirs returns false when the folder already exists, so either outcome is accepted as
        // long as a directory is there.
        assertTrue(dir.mkdirs() || dir.isDirectory());
    }

    @After
    public void uninstallBaiduMap() throws Exception {
        if (madeForBaiduMap != null) {
            // Reverse order puts children before their parents, since a directory can only be
            // deleted once it is empty.
            Files.walk(madeForBaiduMap.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    /** Starts the app logged in, swipes to the side bar and opens the location help. */
    private Activity openLocation() {
        return openFromSideBar(startLoggedIn(), R.id.location_help);
    }

    private void sawDialog(int message) {
        assertEquals(app.getString(message), message());
    }

    /** Opens the location help on its page with the map app, the SMS and the own places. */
    private Activity openSecondPage() {
        Activity map = openLocation();
        ((ViewPager) map.findViewById(R.id.viewPager)).setCurrentItem(0);
        waitFor(() -> true);
        return map;
    }

    private static LatLng baidu(String lat, String lng) {
        // Parses through Float, so the expected values carry float precision, then converts plain
        // GPS coordinates to Baidu coordinates.
        return new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON)
                .coord(new LatLng(Float.valueOf(lat), Float.valueOf(lng))).convert();
    }

    @Test
    public void mapShowsTheWatchAndRefreshesAfterThreeMinutes() throws Exception {
        Activity map = openLocation();
        assertEquals(LocationHelpActivity.class, map.getClass());
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // The first overlay is the watch marker; it and the map centre must sit at the converted
        // watch position, with zoom 20.
        LatLng watch = baidu("25.0296", "121.5358");
        assertEquals(watch.latitude, ((Marker) baiduMap.getOverlays().get(0)).getPosition().latitude, 1e-9);
        assertEquals(watch.longitude, ((Marker) baiduMap.getOverlays().get(0)).getPosition().longitude, 1e-9);
        assertEquals(watch.latitude, baiduMap.getMapStatus().target.latitude, 1e-9);
        assertEquals(20f, baiduMap.getMapStatus().zoom, 0);
        assertEquals("Daan Park, Taipei", text(map, R.id.position_help_main_address));
        // The time view shows the watch_time of the sos data as it is stored.
        assertEquals(wearer().getAsJsonObject("sos").get("watch_time").getAsString(), text(map, R.id.map_main_time));
        assertEquals(View.INVISIBLE, map.findViewById(R.id.map_main_electricity_show).getVisibility());
        assertEquals(R.drawable.icon_user_default, imageRes(map, R.id.position_help_main_user_photo));

        // three minutes later, as the fragment's timer does
        wearer().addProperty("electricity", "35.4");
        // Reads the fragment's private timerTask by reflection so the test can run one refresh at
        // once instead of waiting three minutes.
        Field task = LocationHelpMainFragment.class.getDeclaredField("timerTask");
        task.setAccessible(true);
        TimerTask refresh = null;
        for (Fragment f : ((FragmentActivity) map).getSupportFragmentManager().getFragments()) {
            if (f instanceof LocationHelpMainFragment) refresh = (TimerTask) task.get(f);
        }
        // Cancels the fragment's timer so the task runs only on the test's own thread.
        LocationHelpMainFragment.cancleTimer();
        Thread timerThread = new Thread(refresh);
        timerThread.start();
        // The refresh starts the location activity again, and the new instance shows the
        // electricity value 35.4 as "35%".
        Activity again = follow();
        assertEquals(LocationHelpActivity.class, again.getClass());
        assertEquals(View.VISIBLE, again.findViewById(R.id.map_main_electricity_show).getVisibility());
        assertEquals("35%", text(again, R.id.map_main_electricity));
        // the timer's thread is free again once the refresh is done
        timerThread.join(5000);
        assertFalse(timerThread.isAlive());
    }

    @Test
    public void locationTextOrElseTheWatchPositionsAddressIsShown() {
        // An empty location text makes the screen show the address found for the watch's position
        // instead.
        wearer().getAsJsonObject("sos").addProperty("location", "");
        assertEquals("Daan District, Taipei, Taiwan", text(openLocation(), R.id.position_help_main_address));
    }

    @Test
    public void failedAddressLookupStillOpensTheMap() {
        // a place without coordinates makes the geocoder stand-in answer with an error
        server.data().getAsJsonArray("places").add(new JsonObject());
        Activity map = openLocation();
        assertEquals(LocationHelpActivity.class, map.getClass());
        assertEquals("Daan Park, Taipei", text(map, R.id.position_help_main_address));
    }

    @Test
    public void callTheWatchFromTheMap() {
        // The shared helper checks that the call button dials the watch.
        assertCallsTheWatch(openLocation(), R.id.position_help_main_call);
    }

    @Test
    public void navigateToTheWatchAndFindHospitalsWithBaiduMap() {
        installBaiduMap();
        Activity map = openSecondPage();
        map.findViewById(R.id.map_sec_nav).performClick();
        // The intent has no action, which started() prints as null; the destination doubles are
        // widened from floats, so the expected string holds the same extra digits.
        assertEquals("null baidumap://map/direction?origin=&destination=" + (double) 25.0296f + "," + (double) 121.5358f + "&mode=driving", started());
        map.findViewById(R.id.map_sec_hospital).performClick();
        assertEquals("null baidumap://map/place/search?query=醫院&radius=500", started());
    }

    @Test
    public void withoutBaiduMapItsDownloadPageIsOffered() {
        Activity map = openSecondPage();
        // Without the folder both buttons offer the download page, and yes opens it as an
        // ACTION_VIEW intent.
        for (int button : new int[]{R.id.map_sec_nav, R.id.map_sec_hospital}) {
            map.findViewById(button).performClick();
            sawDialog(R.string.location_help_sec_please_install_baidu_map);
            clickYes();
            assertEquals(Intent.ACTION_VIEW + " http://shouji.baidu.com/software/11385164.html", started());
        }
    }

    @Test
    public void withoutPositionTheMapAndTheNavigationSayNoData() {
        // An empty sos object leaves the address at the no-data text and the time empty, and
        // navigation shows a no-data dialog instead of starting an intent.
        wearer().add("sos", new JsonObject());
        installBaiduMap();
        Activity map = openSecondPage();
        assertEquals(app.getString(R.string.user_bp_main_last_measure_status_no_data), text(map, R.id.position_help_main_address));
        assertEquals("", text(map, R.id.map_main_time));
        map.findViewById(R.id.map_sec_nav).performClick();
        sawDialog(R.string.location_help_sec_if_no_data);
        assertNull(started());
    }

    @Test
    public void askTheWatchForItsPosition() {
        Activity map = openSecondPage();
        // The pin button asks first; confirming sends the position command by SMS to the watch's
        // phone.
        map.findViewById(R.id.map_sec_pin).performClick();
        Dialog d = clickYes();
        assertEquals(app.getString(R.string.location_help_sec_pin_dialog_message), text(d, android.R.id.message));
        assertEquals("0912000111", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("#gPs#" + W1 + "#1122#", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    @Test
    public void withoutWatchPhoneCallAndLocateAskToAddOne() {
        // With an empty phone, both call and pin stop at the add-phone dialog, with no intent and
        // no SMS.
        wearer().addProperty("phone", "");
        Activity map = openSecondPage();
        map.findViewById(R.id.position_help_main_call).performClick();
        sawDialog(R.string.pop_dialog_please_add_phone);
        map.findViewById(R.id.map_sec_pin).performClick();
        clickYes();
        sawDialog(R.string.pop_dialog_please_add_phone);
        assertNull(started());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    private Dialog places() {
        // The list dialog is shown again after every edit or delete, so this waits until the
        // latest dialog is that list and it is showing.
        waitFor(() -> dialog() instanceof CustomOwnPositionListDialogClass && dialog().isShowing());
        return dialog();
    }

    /**
     * Finds a place by its "no" field in the server data; null means the slot is not stored there.
     */
    private JsonObject place(String no) {
        for (JsonElement p : wearer().getAsJsonArray("places")) {
            if (p.getAsJsonObject().get("no").getAsString().equals(no)) return p.getAsJsonObject();
        }
        return null;
    }

    /** The host's Wi-Fi scan; a device gives a copy, which the app may clear. */
    private void wifiInRange(String... bssids) {
        // clear() does nothing, so the app clearing the list it gets back leaves the scan results
        // in place for later reads.
        List<ScanResult> list = new ArrayList<ScanResult>() {
            @Override
            public void clear() {
            }
        };
        for (String b : bssids) {
            ScanResult r = new ScanResult();
            r.BSSID = b;
            list.add(r);
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(list);
    }

    /** In the editor the slot opened: types the name and address (empty keeps the old ones) and saves. */
    private void edit(Dialog list, int slot, String name, String address) {
        list.findViewById(slot).performClick();
        Dialog editor = dialog();
        // On failure, the message names the dialog that opened instead.
        assertTrue(editor.toString(), editor instanceof CustomEditOwnPositionDialogClass);
        ((EditText) editor.findViewById(R.id.edit_own_position_name)).setText(name);
        ((EditText) editor.findViewById(R.id.edit_own_position_address)).setText(address);
        editor.findViewById(R.id.edit_own_position_yes).performClick();
    }

    @Test
    public void ownPlacesAreListedAddedEditedAndDeleted() {
        // The phone's network position becomes the coordinates of a newly set place.
        Location phone = new Location(LocationManager.NETWORK_PROVIDER);
        phone.setLatitude(25.0418);
        phone.setLongitude(121.5435);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, phone);
        Activity map = openSecondPage();
        map.findViewById(R.id.map_sec_own_position).performClick();
        Dialog list = places();
        assertEquals("Home|12 Park Road, Taipei|a0b1c2d3e4f5", text(list, R.id.own_position1_name) + "|" + text(list, R.id.own_position1_address) + "|" + text(list, R.id.own_position1_mac));
        assertEquals("Clinic", text(list, R.id.own_position2_name));
        // An empty slot shows the set-position prompt as its address.
        assertEquals(app.getString(R.string.own_position_set_position), text(list, R.id.own_position3_address));

        wifiInRange("11:22:33:44:55:66", "aa:bb:cc:dd:ee:ff");
        edit(list, R.id.own_position3, "Park", "1 Park Ave");
        list = places();
        // The stored mac is the first BSSID without colons: "11:22:33:44:55:66" becomes
        // "112233445566".
        assertEquals("Park|1 Park Ave|112233445566", text(list, R.id.own_position3_name) + "|" + text(list, R.id.own_position3_address) + "|" + text(list, R.id.own_position3_mac));
        assertEquals("Park", place("3").get("title").getAsString());
        String[] latLng = place("3").get("gps_latlng").getAsString().split(",");
        assertEquals(25.0418, Double.parseDouble(latLng[0]), 1e-4);
        assertEquals(121.5435, Double.parseDouble(latLng[1]), 1e-4);

        // An empty address keeps the old one, while the mac is replaced by the current scan's
        // first BSSID.
        edit(list, R.id.own_position1, "Home 2", "");
        list = places();
        assertEquals("Home 2|12 Park Road, Taipei", text(list, R.id.own_position1_name) + "|" + text(list, R.id.own_position1_address));
        assertEquals("Home 2|12 Park Road, Taipei|112233445566", place("1").get("title").getAsString() + "|" + place("1").get("address").getAsString() + "|" + place("1").get("mac").getAsString());

        // Deleting asks for confirmation first; afterwards slot 2 shows empty and the server has
        // no place "2".
        list.findViewById(R.id.delete_position2_button).performClick();
        sawDialog(R.string.own_position_delete_check);
        clickYes();
        list = places();
        assertEquals("|" + app.getString(R.string.own_position_set_position), text(list, R.id.own_position2_name) + "|" + text(list, R.id.own_position2_address));
        assertNull(place("2"));
    }

    @Test
    public void editorOpenedWhenTheScanFindsNothingAlertsOnceAndSavesNothing() {
        Activity map = openSecondPage();
        // With an empty scan, the editor built directly must close itself, leaving exactly one
        // Wi-Fi alert and no showing editor.
        wifiInRange();
        new CustomEditOwnPositionDialogClass(map, "1", "Home", "12 Park Road, Taipei").show();
        waitFor(() -> true);
        List<AlertDialog> alerts = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog) alerts.add((AlertDialog) d);
            assertFalse(d.isShowing() && d instanceof CustomEditOwnPositionDialogClass);
        }
        assertEquals(1, alerts.size());
        assertEquals(app.getString(R.string.pop_dialog_please_check_wifi), text(alerts.get(0), android.R.id.message));
        alerts.get(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The alert's positive button brings back the places list, and place "1" keeps its name,
        // address and mac.
        places();
        assertEquals("Home|12 Park Road, Taipei|a0b1c2d3e4f5", place("1").get("title").getAsString() + "|" + place("1").get("address").getAsString() + "|" + place("1").get("mac").getAsString());
    }

    @Test
    public void editorPinIsWhereThePhoneIsToTheLastDigit() {
        Location phone = new Location(LocationManager.NETWORK_PROVIDER);
        phone.setLatitude(25.04181234);
        phone.setLongitude(121.54351234);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, phone);
        Activity map = openSecondPage();
        map.findViewById(R.id.map_sec_own_position).performClick();
        wifiInRange("11:22:33:44:55:66");
        places().findViewById(R.id.own_position3).performClick();
        BaiduMap baiduMap = ((MapView) dialog().findViewById(R.id.own_position_map_view)).getMap();
        // Converted from the doubles themselves, not from floats, so the pin must match to within
        // 1e-9.
        LatLng pin = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON).coord(new LatLng(25.04181234, 121.54351234)).convert();
        assertEquals(pin.latitude, ((Marker) baiduMap.getOverlays().get(0)).getPosition().latitude, 1e-9);
        assertEquals(pin.longitude, ((Marker) baiduMap.getOverlays().get(0)).getPosition().longitude, 1e-9);
    }

    @Test
    public void withoutWifiInRangeNoPlaceCanBeSet() {
        // With an empty scan, tapping an empty slot shows the Wi-Fi alert, and no place editor is
        // ever shown.
        wifiInRange();
        Activity map = openSecondPage();
        map.findViewById(R.id.map_sec_own_position).performClick();
        places().findViewById(R.id.own_position3).performClick();
        sawDialog(R.string.pop_dialog_please_check_wifi);
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof CustomEditOwnPositionDialogClass);
    }
}
