/*
 * Checks that department details edited on DepartmentInfoActivity are kept on the device, and that
 * the sync button replaces them with the server's row.
 */
package com.nj.xj.cloudsampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.nj.xj.cloudsampling.activity.function.deparment.DepartmentInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Department details for printouts. */
@RunWith(RobolectricTestRunner.class)
public class DepartmentTest {

    @Rule
    public final ServerRule server = ServerRule.adminLoggedIn();

    @Test
    public void detailsAreKeptLocallyAndSyncFillsThemFromTheServer() {
        Activity info = Robolectric.buildActivity(DepartmentInfoActivity.class).setup().get();
        assertEquals("江苏省农产品质量检验测试中心", text(info, R.id.et_Name));
        type(info, R.id.et_Name, "江苏省农产品质量检验测试中心抽样组");
        type(info, R.id.et_Fax, "025-84390009");
        type(info, R.id.et_PostCode, "210014");
        info.findViewById(R.id.bt_Save).performClick();
        assertEquals(string(R.string.succes_message_saveok), toast());

        // A second, freshly built screen shows the edited name and post code, and the untouched
        // address is still filled, so the save outlives the first screen.
        Activity again = Robolectric.buildActivity(DepartmentInfoActivity.class).setup().get();
        assertEquals("江苏省农产品质量检验测试中心抽样组", text(again, R.id.et_Name));
        assertEquals("江苏省南京市玄武区中山东路1号", text(again, R.id.et_Address));
        assertEquals("210014", text(again, R.id.et_PostCode));

        // The server row gets a contact the device never saw. After sync, the name returns to the
        // server's value and the locally typed fax is blank, so sync overwrites the local copy
        // rather than merging it.
        server.getStore().byId("department", "1").put("contact", "孙主任");
        click(again, R.id.bt_SycnDepartment);
        assertEquals("部门同步成功！", toast());
        assertEquals("江苏省农产品质量检验测试中心", text(again, R.id.et_Name));
        assertEquals("孙主任", text(again, R.id.et_Contact));
        assertEquals("", text(again, R.id.et_Fax));
    }
}
