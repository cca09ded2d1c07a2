package com.telratix;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telratix.ViewController.DistalDoctorActivity;
import com.telratix.ViewController.ExternalDevicesActivity;
import com.telratix.ViewController.WhiteListActivity;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

public class WhiteListTest extends AppTestBase {
    private static final int[] FIELDS = {
            R.id.white_list_bar_1_name, R.id.white_list_bar_1_phone, R.id.white_list_bar_1_family,
            R.id.white_list_bar_2_name, R.id.white_list_bar_2_phone, R.id.white_list_bar_2_family,
            R.id.white_list_bar_3_name, R.id.white_list_bar_3_phone, R.id.white_list_bar_3_family};

    @Before
    public void homeData() throws Exception {
        server = BackendServer.start(18080, "src/test/data/home-data.json");
    }

    /** Swipes to the side bar and taps an entry. */
    private static void sideBar(Activity home, int entry) {
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(2);
        home.findViewById(entry).performClick();
    }

    private Activity openWhiteList(Activity home) {
        sideBar(home, R.id.side_white_list);
        Activity list = follow();
        assertEquals(WhiteListActivity.class, list.getClass());
        return list;
    }

    /** The hints of the nine fields, "|" between them, then the switch. */
    private static String shown(Activity list) {
        StringBuilder sb = new StringBuilder();
        for (int id : FIELDS) {
            sb.append(((EditText) list.findViewById(id)).getHint()).append('|');
        }
        return sb.append(((Switch) list.findViewById(R.id.white_list_switch)).isChecked() ? "on" : "off").toString();
    }

    private JsonObject whiteList() {
        return server.data().getAsJsonObject("wearers").getAsJsonObject("860000000000001").getAsJsonObject("whitelist");
    }

    @Test
    public void whiteListShowsEditsAndSavesAfterTheRestartPrompt() {
        Activity home = startLoggedIn();
        Activity list = openWhiteList(home);
        // the '#' of a stored phone is left out of what is shown
        assertEquals("Amy|0933111222|Daughter|Ben|0933222333|Son|Enter name|Enter phone number|Enter relationship|on", shown(list));

        ((EditText) list.findViewById(R.id.white_list_bar_3_name)).setText("Cara");
        ((EditText) list.findViewById(R.id.white_list_bar_3_phone)).setText("0955666777");
        ((EditText) list.findViewById(R.id.white_list_bar_3_family)).setText("Niece");
        ((EditText) list.findViewById(R.id.white_list_bar_1_phone)).setText("0911000999");
        list.findViewById(R.id.white_list_switch).performClick();
        list.findViewById(R.id.white_list_complete).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.pop_please_restart_dialog), ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(list::isFinishing);
        // untouched fields keep what the server held
        assertEquals("0|[\"Amy\",\"Ben\",\"Cara\"]|[\"0911000999\",\"0933#222333\",\"0955666777\"]|[\"Daughter\",\"Son\",\"Niece\"]",
                whiteList().get("whiteListOn") + "|" + whiteList().get("whiteListName") + "|" + whiteList().get("whiteListPhone") + "|" + whiteList().get("whiteListRelationship"));

        assertEquals("Amy|0911000999|Daughter|Ben|0933222333|Son|Cara|0955666777|Niece|off", shown(openWhiteList(home)));
    }

    @Test
    public void aWearerWithoutWhiteListShowsEveryHint() {
        server.data().getAsJsonObject("wearers").getAsJsonObject("860000000000001").remove("whitelist");
        Activity list = openWhiteList(startLoggedIn());
        assertEquals("Enter name|Enter phone number|Enter relationship|Enter name|Enter phone number|Enter relationship|Enter name|Enter phone number|Enter relationship|off", shown(list));
    }

    @Test
    public void devicesAndDoctorPagesOpenFromTheSideBarAndReturn() {
        Activity home = startLoggedIn();
        sideBar(home, R.id.side_external_devices);
        Activity devices = follow();
        assertEquals(ExternalDevicesActivity.class, devices.getClass());
        assertTrue(devices.findViewById(R.id.devices_back_button).isShown());
        devices.findViewById(R.id.devices_back_button).performClick();
        assertTrue(devices.isFinishing());

        sideBar(home, R.id.side_doctor);
        Activity doctor = follow();
        assertEquals(DistalDoctorActivity.class, doctor.getClass());
        assertTrue(doctor.findViewById(R.id.doctor_close_btn).isShown());
        doctor.findViewById(R.id.doctor_close_btn).performClick();
        assertTrue(doctor.isFinishing());
        assertFalse(home.isFinishing());
    }
}
