/*
 * Exercises EnterpriseListActivity and EnterpriseDefActivity against the server store: first page,
 * type and text filters, add, edit, delete and a refused name. Expected counts are computed from
 * the store through stored() rather than fixed, so they follow whatever enterprises are seeded.
 * add() starts the def screen from the list's add menu and saves through saveEnterprise.
 */
package com.nj.xj.cloudsampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;
import android.widget.SearchView;

import com.nj.xj.cloudsampling.activity.function.enterprise.EnterpriseDefActivity;
import com.nj.xj.cloudsampling.activity.function.enterprise.EnterpriseListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.server.StandInServer;

/** Enterprises and farms. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseTest {

    @Rule
    public final ServerRule server = ServerRule.adminLoggedIn();

    /** Opens the add screen from the list's 新增, types an enterprise, picks the first region and saves. */
    private Activity add(Activity list, String name) {
        list.findViewById(R.id.menu_add).performClick();
        Activity def = openStarted(list, EnterpriseDefActivity.class);
        saveEnterprise(def, name, "天元路1号", "刘经理", "025-1234567");
        return def;
    }

    /**
     * Counts store enterprises whose name contains the text and, when type is non-null, whose
     * enterpriseType equals it. An empty name matches every row, so stored("3", "") is the whole
     * type.
     */
    private long stored(String type, String name) {
        return server.getStore().rows("enterprise").stream()
                .filter(e -> type == null || type.equals(e.get("enterpriseType")))
                .filter(e -> e.get("name").contains(name)).count();
    }

    @Test
    public void listFilterAddEditAndDeleteEnterprises() {
        Activity list = open(EnterpriseListActivity.class);
        ListView rows = list.findViewById(R.id.enterprise_listView);
        int all = server.getStore().rows("enterprise").size();
        // The opening toast reports the stored total over the rows shown, and the first page holds
        // at most PAGE_SIZE rows. For example, with 25 stored and a PAGE_SIZE of 20, 20 rows show
        // and the toast reads 25/20.
        assertEquals(all + "/" + count(rows), toast());
        assertEquals(Math.min(all, StandInServer.PAGE_SIZE), count(rows));

        // type filter 养殖场 (3), then a search text within it
        select(list, R.id.lies_spinnerEnterpriseType, 3);
        assertEquals(stored("3", ""), count(rows));
        search(list, "青岛");
        assertEquals(stored("3", "青岛"), count(rows));
        // Both filters are reset so the later add and search steps see every type.
        select(list, R.id.lies_spinnerEnterpriseType, 0);
        search(list, "");

        Activity def = add(list, "南京新建饲料厂");
        assertEquals("保存成功！", toast());
        assertTrue(def.isFinishing());
        add(list, "江宁第二养殖场");
        assertEquals(all + 2, server.getStore().rows("enterprise").size());
        Map<String, String> saved = server.getStore().find("enterprise", "name", "南京新建饲料厂");
        // The stored address joins the region picked in saveEnterprise with the typed street, as
        // the edit screen's region field confirms.
        assertEquals("江苏省南京市玄武区天元路1号", saved.get("address"));

        // edit: find the row, tap it, change the contact
        search(list, "南京新建");
        assertEquals(1, count(rows));
        rows.performItemClick(null, 0, 0);
        Activity editDef = openStarted(list, EnterpriseDefActivity.class);
        assertEquals("南京新建饲料厂", text(editDef, R.id.et_Name));
        assertEquals("江苏省南京市玄武区", text(editDef, R.id.tv_Region));
        type(editDef, R.id.et_Contact, "赵经理");
        click(editDef, R.id.btn_save);
        // saved is read again after the edit without a new find, so this check relies on the store
        // updating that row's map in place. The count staying at all + 2 shows the edit replaced
        // the row instead of adding one.
        assertEquals("赵经理", saved.get("contact"));
        assertEquals(all + 2, server.getStore().rows("enterprise").size());

        // delete: long press shows the row's menu, 删除
        search(list, "江宁第二");
        // Long-presses row 0 and chooses menu item 0, the delete entry.
        chooseFromMenu(rows, 0, 0);
        assertNull(server.getStore().find("enterprise", "name", "江宁第二养殖场"));
        assertEquals(0, count(rows));
    }

    /** A search empties the list at once: scrolling the rows while its reply is on the way finds no row that is gone. */
    @Test
    public void rowsScrolledWhileASearchLoadsAreTheNewOnes() {
        Activity list = open(EnterpriseListActivity.class);
        ListView rows = list.findViewById(R.id.enterprise_listView);
        assertEquals(StandInServer.PAGE_SIZE, count(rows));
        ((SearchView) list.findViewById(R.id.searchView)).setQuery("青岛", false);
        rows.scrollListBy(rows.getHeight());
        idle();
        assertEquals(stored(null, "青岛"), count(rows));
    }

    @Test
    public void nameWithOtherCharactersIsRefused() {
        Activity list = open(EnterpriseListActivity.class);
        int all = server.getStore().rows("enterprise").size();
        // The space and hyphen are the other characters. The refusal comes as a dialog, and the
        // store count is unchanged.
        add(list, "南京 饲料-厂");
        String shown = dialogMessage();
        assertTrue(shown, shown.contains(string(R.string.error_message_enterprise_name_invalid)));
        assertEquals(all, server.getStore().rows("enterprise").size());
    }
}
