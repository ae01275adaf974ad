package com.nj.xj.cloudsampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.SearchView;

import com.nj.xj.cloudsampling.activity.function.enterprise.TruckDefActivity;
import com.nj.xj.cloudsampling.activity.function.enterprise.TruckListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Map;

import standin.server.StandInServer;

/** J32 milk trucks. */
@RunWith(RobolectricTestRunner.class)
public class TruckTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = startServer();
        // list pages load with execute() alone: run AsyncTasks in place so idle() delivers them
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        loginAdmin();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity add(Activity list, String navicertNo, String plateNumber) {
        list.findViewById(R.id.menu_add).performClick();
        Activity def = Robolectric.buildActivity(TruckDefActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        type(def, R.id.autoNavicertNumber, navicertNo);
        type(def, R.id.et_CarNumber, plateNumber);
        type(def, R.id.et_OwnerName, "周九");
        type(def, R.id.et_Carry, "9吨");
        type(def, R.id.et_Contact, "周九");
        type(def, R.id.et_Telephone, "13900000009");
        def.findViewById(R.id.btn_save).performClick();
        idle();
        return def;
    }

    private static int count(ListView rows) {
        return rows.getAdapter().getCount() - rows.getFooterViewsCount();
    }

    private static void search(Activity list, String text) {
        ((SearchView) list.findViewById(R.id.searchView)).setQuery(text, false);
        idle();
    }

    @Test
    public void listSearchAddEditAndDeleteTrucks() {
        Activity list = Robolectric.buildActivity(TruckListActivity.class).setup().get();
        idle();
        ListView rows = list.findViewById(R.id.truck_listView);
        int all = server.getStore().rows("truck").size();
        assertEquals(Math.min(all, StandInServer.PAGE_SIZE), count(rows));
        search(list, "鲁A");
        assertEquals(server.getStore().rows("truck").stream().filter(t -> t.get("plateNumber").contains("鲁A")).count(), count(rows));

        add(list, "苏320115(2021)0009", "苏A99999");
        assertEquals("保存成功！", toast());
        Map<String, String> saved = server.getStore().find("truck", "navicertNo", "苏320115(2021)0009");
        assertEquals("苏A99999", saved.get("plateNumber"));

        // edit: find the new row and tap it
        search(list, "苏A99999");
        assertEquals(1, count(rows));
        rows.performItemClick(null, 0, 0);
        Activity def = Robolectric.buildActivity(TruckDefActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("苏A99999", text(def, R.id.et_CarNumber));
        type(def, R.id.et_Carry, "11吨");
        def.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals("11吨", saved.get("carry"));
        assertEquals(all + 1, server.getStore().rows("truck").size());

        // delete by the row's menu (long press, 删除)
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertNull(server.getStore().find("truck", "navicertNo", "苏320115(2021)0009"));
        assertEquals(0, count(rows));
    }

    @Test
    public void malformedNavicertNumberIsRefused() {
        Activity list = Robolectric.buildActivity(TruckListActivity.class).setup().get();
        idle();
        int all = server.getStore().rows("truck").size();
        add(list, "苏320115(2021)009", "苏A99999");
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(shown, shown.contains(string(R.string.error_message_truck_navicertNumber_notformate)));
        assertEquals(all, server.getStore().rows("truck").size());
    }
}
