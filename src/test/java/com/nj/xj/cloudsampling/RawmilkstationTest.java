/*
 * Robolectric tests of the raw-milk station list and its edit screen, with the admin logged in by
 * the rule and results checked in the server store. add opens the edit screen from the list's add
 * menu, fills it in and saves. The tests then check the stored enterprise row, find the station by
 * search, edit it and delete it from the row menu. Other tests reload a page that failed to load
 * and check that an empty licence number is refused.
 */
package com.nj.xj.cloudsampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.nj.xj.cloudsampling.activity.function.enterprise.RawmilkstationDefActivity;
import com.nj.xj.cloudsampling.activity.function.enterprise.RawmilkstationListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.server.StandInServer;

/** Raw-milk purchasing stations. */
@RunWith(RobolectricTestRunner.class)
public class RawmilkstationTest {

    @Rule
    public final ServerRule server = ServerRule.adminLoggedIn();

    /** Opens the add screen, fills it (licence as given) with 江苏省南京市江宁区 and saves. */
    private Activity add(Activity list, String name, String license) {
        // openStarted builds the activity the list has just started, so the add click has to come
        // first.
        list.findViewById(R.id.menu_add).performClick();
        Activity def = openStarted(list, RawmilkstationDefActivity.class);
        type(def, R.id.et_Name, name);
        type(def, R.id.autoLicenseNumber, license);
        // These are spinner positions, not values. Together they give the region checked later,
        // whose county is stored as 320115.
        select(def, R.id.spinnerRawmilkStationType, 1);
        select(def, R.id.spinnerProvince, 1);
        select(def, R.id.spinnerCity, 1);
        select(def, R.id.spinnerCounty, 2);
        type(def, R.id.et_Address, "禄口街道1号");
        type(def, R.id.et_Contact, "许站长");
        type(def, R.id.et_Telephone, "025-5210000");
        click(def, R.id.btn_save);
        return def;
    }

    @Test
    public void listAddEditAndDeleteStations() {
        Activity list = open(RawmilkstationListActivity.class);
        ListView rows = list.findViewById(R.id.rawmilkstation_listView);
        int all = server.getStore().rows("enterprise").size();
        // The first load toasts the total, then the loaded count capped at PAGE_SIZE. When fewer
        // rows are stored than PAGE_SIZE, both numbers are equal.
        assertEquals(all + "/" + Math.min(all, StandInServer.PAGE_SIZE), toast());

        add(list, "江宁禄口生鲜乳收购站", "苏320115(2021)009");
        assertEquals("保存成功！", toast());
        Map<String, String> saved = server.getStore().find("enterprise", "name", "江宁禄口生鲜乳收购站");
        // The stored address is the region names with the typed street appended.
        assertEquals("江苏省南京市江宁区禄口街道1号", saved.get("address"));
        assertEquals("1", saved.get("rawmilkStationType"));
        assertFalse(saved.get("rawmilkStationId").isEmpty());

        // edit: find the new row and tap it; the form shows the stored station, region included
        search(list, "禄口生鲜乳");
        assertEquals(1, count(rows));
        assertEquals("乳品企业", ((TextView) row(rows, 0).findViewById(R.id.tv_Type)).getText().toString());
        // A null view is enough for performItemClick to fire the list's item handler for position
        // 0.
        rows.performItemClick(null, 0, 0);
        Activity def = openStarted(list, RawmilkstationDefActivity.class);
        assertEquals("苏320115(2021)009", text(def, R.id.autoLicenseNumber));
        assertEquals("江宁区", chosen(def, R.id.spinnerCounty));
        type(def, R.id.et_Contact, "何站长");
        click(def, R.id.btn_save);
        // saved is read again without a new lookup, so this relies on find returning the store's
        // live row. The row count grows by one only, which shows the edit changed the existing
        // station instead of adding a second one.
        assertEquals("何站长", saved.get("contact"));
        assertEquals("320115", saved.get("county"));
        assertEquals(all + 1, server.getStore().rows("enterprise").size());

        // delete by the row's menu (long press, 删除)
        chooseFromMenu(rows, 0, 0);
        assertNull(server.getStore().find("enterprise", "name", "江宁禄口生鲜乳收购站"));
        assertEquals(0, count(rows));
    }

    /** A page that fails to load is reported, and scrolling to the end asks for it again. */
    @Test
    public void aPageThatFailsToLoadIsReportedAndAskedForAgain() {
        Activity list = open(RawmilkstationListActivity.class);
        ListView rows = list.findViewById(R.id.rawmilkstation_listView);
        // useServer switches the base URL. With "/gone" appended, the next page load fails and
        // toasts a message that starts with the JSONException class name.
        useServer(server.getBaseUrl() + "/gone");
        scrollToEnd(rows);
        assertTrue(String.valueOf(toast()).startsWith("org.json.JSONException"));
        useServer(server.getBaseUrl());
        // After the URL is restored, scrolling to the end requests the failed page again, so every
        // stored station ends up listed.
        scrollToEnd(rows);
        assertEquals(server.getStore().rows("enterprise").size(), count(rows));
    }

    @Test
    public void emptyLicenceNumberIsRefused() {
        Activity list = open(RawmilkstationListActivity.class);
        int all = server.getStore().rows("enterprise").size();
        add(list, "江宁禄口生鲜乳收购站", "");
        // The refusal appears in a dialog rather than a toast, and the enterprise row count stays
        // the same.
        String shown = dialogMessage();
        assertTrue(shown, shown.contains(string(R.string.error_message_enterprise_licenseNumber_notnull)));
        assertEquals(all, server.getStore().rows("enterprise").size());
    }
}
