/*
 * Tests user management against the server store, with the admin logged in before each test. It
 * covers list paging and search, and adding a user with a department and role picked by spinner
 * position. It also edits a user from a search result, deletes through the long-press menu, and
 * checks that the admin's own row can't be deleted. add() fills the form, and a role of 0 leaves
 * the role spinner untouched, which the last test expects to be refused.
 */
package com.nj.xj.cloudsampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nj.xj.cloudsampling.activity.function.user.UserDefActivity;
import com.nj.xj.cloudsampling.activity.function.user.UserListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.server.StandInServer;

/** Users, managed by the administrator. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

    @Rule
    public final ServerRule server = ServerRule.adminLoggedIn();

    /** Opens the add screen, types a user, picks the department (1) and, when given, a role; saves. */
    private Activity add(Activity list, int role) {
        list.findViewById(R.id.menu_add).performClick();
        Activity def = openStarted(list, UserDefActivity.class);
        type(def, R.id.et_Account, "zhaoliu");
        type(def, R.id.et_Name, "赵六");
        type(def, R.id.et_Mobile, "13800000009");
        // Department position 1 is saved as "1"; role positions are chosen the same way.
        select(def, R.id.spinnerDepartment, 1);
        if (role > 0) {
            select(def, R.id.spinnerRole, role);
        }
        click(def, R.id.btn_save);
        return def;
    }

    @Test
    public void listSearchAddEditAndDeleteUsers() {
        Activity list = open(UserListActivity.class);
        ListView rows = list.findViewById(R.id.user_listView);
        int all = server.getStore().rows("user").size();
        assertEquals(Math.min(all, StandInServer.PAGE_SIZE), count(rows));

        // an inactive user opens with the 激活 box cleared
        search(list, "wangwu");
        rows.performItemClick(null, 0, 0);
        Activity inactive = openStarted(list, UserDefActivity.class);
        assertFalse(checked(inactive, R.id.cb_Active));
        // Keeps the view built for the inactive user so it can be recycled below.
        View inactiveRow = rows.getAdapter().getView(0, null, rows);
        search(list, "");
        // an active user shown in the inactive user's recycled row is not greyed out
        TextView account = rows.getAdapter().getView(0, inactiveRow, rows).findViewById(R.id.tv_Account);
        assertEquals(list.getColor(R.color.black), account.getCurrentTextColor());

        add(list, 2);
        assertEquals("保存成功！", toast());
        Map<String, String> saved = server.getStore().find("user", "account", "zhaoliu");
        assertEquals("1", saved.get("department"));
        // Role position 2 shows up in the store as this role name and as role "2" after the edit.
        assertEquals("抽样员", saved.get("roleName"));

        // edit: find the new row and tap it, the form shows the user with its role
        search(list, "zhaoliu");
        assertEquals(1, count(rows));
        rows.performItemClick(null, 0, 0);
        Activity def = openStarted(list, UserDefActivity.class);
        assertEquals("zhaoliu", text(def, R.id.et_Account));
        // Reopening selects the saved role's position again.
        assertEquals(2, ((Spinner) def.findViewById(R.id.spinnerRole)).getSelectedItemPosition());
        type(def, R.id.et_Name, "赵六一");
        click(def, R.id.btn_save);
        assertEquals("赵六一", saved.get("name"));
        assertEquals("2", saved.get("role"));

        // Deletes zhaoliu; the filtered list is then empty.
        chooseFromMenu(rows, 0, 0);
        assertNull(server.getStore().find("user", "account", "zhaoliu"));
        assertEquals(0, count(rows));

        // the administrator's own row cannot be deleted
        search(list, "admin");
        // The same menu on the admin's row is refused with a toast, and the row stays in the
        // store.
        chooseFromMenu(rows, 0, 0);
        assertEquals("当前用户不可删除！", toast());
        assertNotNull(server.getStore().find("user", "account", "admin"));
    }

    @Test
    public void userWithoutRoleIsRefused() {
        Activity list = open(UserListActivity.class);
        // Role 0 skips the role spinner, so the save fails with a role error and a form-level
        // toast.
        Activity def = add(list, 0);
        assertEquals(string(R.string.error_message_user_role_notnull), text(def, R.id.tvError_Role));
        assertEquals("页面录入信息有误，请检查后再保存！", toast());
        assertNull(server.getStore().find("user", "account", "zhaoliu"));
    }
}
