/*
 * Robolectric tests of the sample list and the batch submit list, using the store's seeded drafts
 * with the admin logged in. The list test filters by the type spinner and the search text, opens
 * the row popup to start the form and photo screens, and deletes a sample. The batch tests tick
 * rows and submit through a confirm dialog. They then check that stored status changes from 1 to 2
 * and that the reloaded list drops the submitted rows.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.nj.xj.cloudsampling.activity.function.sampling.SamplingListActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.SamplingListBatchOperateActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sl.SamplingProductionDefActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.uploadPhoto.SamplingLabelUploadInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** My samples, batch submit samples (admin's seeded drafts SL20240001 and SXR20240001). */
@RunWith(RobolectricTestRunner.class)
public class SampleListTest {

    @Rule
    public final ServerRule server = ServerRule.adminLoggedIn();

    /**
     * Inserts a draft with status 1, owned by user 1, and returns the id the store assigned. This
     * gives the batch test a third sample after the seeded two.
     */
    private String addDraft(String samplingNo) {
        Map<String, String> s = new LinkedHashMap<>();
        s.put("userId", "1");
        s.put("status", "1");
        s.put("samplingNo", samplingNo);
        s.put("name", "鸭配合饲料");
        s.put("samplingType", "1");
        s.put("samplingLink", "2");
        s.put("samplingLinkStr", "经营环节");
        s.put("iename", "苏州绿源农资经营部");
        s.put("hasPhoto", "false");
        return server.getStore().insert("sample", s).get("sampleId");
    }

    @Test
    public void mySamplesAreFilteredOpenedAndDeleted() {
        Activity activity = Robolectric.buildActivity(SamplingListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.sampling_listView);
        // The same seeded samples come in different orders: here SXR20240001 is first, while the
        // batch list shows SL20240001 first.
        assertEquals(List.of("SXR20240001", "SL20240001"), shownNumbers(list));
        // Row 0 shows the not-uploaded photo caption.
        assertEquals(string(R.string.txt_Sample_Upload_Phtot_Not), ((TextView) row(list, 0).findViewById(R.id.tv_upload_photo)).getText().toString());

        Spinner types = activity.findViewById(R.id.spinnerSamplingType);
        types.setSelection(2); // 生鲜乳
        assertEquals(List.of("SXR20240001"), shownNumbers(list));
        // The type is reset to all before searching, so the search text alone narrows the list to
        // the feed sample.
        types.setSelection(0); // 全选
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("猪配合", false);
        assertEquals(List.of("SL20240001"), shownNumbers(list));

        // a row opens the popup: open, upload photos, delete
        list.performItemClick(row(list, 1), 1, 1); // the end-of-list footer opens no menu
        // Row 1 is the end-of-list footer after the only visible sample, and clicking it must
        // leave no popup window.
        assertNull(shadowOf(app()).getLatestPopupWindow());
        list.performItemClick(row(list, 0), 0, 0);
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.open).performClick();
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(SamplingProductionDefActivity.class.getName(), form.getComponent().getClassName());
        // Open starts the form with sampleId 1, the id of SL20240001. getLongExtra returns 0 when
        // the extra is missing.
        assertEquals(1L, form.getLongExtra("sampleId", 0));
        // The same popup view stays in use for the upload button and then for delete.
        popup.findViewById(R.id.btnUpload).performClick();
        assertEquals(SamplingLabelUploadInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        popup.findViewById(R.id.delete).performClick();
        // Delete first asks for confirmation. confirm accepts it, and the sample then has to
        // disappear from both the store and the list.
        assertEquals("确认删除吗？如果删除信息，请重新打印封条！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        confirm();
        assertEquals("删除成功！", toast());
        assertNull(server.getStore().byId("sample", "1"));
        assertEquals(List.of(), shownNumbers(list));
    }

    @Test
    public void batchSubmitSendsTheTickedSamplesAndReloadsWithoutThem() {
        addDraft("SL20240003");
        Activity activity = Robolectric.buildActivity(SamplingListBatchOperateActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.sampling_batchoperate_listView);
        assertEquals(List.of("SL20240001", "SL20240003", "SXR20240001"), shownNumbers(list));
        // With three samples shown, position 3 is the footer. A click there must start no
        // activity.
        list.performItemClick(row(list, 3), 3, 3); // the footer opens nothing
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Ticking rows 0 and 2 selects SL20240001 and SXR20240001, ids 1 and 2, and leaves the
        // added draft unticked.
        row(list, 0).findViewById(R.id.select_sample).performClick();
        row(list, 2).findViewById(R.id.select_sample).performClick();
        activity.findViewById(R.id.submitBtn).performClick();
        confirm();
        // showedToast checks every toast shown so far, not only the latest one.
        assertTrue(ShadowToast.showedToast("成功提交2条抽样单！"));
        assertEquals("2", server.getStore().byId("sample", "1").get("status"));
        assertEquals("2", server.getStore().byId("sample", "2").get("status"));
        assertEquals(List.of("SL20240003"), shownNumbers(list));

        // Select-all now ticks the one remaining row and toasts how many were chosen.
        activity.findViewById(R.id.select_sample_all).performClick();
        assertEquals("您选择了1个样品。", toast());
        activity.findViewById(R.id.submitBtn).performClick();
        confirm();
        assertEquals("2", server.getStore().find("sample", "samplingNo", "SL20240003").get("status"));
        assertEquals(List.of(), shownNumbers(list));
    }

    @Test
    public void submittingWithNothingTickedChangesNothing() {
        Activity activity = Robolectric.buildActivity(SamplingListBatchOperateActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.sampling_batchoperate_listView);
        // Called only so the list is read before the submit; its return value is not used.
        shownNumbers(list);
        activity.findViewById(R.id.submitBtn).performClick();
        confirm();
        assertTrue(ShadowToast.showedToast("没有可提交的抽样单！"));
        // With nothing ticked, submitting keeps sample 1 at status 1 and the list unchanged.
        assertEquals("1", server.getStore().byId("sample", "1").get("status"));
        assertEquals(List.of("SL20240001", "SXR20240001"), shownNumbers(list));
    }
}
