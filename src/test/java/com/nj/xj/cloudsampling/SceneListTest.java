/*
 * Robolectric tests of the on-site inspection list and its batch submit list, with the admin
 * logged in and the seeded truck inspection XC20240001, whose sample id is 4. They open a row
 * popup to start the inspection screen with its extras, and delete an inspection together with its
 * inspection rows. They also reload a first page that failed to load and check that of two quick
 * searches only the last fills the list. The batch test submits ticked inspections and checks
 * their stored status.
 */
package com.nj.xj.cloudsampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.nj.xj.cloudsampling.activity.function.sampling.SamplingSceneListActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.SamplingSceneListBatchOperateActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingSceneInspectActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** My on-site inspections, batch submit inspections (admin's seeded truck inspection XC20240001). */
@RunWith(RobolectricTestRunner.class)
public class SceneListTest {

    @Rule
    public final ServerRule server = ServerRule.adminLoggedIn();

    @Test
    public void myInspectionsOpenTheInspectionScreenAndDelete() {
        Activity activity = Robolectric.buildActivity(SamplingSceneListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.sampling_scene_listView);
        assertEquals(List.of("XC20240001"), shownNumbers(list));
        // A truck inspection row shows its type caption and the truck's pass number.
        assertEquals("运输车", ((TextView) row(list, 0).findViewById(R.id.tv_SceneInspectionType)).getText().toString());
        assertEquals("苏320115(2019)0001", ((TextView) row(list, 0).findViewById(R.id.tv_TruckNavicertNumber)).getText().toString());

        // the end-of-list footer opens no menu
        list.performItemClick(row(list, 1), 1, 1);
        // With one inspection, row 1 is the footer, and clicking it must leave no popup window.
        assertNull(shadowOf(app()).getLatestPopupWindow());
        list.performItemClick(row(list, 0), 0, 0);
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.open).performClick();
        Intent inspect = shadowOf(activity).getNextStartedActivity();
        assertEquals(SamplingSceneInspectActivity.class.getName(), inspect.getComponent().getClassName());
        // The inspection screen gets sample id 4 and sampling link 6 as long extras. getLongExtra
        // falls back to 0 when a key is missing, so a missing extra fails these checks.
        assertEquals(4L, inspect.getLongExtra("sampleId", 0));
        assertEquals(6L, inspect.getLongExtra("samplingLink", 0));

        popup.findViewById(R.id.delete).performClick();
        confirm();
        assertTrue(ShadowToast.showedToast("删除成功！"));
        assertNull(server.getStore().byId("sample", "4"));
        // Deleting also removes the sampleSceneInspect rows that reference sample 4, not only the
        // sample row.
        assertTrue(server.getStore().rows("sampleSceneInspect", "sample", "4").isEmpty());
        assertEquals(List.of(), shownNumbers(list));
    }

    /** A first page that fails to load is reported, and scrolling asks for it again. */
    @Test
    public void batchPageThatFailsToLoadIsReportedAndAskedForAgain() {
        // The bad URL is set before the screen is built, so the first page load made during setup
        // is the one that fails. idle then lets that failing request finish.
        useServer(server.getBaseUrl() + "/gone");
        Activity activity = Robolectric.buildActivity(SamplingSceneListBatchOperateActivity.class).setup().get();
        idle();
        assertTrue(String.valueOf(toast()).startsWith("org.json.JSONException"));
        // After the URL is restored, scrolling to the end asks for the first page again, and the
        // seeded inspection appears.
        useServer(server.getBaseUrl());
        ListView list = activity.findViewById(R.id.sampling_scene_batchoperate_listView);
        scrollToEnd(list);
        assertEquals(List.of("XC20240001"), shownNumbers(list));
    }

    @Test
    public void batchSubmitSendsTheTickedInspections() {
        // A purchasing-station inspection with a licence number. The batch row has to caption it
        // with the licence number instead of an enterprise name.
        Map<String, String> s = new LinkedHashMap<>();
        s.put("userId", "1");
        s.put("status", "1");
        s.put("samplingNo", "XC20240002");
        s.put("samplingType", "2");
        s.put("samplingLink", "5");
        s.put("samplingLinkStr", "收购站");
        s.put("sceneInspectType", "1");
        s.put("sceneInspectTypeStr", "收购站（有挤奶设备）");
        s.put("licenseNumber", "苏320115(2019)002");
        String id = server.getStore().insert("sample", s).get("sampleId");

        Activity activity = Robolectric.buildActivity(SamplingSceneListBatchOperateActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.sampling_scene_batchoperate_listView);
        assertEquals(List.of("XC20240001", "XC20240002"), shownNumbers(list));
        assertEquals("许可证号：", ((TextView) row(list, 1).findViewById(R.id.tv_IeName_Caption)).getText().toString());
        assertEquals("苏320115(2019)002", ((TextView) row(list, 1).findViewById(R.id.tv_ieName)).getText().toString());

        // of two quick searches only the last one's reply fills the list and gives its total
        SearchView searchView = activity.findViewById(R.id.searchView);
        // Two queries are set back to back. After idle, the toast has to show 2/2, the total and
        // the loaded count for the empty query, so the earlier search's reply must not win.
        searchView.setQuery("XC20240002", false);
        searchView.setQuery("", false);
        idle();
        assertEquals("2/2", toast());

        // Position 2 is the footer after the two rows. If that click started anything, the intent
        // read below would be that one and the check would fail.
        list.performItemClick(row(list, 2), 2, 2); // the footer opens nothing
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals(SamplingSceneInspectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Both rows, the seeded inspection and the added one, are ticked before submit.
        row(list, 0).findViewById(R.id.select_sample).performClick();
        row(list, 1).findViewById(R.id.select_sample).performClick();
        activity.findViewById(R.id.submitBtn).performClick();
        confirm();
        assertTrue(ShadowToast.showedToast("成功提交2条抽样单！"));
        assertEquals("2", server.getStore().byId("sample", "4").get("status"));
        // Both ticked inspections move to status 2, and the reloaded list is empty.
        assertEquals("2", server.getStore().byId("sample", id).get("status"));
        assertEquals(List.of(), shownNumbers(list));
    }
}
