/*
 * Drives the raw-milk on-site inspection screen through its UI under Robolectric, while a server
 * rule supplies the store that the assertions read back. Three static helpers index into the
 * checklist table. Row 0 is the header, so item n is child n, with its text in column 1 and its
 * qualified/unqualified radio group in column 3. The first test enters through station selection,
 * narrows the checklist by answering radio_CorNo, marks items, saves, and then reopens the saved
 * sample. The second test starts from a seeded sample and shows that saving is refused until every
 * item is marked.
 */
package com.nj.xj.cloudsampling.sampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static com.nj.xj.cloudsampling.sampling.FormSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingRawmilkInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingSceneInspectActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingStationSelectActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** Raw-milk on-site inspection. */
@RunWith(RobolectricTestRunner.class)
public class SceneInspectTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** The qualified (0) or unqualified (1) button of checklist row n (1-based; row 0 is the header). */
    static RadioButton mark(Activity screen, int n, int which) {
        // The casts assume column 3 of every item row is the RadioGroup. For example, mark(screen,
        // 3, 1) is the unqualified button of the third item.
        TableRow row = (TableRow) ((TableLayout) screen.findViewById(R.id.table_TableLayout)).getChildAt(n);
        return (RadioButton) ((RadioGroup) row.getChildAt(3)).getChildAt(which);
    }

    /**
     * Returns the item's displayed text, which the refusal message quotes in front of the not-null
     * error.
     */
    static String content(Activity screen, int n) {
        TableRow row = (TableRow) ((TableLayout) screen.findViewById(R.id.table_TableLayout)).getChildAt(n);
        return ((TextView) row.getChildAt(1)).getText().toString();
    }

    /**
     * Subtracts the header row, so a table of 15 children reports 14 items.
     */
    static int items(Activity screen) {
        return ((TableLayout) screen.findViewById(R.id.table_TableLayout)).getChildCount() - 1;
    }

    @Test
    public void stationInspectionIsMarkedSavedAndReopened() {
        // The inspection module opens on station selection, where the add button is relabelled for
        // site inspection.
        Activity select = openFromHome(R.string.module_rawmilkSampling_corInspection, SamplingStationSelectActivity.class);
        assertEquals(string(R.string.btn_siteinspection), ((Button) select.findViewById(R.id.btn_addSampling)).getText().toString());
        // Picking the licence number selects the station, whose name then heads the inspection
        // screen.
        pick(select, R.id.autoLicenseNumber, "苏320115");
        select.findViewById(R.id.btn_addSampling).performClick();
        Activity inspect = openStarted(select, SamplingSceneInspectActivity.class);
        assertEquals("南京卫岗生鲜乳收购站", text(inspect, R.id.tv_IeName));
        // With radio_CorHas checked by default the checklist has 14 items; answering radio_CorNo
        // rebuilds it with 9.
        assertTrue(checked(inspect, R.id.radio_CorHas));
        assertEquals(14, items(inspect));
        click(inspect, R.id.radio_CorNo);
        assertEquals(9, items(inspect));

        // All nine items are qualified except item 3. The result stays qualified, so failing item
        // 3 alone does not fail the inspection, unlike item 1 below.
        for (int n = 1; n <= 9; n++) {
            mark(inspect, n, n == 3 ? 1 : 0).performClick();
        }
        assertEquals("合格", text(inspect, R.id.tv_SceneInspectTestResultStr));
        mark(inspect, 1, 1).performClick(); // a failed key (A) item fails the inspection
        assertEquals("不合格", text(inspect, R.id.tv_SceneInspectTestResultStr));
        // Item 1 is set back to qualified so that the saved result is the qualified one.
        mark(inspect, 1, 0).performClick();
        type(inspect, R.id.et_SamplingNo, "XC20249001");
        click(inspect, R.id.btn_saveSceneInspect);
        assertEquals("保存成功！", toast());

        Map<String, String> saved = server.getStore().find("sample", "samplingNo", "XC20249001");
        // With radio_CorNo chosen the sample is stored with sceneInspectType 2 and result 1 for
        // qualified; inspectionEnterprise 4 is the station picked by licence number.
        assertEquals("2", saved.get("sceneInspectType"));
        assertEquals("1", saved.get("sceneInspectTestResult"));
        assertEquals("4", saved.get("inspectionEnterprise"));
        // The checklist is stored as one row per item, keyed by the sample id. The single row with
        // testResult 2 is item 3, the one marked unqualified.
        List<Map<String, String>> checklist = server.getStore().rows("sampleSceneInspect", "sample", saved.get("sampleId"));
        assertEquals(9, checklist.size());
        assertEquals(1, checklist.stream().filter(r -> "2".equals(r.get("testResult"))).count());

        // reopened as the inspection list opens it
        Activity again = reopen(SamplingSceneInspectActivity.class, Long.parseLong(saved.get("sampleId")), 5L);
        assertEquals("XC20249001", text(again, R.id.et_SamplingNo));
        assertTrue(checked(again, R.id.radio_CorNo));
        assertEquals(9, items(again));
        // Reopening restores each item's mark and recomputes the qualified result from them.
        assertTrue(mark(again, 3, 1).isChecked());
        assertTrue(mark(again, 4, 0).isChecked());
        assertEquals("合格", text(again, R.id.tv_SceneInspectTestResultStr));
    }

    @Test
    public void inspectionFromASavedSampleNamesEachUnmarkedItem() {
        loginAdmin();
        Activity info = reopen(SamplingRawmilkInfoActivity.class, 2L, 5L); // the seeded station sample
        // From a saved sample's info screen, this button opens the inspection for that sample.
        info.findViewById(R.id.btn_openDevice).performClick();
        Activity inspect = openStarted(info, SamplingSceneInspectActivity.class);
        assertEquals("南京卫岗生鲜乳收购站", text(inspect, R.id.tv_IeName));
        assertEquals(14, items(inspect));
        // Items 13 and 14 are left unmarked to trigger the refusal.
        for (int n = 1; n <= 12; n++) {
            mark(inspect, n, 0).performClick();
        }
        // The sampling number is prefilled from the seeded sample, so no typing is needed before
        // saving.
        assertEquals("SXR20240001", text(inspect, R.id.et_SamplingNo));
        click(inspect, R.id.btn_saveSceneInspect);
        String message = dialogMessage();
        // Each unmarked item is named by its text followed by the not-null message, and a marked
        // item such as 12 is not named. No checklist rows are stored while the save is refused.
        assertTrue(message.contains(content(inspect, 13) + string(R.string.error_message_sample_scene_ampleSceneInspect_isnotnull)));
        assertTrue(message.contains(content(inspect, 14) + string(R.string.error_message_sample_scene_ampleSceneInspect_isnotnull)));
        assertFalse(message.contains(content(inspect, 12)));
        assertTrue(server.getStore().rows("sampleSceneInspect", "sample", "2").isEmpty());

        // This button marks every item qualified, after which the save stores all 14 rows.
        inspect.findViewById(R.id.tb_btn_Qualified).performClick();
        click(inspect, R.id.btn_saveSceneInspect);
        assertEquals("保存成功！", toast());
        assertEquals(14, server.getStore().rows("sampleSceneInspect", "sample", "2").size());
    }
}
