/*
 * Tests the truck list and form against the server store, with the admin logged in before each
 * test. The list's row counts are compared with rows filtered from the store, and add() drives the
 * add form from the list's menu. Edits are tapped from a search result, and deletes go through the
 * long-press menu. Two more tests show that only the latest of two quick searches fills the list,
 * and that a navicert number in the wrong format saves nothing.
 */
package com.nj.xj.cloudsampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;
import android.widget.SearchView;

import com.nj.xj.cloudsampling.activity.function.enterprise.TruckDefActivity;
import com.nj.xj.cloudsampling.activity.function.enterprise.TruckListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.server.StandInServer;

/** Milk trucks. */
@RunWith(RobolectricTestRunner.class)
public class TruckTest {

    @Rule
    public final ServerRule server = ServerRule.adminLoggedIn();

    /**
     * Returns the form after saving, so callers can check a refusal dialog or message on it.
     */
    private Activity add(Activity list, String navicertNo, String plateNumber) {
        list.findViewById(R.id.menu_add).performClick();
        Activity def = openStarted(list, TruckDefActivity.class);
        type(def, R.id.autoNavicertNumber, navicertNo);
        type(def, R.id.et_CarNumber, plateNumber);
        type(def, R.id.et_OwnerName, "周九");
        type(def, R.id.et_Carry, "9吨");
        type(def, R.id.et_Contact, "周九");
        type(def, R.id.et_Telephone, "13900000009");
        click(def, R.id.btn_save);
        return def;
    }

    @Test
    public void listSearchAddEditAndDeleteTrucks() {
        Activity list = open(TruckListActivity.class);
        ListView rows = list.findViewById(R.id.truck_listView);
        int all = server.getStore().rows("truck").size();
        // The first page holds at most PAGE_SIZE rows, and count() leaves out the "more" footer.
        assertEquals(Math.min(all, StandInServer.PAGE_SIZE), count(rows));
        search(list, "鲁A");
        // The expected count is the number of store rows whose plateNumber contains the search
        // text.
        assertEquals(server.getStore().rows("truck").stream().filter(t -> t.get("plateNumber").contains("鲁A")).count(), count(rows));

        add(list, "苏320115(2021)0009", "苏A99999");
        assertEquals("保存成功！", toast());
        // The edit check further down reads this same map, so it expects the stored row to be
        // updated in place rather than replaced.
        Map<String, String> saved = server.getStore().find("truck", "navicertNo", "苏320115(2021)0009");
        assertEquals("苏A99999", saved.get("plateNumber"));

        // edit: find the new row and tap it
        search(list, "苏A99999");
        assertEquals(1, count(rows));
        // Position 0 is the only row, the one the search left.
        rows.performItemClick(null, 0, 0);
        Activity def = openStarted(list, TruckDefActivity.class);
        assertEquals("苏A99999", text(def, R.id.et_CarNumber));
        type(def, R.id.et_Carry, "11吨");
        click(def, R.id.btn_save);
        assertEquals("11吨", saved.get("carry"));
        // Only the add grew the table; the edit did not create a second row.
        assertEquals(all + 1, server.getStore().rows("truck").size());

        // delete by the row's menu (long press, 删除)
        chooseFromMenu(rows, 0, 0);
        assertNull(server.getStore().find("truck", "navicertNo", "苏320115(2021)0009"));
        assertEquals(0, count(rows));
    }

    /** Only the last of two quick searches fills the list: the first one's reply is dropped, not counted as its first page. */
    @Test
    public void aSearchTypedBeforeTheLastOnesReplyIsDropped() {
        Activity list = open(TruckListActivity.class);
        int all = server.getStore().rows("truck").size();
        SearchView searchView = list.findViewById(R.id.searchView);
        // Both queries are set before idling, so both requests are pending when the replies
        // arrive.
        searchView.setQuery("鲁A", false);
        searchView.setQuery("", false);
        idle();
        // The expected toast is built from the full row count alone, which the last, empty query
        // yields.
        assertEquals(all + "/" + all, toast());
    }

    @Test
    public void malformedNavicertNumberIsRefused() {
        Activity list = open(TruckListActivity.class);
        int all = server.getStore().rows("truck").size();
        // This number has one digit fewer in its last group than the accepted one above, and the
        // form's check rejects it.
        add(list, "苏320115(2021)009", "苏A99999");
        String shown = dialogMessage();
        assertTrue(shown, shown.contains(string(R.string.error_message_truck_navicertNumber_notformate)));
        // An unchanged row count shows that the refused save sent nothing.
        assertEquals(all, server.getStore().rows("truck").size());
    }
}
