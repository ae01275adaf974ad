/*
 * Drives the livestock-product residue sampling form under Robolectric against the rule's server
 * store. The first test picks enterprises by suggestion, which fills the producer's contact. It
 * then fills dates, certificate, quarantine number and radio choices, saves, and checks the stored
 * ids and codes. Next it reopens the saved map to see them restored, and saves again to show that
 * the existing row is updated in place. The second test shows that a missing quarantine number is
 * refused on its own, with the chosen enterprise raising no error.
 */
package com.nj.xj.cloudsampling.sampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static com.nj.xj.cloudsampling.sampling.FormSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.sampling.xcp.SamplingXcpYWCLInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Livestock products, drug residue. */
@RunWith(RobolectricTestRunner.class)
public class XcpFormTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void residueSampleIsSavedAndReopened() {
        Activity form = openFromHome(R.string.module_xuChanPinSampling_YWCL, SamplingXcpYWCLInfoActivity.class);
        suggest(form, R.id.autoIename, "江宁牧业", "江宁牧业奶牛养殖场");
        // Choosing this producer fills its contact, checked on the next line.
        suggest(form, R.id.autoPename, "天元", "南京天元饲料有限公司");
        assertEquals("陈经理", text(form, R.id.et_Pecontact));
        type(form, R.id.et_SamplingNo, "XCP20240001");
        type(form, R.id.autoName, "猪肉");
        pickDate(form, R.id.tv_ProductionDate, 2024, 5, 6);
        type(form, R.id.et_BatchNumber, "B240506");
        choose(form, R.id.spinnerProductCertification, "无公害农产品证书");
        type(form, R.id.et_CertificateNo, "WGH-001");
        type(form, R.id.et_Quarantine, "JY3201150001");
        // The packing and mark radios are stored as the strings true and false.
        click(form, R.id.radio_productionPurchase_purchase);
        click(form, R.id.radio_isPacking_yes);
        click(form, R.id.radio_isMark_no);
        type(form, R.id.autoSampleQty, "500g");
        type(form, R.id.autoSamplingBase, "20头");
        choose(form, R.id.spinnerSamplingLink, "屠宰环节");
        choose(form, R.id.spinnerSamplingTask, "畜产品质量安全例行监测");
        click(form, R.id.btn_saveSampling);
        assertEquals("保存成功！", toast());

        Map<String, String> saved = server.getStore().find("sample", "samplingNo", "XCP20240001");
        assertEquals("3", saved.get("inspectionEnterprise"));
        assertEquals("1", saved.get("productionEnterprise"));
        assertEquals("2024-05-06", saved.get("productionDate"));
        assertEquals("JY3201150001", saved.get("quarantine"));
        assertEquals("1", saved.get("productCertification"));
        assertEquals("true", saved.get("isPacking"));
        assertEquals("false", saved.get("isMark"));
        // The slaughter link is stored as 11, and this module stores samplingType 3.
        assertEquals("11", saved.get("samplingLink"));
        assertEquals("3", saved.get("samplingType"));

        Activity again = reopen(SamplingXcpYWCLInfoActivity.class, saved);
        assertEquals("江宁牧业奶牛养殖场", text(again, R.id.autoIename));
        assertEquals("南京天元饲料有限公司", text(again, R.id.autoPename));
        assertEquals("2024-05-06", text(again, R.id.tv_ProductionDate));
        assertEquals("B240506", text(again, R.id.et_BatchNumber));
        assertEquals("JY3201150001", text(again, R.id.et_Quarantine));
        assertEquals("无公害农产品证书", chosen(again, R.id.spinnerProductCertification));
        assertEquals("屠宰环节", chosen(again, R.id.spinnerSamplingLink));
        assertEquals("畜产品质量安全例行监测", chosen(again, R.id.spinnerSamplingTask));
        assertTrue(checked(again, R.id.radio_productionPurchase_purchase));
        assertTrue(checked(again, R.id.radio_isPacking_yes));
        assertTrue(checked(again, R.id.radio_isMark_no));

        // saving the reopened sample updates it
        type(again, R.id.et_Quarantine, "JY3201150002");
        click(again, R.id.btn_saveSampling);
        // The same sampleId now carries the new number and no row keeps the old one, so the second
        // save updated the row instead of adding one.
        assertEquals("JY3201150002", server.getStore().byId("sample", saved.get("sampleId")).get("quarantine"));
        assertNull(server.getStore().find("sample", "quarantine", "JY3201150001"));
    }

    @Test
    public void emptyQuarantineNumberIsRefused() {
        Activity form = openFromHome(R.string.module_xuChanPinSampling_YWCL, SamplingXcpYWCLInfoActivity.class);
        // The inspected enterprise is chosen so that the refusal can be shown to lack the
        // enterprise error.
        suggest(form, R.id.autoIename, "江宁牧业", "江宁牧业奶牛养殖场");
        type(form, R.id.et_SamplingNo, "XCP20240002");
        click(form, R.id.btn_saveSampling);
        String shown = dialogMessage();
        // The quarantine number is left empty, and its error appears while the enterprise error
        // does not.
        assertTrue(shown.contains(string(R.string.error_message_sample_quarantine_isnotnull)));
        assertFalse(shown.contains(string(R.string.error_message_sample_Inspection_isnotnull)));
        assertNull(server.getStore().find("sample", "samplingNo", "XCP20240002"));
    }
}
