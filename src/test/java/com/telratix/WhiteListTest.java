/*
 * Robolectric tests of the white-list page opened from the side bar, against a backend loaded from
 * home-data.json. The page shows the current wearer's stored names, phones and relationships as
 * hints in nine fields, plus an on/off switch. The main test edits some fields and saves after the
 * restart prompt. It then checks the wearer's whitelist object on the server and reopens the page
 * to see the saved values. One more test checks that the devices and doctor pages open from the
 * side bar and close again.
 */
package com.telratix;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Switch;

import com.google.gson.JsonObject;
import com.telratix.ViewController.DistalDoctorActivity;
import com.telratix.ViewController.ExternalDevicesActivity;
import com.telratix.ViewController.WhiteListActivity;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class WhiteListTest extends AppTestBase {
    /**
     * Row by row: name, phone and relationship for each of the three bars.
     */
    private static final int[] FIELDS = {
            R.id.white_list_bar_1_name, R.id.white_list_bar_1_phone, R.id.white_list_bar_1_family,
            R.id.white_list_bar_2_name, R.id.white_list_bar_2_phone, R.id.white_list_bar_2_family,
            R.id.white_list_bar_3_name, R.id.white_list_bar_3_phone, R.id.white_list_bar_3_family};

    @Before
    public void homeData() throws Exception {
        server = BackendServer.start(18080, "src/test/data/home-data.json");
    }

    private Activity openWhiteList(Activity home) {
        Activity list = openFromSideBar(home, R.id.side_white_list);
        assertEquals(WhiteListActivity.class, list.getClass());
        return list;
    }

    /** The hints of the nine fields, "|" between them, then the switch. */
    private static String shown(Activity list) {
        StringBuilder sb = new StringBuilder();
        for (int id : FIELDS) {
            // The page shows stored values as hints, not as text, so hints are what is compared.
            sb.append(((EditText) list.findViewById(id)).getHint()).append('|');
        }
        return sb.append(((Switch) list.findViewById(R.id.white_list_switch)).isChecked() ? "on" : "off").toString();
    }

    private JsonObject whiteList() {
        // The whitelist object of the wearer data, the same JSON the app saves into.
        return wearer().getAsJsonObject("whitelist");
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
        // Turns the switch from on to off, which the server stores as 0.
        list.findViewById(R.id.white_list_switch).performClick();
        list.findViewById(R.id.white_list_complete).performClick();
        assertEquals(list.getString(R.string.pop_please_restart_dialog), message());
        clickYes();
        // After the restart prompt is confirmed, the page finishes.
        waitFor(list::isFinishing);
        // untouched fields keep what the server held
        assertEquals("0|[\"Amy\",\"Ben\",\"Cara\"]|[\"0911000999\",\"0933#222333\",\"0955666777\"]|[\"Daughter\",\"Son\",\"Niece\"]",
                whiteList().get("whiteListOn") + "|" + whiteList().get("whiteListName") + "|" + whiteList().get("whiteListPhone") + "|" + whiteList().get("whiteListRelationship"));

        // On reopening, bar 2's phone shows without its '#', and bar 3 and the switch show the
        // saved values.
        assertEquals("Amy|0911000999|Daughter|Ben|0933222333|Son|Cara|0955666777|Niece|off", shown(openWhiteList(home)));
    }

    @Test
    public void aWearerWithoutWhiteListShowsEveryHint() {
        // With no whitelist object, every field shows its default hint and the switch is off.
        wearer().remove("whitelist");
        Activity list = openWhiteList(startLoggedIn());
        assertEquals("Enter name|Enter phone number|Enter relationship|Enter name|Enter phone number|Enter relationship|Enter name|Enter phone number|Enter relationship|off", shown(list));
    }

    @Test
    public void devicesAndDoctorPagesOpenFromTheSideBarAndReturn() {
        Activity home = startLoggedIn();
        // Each row holds a side-bar item id, the page class it opens and that page's close button
        // id.
        Object[][] pages = {{R.id.side_external_devices, ExternalDevicesActivity.class, R.id.devices_back_button},
                {R.id.side_doctor, DistalDoctorActivity.class, R.id.doctor_close_btn}};
        for (Object[] p : pages) {
            Activity page = openFromSideBar(home, (int) p[0]);
            assertEquals(p[1], page.getClass());
            assertTrue(page.findViewById((int) p[2]).isShown());
            page.findViewById((int) p[2]).performClick();
            assertTrue(page.isFinishing());
        }
        // Closing the pages finishes only themselves, not the home screen.
        assertFalse(home.isFinishing());
    }
}
