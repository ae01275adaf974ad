/*
 * Drives the veterinary-drug sampling form under Robolectric against the rule's server store. The
 * shared fill method enters everything except the two dates, so each test can set them. The first
 * test checks that choosing the producer fills its region. It then saves and checks the stored
 * ids, codes, dates, flags and the comma-joined voucher list, and reopens the saved map to see
 * them restored. The second test shows that equal production and expiry dates are refused and that
 * a later expiry lets the same form save.
 */
package com.nj.xj.cloudsampling.sampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static com.nj.xj.cloudsampling.sampling.FormSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.sampling.sy.SamplingSyJDCCInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Veterinary drugs. */
@RunWith(RobolectricTestRunner.class)
public class SyFormTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Searches the purchase-voucher row for the checkbox with this label, skipping children that
     * are not checkboxes. A missing label fails the test with a message naming it, rather than
     * with a null pointer.
     */
    private static CheckBox voucher(Activity form, String name) {
        LinearLayout vouchers = form.findViewById(R.id.ly_purchaseVoucher);
        for (int i = 0; i < vouchers.getChildCount(); i++) {
            if (vouchers.getChildAt(i) instanceof CheckBox && name.equals(((CheckBox) vouchers.getChildAt(i)).getText().toString())) {
                return (CheckBox) vouchers.getChildAt(i);
            }
        }
        throw new AssertionError("no voucher " + name);
    }

    /** Fills everything but the dates. */
    private static void fill(Activity form, String samplingNo) {
        // No region spinner is touched in fill, so the production region asserted after it comes
        // from the chosen producer.
        suggest(form, R.id.autoIename, "天元", "南京天元饲料有限公司");
        suggest(form, R.id.autoPename, "绿源", "苏州绿源农资经营部");
        type(form, R.id.et_SamplingNo, samplingNo);
        type(form, R.id.autoName, "阿莫西林可溶性粉");
        type(form, R.id.autoApprovalNo, "兽药字(2021)100123456");
        type(form, R.id.autoContentSpecification, "10%");
        type(form, R.id.autoPacking, "100g/袋");
        type(form, R.id.et_BatchNumber, "20240301");
        type(form, R.id.autoProductionQuantity, "500袋");
        type(form, R.id.autoStorageConditions, "遮光，密封保存");
        type(form, R.id.autoSampleQty, "4袋");
        type(form, R.id.autoSamplingBase, "200袋");
        // The sampling link is chosen before the sampling place; the place 兽药经营企业 is stored as
        // code 15.
        choose(form, R.id.spinnerSamplingLink, "经营环节");
        choose(form, R.id.spinnerSamplingPlace, "兽药经营企业");
    }

    @Test
    public void vetDrugSampleIsSavedAndReopened() {
        Activity form = openFromHome(R.string.module_shouYaoSampling_JDCC, SamplingSyJDCCInfoActivity.class);
        fill(form, "SY20240001");
        assertEquals("江苏省", chosen(form, R.id.spinnerPEProvince));
        assertEquals("苏州市", chosen(form, R.id.spinnerPECity));
        assertEquals("吴中区", chosen(form, R.id.spinnerPECounty));
        // Month arguments are as stored: 2024, 3, 1 is saved as 2024-03-01.
        pickDate(form, R.id.tv_ProductionDate, 2024, 3, 1);
        pickDate(form, R.id.tv_ExpireDate, 2026, 2, 28);
        // Only the traced flag is set here; qrcodeIsMarked is never touched, yet it is stored as
        // true.
        click(form, R.id.radio_qrcodeIsTraced_no);
        // Checking 发票 and 购销合同 stores purchaseVoucherStr as 1,3. The unchecked 收据 stays unchecked
        // on reopen.
        voucher(form, "发票").performClick();
        voucher(form, "购销合同").performClick();
        click(form, R.id.btn_saveSampling);
        assertEquals("保存成功！", toast());

        Map<String, String> saved = server.getStore().find("sample", "samplingNo", "SY20240001");
        // These are the store ids of the inspected and producing enterprises picked by suggestion
        // in fill.
        assertEquals("1", saved.get("inspectionEnterprise"));
        assertEquals("2", saved.get("productionEnterprise"));
        assertEquals("320506", saved.get("pecounty"));
        assertEquals("2024-03-01", saved.get("productionDate"));
        assertEquals("2026-02-28", saved.get("expireDate"));
        assertEquals("兽药字(2021)100123456", saved.get("approvalNo"));
        assertEquals("遮光，密封保存", saved.get("storageConditions"));
        assertEquals("true", saved.get("qrcodeIsMarked"));
        assertEquals("false", saved.get("qrcodeIsTraced"));
        assertEquals("1,3", saved.get("purchaseVoucherStr"));
        assertEquals("15", saved.get("samplingPlace"));
        // This module stores samplingType 4.
        assertEquals("4", saved.get("samplingType"));

        Activity again = reopen(SamplingSyJDCCInfoActivity.class, saved);
        assertEquals("南京天元饲料有限公司", text(again, R.id.autoIename));
        assertEquals("苏州绿源农资经营部", text(again, R.id.autoPename));
        assertEquals("吴中区", chosen(again, R.id.spinnerPECounty));
        assertEquals("2026-02-28", text(again, R.id.tv_ExpireDate));
        assertEquals("100g/袋", text(again, R.id.autoPacking));
        assertEquals("500袋", text(again, R.id.autoProductionQuantity));
        assertEquals("兽药经营企业", chosen(again, R.id.spinnerSamplingPlace));
        assertTrue(checked(again, R.id.radio_qrcodeIsTraced_no));
        assertTrue(voucher(again, "发票").isChecked());
        assertFalse(voucher(again, "收据").isChecked());
        assertTrue(voucher(again, "购销合同").isChecked());
    }

    @Test
    public void productionDateMustBeBeforeTheExpiryDate() {
        Activity form = openFromHome(R.string.module_shouYaoSampling_JDCC, SamplingSyJDCCInfoActivity.class);
        fill(form, "SY20240002");
        pickDate(form, R.id.tv_ProductionDate, 2024, 3, 1);
        pickDate(form, R.id.tv_ExpireDate, 2024, 3, 1);
        click(form, R.id.btn_saveSampling);
        // Equal dates are refused with exactly this message, so the production date must be
        // strictly earlier than the expiry date.
        assertEquals(string(R.string.error_message_sample_productionDate_expireDate), dialogMessage());
        assertNull(server.getStore().find("sample", "samplingNo", "SY20240002"));

        // One day later is enough; the same form then saves without being reopened.
        pickDate(form, R.id.tv_ExpireDate, 2024, 3, 2);
        click(form, R.id.btn_saveSampling);
        assertNotNull(server.getStore().find("sample", "samplingNo", "SY20240002"));
    }
}
