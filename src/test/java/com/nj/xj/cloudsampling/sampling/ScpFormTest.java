/*
 * Drives the aquatic-product sampling form under Robolectric against the rule's server store. The
 * first test checks three things while filling the form. Choosing the sampling link switches
 * between the pool-number and booth-number rows. Entering a known enterprise fills its contact.
 * Declaring the origin unknown copies the inspected county into the origin county. It then saves,
 * checks the stored codes and reopens the saved map to see the same choices restored. The second
 * test shows that a save without a breeding method is refused and nothing is stored.
 */
package com.nj.xj.cloudsampling.sampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;

import android.view.View;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.sampling.scp.SamplingScpJDCCInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Aquatic products (水产品监督抽查). */
@RunWith(RobolectricTestRunner.class)
public class ScpFormTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void aquaticSampleIsSavedAndReopened() {
        SamplingScpJDCCInfoActivity form = openFromHome(R.string.module_shuiChanPinSampling_JDCC, SamplingScpJDCCInfoActivity.class);
        type(form, R.id.et_SamplingNo, "SCP20240001");
        type(form, R.id.autoName, "草鱼");
        // A breeding site shows the pool-number row and hides the booth row; a wholesale market
        // does the reverse, as the next assertions check.
        choose(form, R.id.spinnerSamplingLink, "健康养殖示范场");
        assertEquals(View.VISIBLE, form.findViewById(R.id.ly_PoolNo).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.ly_BoothNo).getVisibility());
        choose(form, R.id.spinnerSamplingLink, "批发市场");
        assertEquals(View.GONE, form.findViewById(R.id.ly_PoolNo).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.ly_BoothNo).getVisibility());
        type(form, R.id.et_BoothNo, "A-12");
        enter(form, R.id.autoIename, "南京众彩农副产品批发市场"); // a known enterprise fills contact and region
        assertEquals("杨主任", text(form, R.id.et_Iecontact));
        // The inspected region is chosen top-down, province before city before county.
        choose(form, R.id.spinnerIeprovince, "江苏省");
        choose(form, R.id.spinnerIecity, "苏州市");
        choose(form, R.id.spinnerIecounty, "吴中区");
        click(form, R.id.radio_isPERegionUnknown_yes); // origin unknown: the origin region is the inspected one
        assertEquals("吴中区", chosen(form, R.id.spinnerPecounty));
        choose(form, R.id.spinnerSampleState, "鲜活");
        choose(form, R.id.spinnerBreedingMethod, "网箱养殖");
        type(form, R.id.autoSampleQty, "2kg");
        type(form, R.id.autoSamplingBase, "50kg");
        type(form, R.id.autoSampleWeight, "1.5kg");
        click(form, R.id.btn_saveSampling);

        assertEquals("保存成功！", toast());
        Map<String, String> saved = server.getStore().find("sample", "samplingNo", "SCP20240001");
        // This module stores samplingType 5, and the wholesale-market link is stored as 76.
        assertEquals("5", saved.get("samplingType"));
        assertEquals("76", saved.get("samplingLink"));
        assertEquals("2", saved.get("breedingMethod"));
        // Both counties hold 320506: the inspected county as chosen and the origin county copied
        // from it because the origin was marked unknown.
        assertEquals("320506", saved.get("iecounty"));
        assertEquals("320506", saved.get("pecounty"));
        assertEquals("1.5kg", saved.get("sampleWeight"));

        // Reopening from the stored map restores spinner choices by their labels, the visible
        // booth number and the free-text fields.
        SamplingScpJDCCInfoActivity again = reopen(SamplingScpJDCCInfoActivity.class, saved);
        assertEquals("SCP20240001", text(again, R.id.et_SamplingNo));
        assertEquals("批发市场", chosen(again, R.id.spinnerSamplingLink));
        assertEquals("A-12", text(again, R.id.et_BoothNo));
        assertEquals("网箱养殖", chosen(again, R.id.spinnerBreedingMethod));
        assertEquals("鲜活", chosen(again, R.id.spinnerSampleState));
        assertEquals("苏州市", chosen(again, R.id.spinnerIecity));
        assertEquals("吴中区", chosen(again, R.id.spinnerIecounty));
        assertEquals("吴中区", chosen(again, R.id.spinnerPecounty));
        assertEquals("1.5kg", text(again, R.id.autoSampleWeight));
    }

    @Test
    public void noBreedingMethodIsRefused() {
        SamplingScpJDCCInfoActivity form = openFromHome(R.string.module_shuiChanPinSampling_JDCC, SamplingScpJDCCInfoActivity.class);
        type(form, R.id.et_SamplingNo, "SCP20240002");
        // Only the sampling number is filled, yet the message is checked just for the
        // breeding-method error, with no claim that it is the only one.
        click(form, R.id.btn_saveSampling);
        assertTrue(dialogMessage().contains(string(R.string.error_message_sample_breedingMethod_isnotnull)));
        // A refused save writes no sample row.
        assertNull(server.getStore().find("sample", "samplingNo", "SCP20240002"));
    }
}
