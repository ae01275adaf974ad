/*
 * Tests the feed form for the production link. Choosing an inspected enterprise from the
 * suggestions fills its contact, its telephone and the list of its certificate numbers. Typed and
 * chosen values are then saved, read from the server store and shown again on a reopened screen.
 * The new-sample button starts a fresh sample with the next number while the first keeps its own.
 * Further tests cover refusal without an inspected enterprise, refusal of a number another sample
 * holds, and the message shown for a sample id the server lacks.
 */
package com.nj.xj.cloudsampling.sampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static com.nj.xj.cloudsampling.sampling.FormSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.AutoCompleteTextView;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.sampling.sl.SamplingProductionDefActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Feed sampling at the production link. */
@RunWith(RobolectricTestRunner.class)
public class FeedProductionFormTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void productionSampleIsSavedReopenedAndFollowedByTheNextNumber() {
        Activity form = openFromHome(R.string.module_feedallSampling_SC, SamplingProductionDefActivity.class);
        suggest(form, R.id.autoIename, "天元", "南京天元饲料有限公司");
        assertEquals("陈经理", text(form, R.id.et_Iecontact));
        assertEquals("025-52101818", text(form, R.id.et_Ietelephone));
        // the enterprise's certificate numbers are offered
        assertEquals(2, ((AutoCompleteTextView) form.findViewById(R.id.auto_CertificateNo)).getAdapter().getCount());
        type(form, R.id.auto_CertificateNo, "苏饲证(2021)01001");
        type(form, R.id.et_SamplingNo, "SL20240101");
        // names of earlier samples are offered
        suggest(form, R.id.autoName, "肉鸡", "肉鸡配合饲料");
        type(form, R.id.autoSpecification, "20kg/袋");
        type(form, R.id.autoShelfLife, "6个月");
        type(form, R.id.autoSampleQty, "2kg");
        type(form, R.id.autoSamplingBase, "5吨");
        type(form, R.id.et_SampleState, "颗粒");
        type(form, R.id.et_Brand, "天元牌");
        choose(form, R.id.spinnerSamplingFormType, "监督抽查");
        choose(form, R.id.spinnerSamplingLink, "生产环节");
        choose(form, R.id.spinnerSamplingPlace, "饲料生产企业");
        choose(form, R.id.spinnerSamplingTask, "2024年饲料风险预警监测");
        click(form, R.id.btn_saveSampling);
        assertEquals("保存成功！", toast());

        Map<String, String> saved = server.getStore().find("sample", "samplingNo", "SL20240101");
        // "1" is the id of the chosen enterprise; the place and the task are stored as ids too
        // ("1" and "2").
        assertEquals("1", saved.get("inspectionEnterprise"));
        assertEquals("南京天元饲料有限公司", saved.get("iename"));
        assertEquals("苏饲证(2021)01001", saved.get("certificateNo"));
        assertEquals("肉鸡配合饲料", saved.get("name"));
        assertEquals("6个月", saved.get("shelfLife"));
        assertEquals("5吨", saved.get("samplingBase"));
        assertEquals("天元牌", saved.get("brand"));
        assertEquals("1", saved.get("samplingPlace"));
        assertEquals("2", saved.get("samplingTask"));

        Activity again = reopen(SamplingProductionDefActivity.class, saved);
        assertEquals("南京天元饲料有限公司", text(again, R.id.autoIename));
        assertEquals("苏饲证(2021)01001", text(again, R.id.auto_CertificateNo));
        assertEquals("肉鸡配合饲料", text(again, R.id.autoName));
        assertEquals("20kg/袋", text(again, R.id.autoSpecification));
        assertEquals("2kg", text(again, R.id.autoSampleQty));
        assertEquals("颗粒", text(again, R.id.et_SampleState));
        assertEquals("陈经理", text(again, R.id.et_Iecontact));
        assertEquals("监督抽查", chosen(again, R.id.spinnerSamplingFormType));
        assertEquals("饲料生产企业", chosen(again, R.id.spinnerSamplingPlace));
        assertEquals("2024年饲料风险预警监测", chosen(again, R.id.spinnerSamplingTask));

        click(again, R.id.btn_newSampling);
        assertEquals("抽样单新增页面已打开。", toast());
        // The new sample's number is the last one plus one: SL20240101 becomes SL20240102.
        assertEquals("SL20240102", text(again, R.id.et_SamplingNo));
        click(again, R.id.btn_saveSampling);
        assertNotNull(server.getStore().find("sample", "samplingNo", "SL20240102"));
        // Saving after the new-sample button adds a second row, and the first sample, found by its
        // sampleId, still has SL20240101.
        assertEquals("SL20240101", server.getStore().find("sample", "sampleId", saved.get("sampleId")).get("samplingNo"));
    }

    @Test
    public void noInspectedEnterpriseOrATakenNumberIsRefused() {
        Activity form = openFromHome(R.string.module_feedallSampling_SC, SamplingProductionDefActivity.class);
        type(form, R.id.et_SamplingNo, "SL20240103");
        click(form, R.id.btn_saveSampling);
        assertTrue(dialogMessage().contains(string(R.string.error_message_sample_Inspection_isnotnull)));
        assertNull(server.getStore().find("sample", "samplingNo", "SL20240103"));

        // a number another sample has: the server's refusal is shown and the form stays new
        int samples = server.getStore().rows("sample").size();
        suggest(form, R.id.autoIename, "天元", "南京天元饲料有限公司");
        type(form, R.id.et_SamplingNo, "SL20240001");
        type(form, R.id.autoName, "猪配合饲料");
        type(form, R.id.autoSampleQty, "2kg");
        type(form, R.id.autoSamplingBase, "5吨");
        choose(form, R.id.spinnerSamplingLink, "生产环节");
        choose(form, R.id.spinnerSamplingPlace, "饲料生产企业");
        click(form, R.id.btn_saveSampling);
        // The server's refusal text names the number that is already taken.
        assertEquals("抽样单编号SL20240001已存在！", toast());
        assertEquals(samples, server.getStore().rows("sample").size());
        assertEquals(android.view.View.VISIBLE, form.findViewById(R.id.btn_saveprintSampling).getVisibility());
    }

    @Test
    public void aSampleTheServerDoesNotHoldIsReportedNotShown() {
        // 9999 is an id with no sample behind it; the form shows the failure toast and leaves the
        // number empty.
        Activity form = reopen(SamplingProductionDefActivity.class, 9999L);
        assertEquals("获取抽样单信息失败", toast());
        assertEquals("", text(form, R.id.et_SamplingNo));
    }
}
