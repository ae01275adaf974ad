package com.nj.xj.cloudsampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;

import com.nj.xj.cloudsampling.activity.function.enterprise.EnterpriseDefActivity;
import com.nj.xj.cloudsampling.activity.function.enterprise.EnterpriseListActivity;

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

/** J30 enterprises and farms. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseTest {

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

    /** Opens the add screen from the list's 新增, types an enterprise, picks the first region and saves. */
    private Activity add(Activity list, String name) {
        list.findViewById(R.id.menu_add).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        Activity def = Robolectric.buildActivity(EnterpriseDefActivity.class, intent).setup().get();
        type(def, R.id.et_Name, name);
        def.findViewById(R.id.tv_Region).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ok).performClick();
        type(def, R.id.et_Address, "天元路1号");
        type(def, R.id.et_Contact, "刘经理");
        type(def, R.id.et_Telephone, "025-1234567");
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

    private long stored(String type, String name) {
        return server.getStore().rows("enterprise").stream()
                .filter(e -> type == null || type.equals(e.get("enterpriseType")))
                .filter(e -> e.get("name").contains(name)).count();
    }

    @Test
    public void listFilterAddEditAndDeleteEnterprises() {
        Activity list = Robolectric.buildActivity(EnterpriseListActivity.class).setup().get();
        idle();
        ListView rows = list.findViewById(R.id.enterprise_listView);
        int all = server.getStore().rows("enterprise").size();
        assertEquals(all + "/" + count(rows), toast());
        assertEquals(Math.min(all, StandInServer.PAGE_SIZE), count(rows));

        // type filter 养殖场 (3), then a search text within it
        ((Spinner) list.findViewById(R.id.lies_spinnerEnterpriseType)).setSelection(3);
        idle();
        assertEquals(stored("3", ""), count(rows));
        search(list, "青岛");
        assertEquals(stored("3", "青岛"), count(rows));
        ((Spinner) list.findViewById(R.id.lies_spinnerEnterpriseType)).setSelection(0);
        search(list, "");

        Activity def = add(list, "南京新建饲料厂");
        assertEquals("保存成功！", toast());
        assertTrue(def.isFinishing());
        add(list, "江宁第二养殖场");
        assertEquals(all + 2, server.getStore().rows("enterprise").size());
        Map<String, String> saved = server.getStore().find("enterprise", "name", "南京新建饲料厂");
        assertEquals("江苏省南京市玄武区天元路1号", saved.get("address"));

        // edit: find the row, tap it, change the contact
        search(list, "南京新建");
        assertEquals(1, count(rows));
        rows.performItemClick(null, 0, 0);
        Activity editDef = Robolectric.buildActivity(EnterpriseDefActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("南京新建饲料厂", text(editDef, R.id.et_Name));
        assertEquals("江苏省南京市玄武区", text(editDef, R.id.tv_Region));
        type(editDef, R.id.et_Contact, "赵经理");
        editDef.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals("赵经理", saved.get("contact"));
        assertEquals(all + 2, server.getStore().rows("enterprise").size());

        // delete: long press shows the row's menu, 删除
        search(list, "江宁第二");
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(0);
        idle();
        assertNull(server.getStore().find("enterprise", "name", "江宁第二养殖场"));
        assertEquals(0, count(rows));
    }

    @Test
    public void nameWithOtherCharactersIsRefused() {
        Activity list = Robolectric.buildActivity(EnterpriseListActivity.class).setup().get();
        idle();
        int all = server.getStore().rows("enterprise").size();
        add(list, "南京 饲料-厂");
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(shown, shown.contains(string(R.string.error_message_enterprise_name_invalid)));
        assertEquals(all, server.getStore().rows("enterprise").size());
    }
}
