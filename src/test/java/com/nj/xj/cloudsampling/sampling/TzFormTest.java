/*
 * Drives the slaughterhouse sampling form under Robolectric against the rule's server store. The
 * first test fills the form, checking that entering known enterprises fills their contact and
 * telephone. It chooses the producer's region by hand, saves, checks the stored codes, and reopens
 * the saved map to see the names, region, site, type and ear-tag number restored. The second test
 * shows that an unknown inspected enterprise leaves both the enterprise and its province missing,
 * so the save is refused.
 */
package com.nj.xj.cloudsampling.sampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.sampling.tz.SamplingTzJDCCInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Slaughterhouse (屠宰环节监督抽检). */
@RunWith(RobolectricTestRunner.class)
public class TzFormTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void slaughterSampleIsSavedAndReopened() {
        SamplingTzJDCCInfoActivity form = openFromHome(R.string.module_tuZaiSampling_JDCC, SamplingTzJDCCInfoActivity.class);
        type(form, R.id.et_SamplingNo, "TZ20240001");
        type(form, R.id.autoName, "猪尿");
        // A known slaughterhouse fills its contact, and a known producer fills its telephone, as
        // the following assertions check.
        enter(form, R.id.autoIename, "江宁生猪定点屠宰场");
        assertEquals("孔厂长", text(form, R.id.et_Iecontact));
        enter(form, R.id.autoPename, "句容生猪养殖场");
        assertEquals("025-52150009", text(form, R.id.et_Petelephone));
        // The producer's region is chosen by hand, and the county 崂山区 is stored as 370212.
        choose(form, R.id.spinnerPEProvince, "山东省");
        choose(form, R.id.spinnerPECity, "青岛市");
        choose(form, R.id.spinnerPECounty, "崂山区");
        choose(form, R.id.spinnerSamplingSite, "猪尿");
        choose(form, R.id.spinnerSlaughterType, "生猪");
        type(form, R.id.et_SampleQty, "3份");
        type(form, R.id.et_SamplingBase, "200头");
        type(form, R.id.et_EarLabelNo, "132011500012345");
        click(form, R.id.btn_saveSampling);

        assertEquals("保存成功！", toast());
        Map<String, String> saved = server.getStore().find("sample", "samplingNo", "TZ20240001");
        // No sampling link is chosen in this test, yet the sample is stored with samplingType 6
        // and link 86 labelled 屠宰厂.
        assertEquals("6", saved.get("samplingType"));
        assertEquals("86", saved.get("samplingLink"));
        assertEquals("屠宰厂", saved.get("samplingLinkStr"));
        assertEquals("江宁生猪定点屠宰场", saved.get("iename"));
        // No inspected region is chosen, so iecounty 320115 comes from the entered enterprise.
        assertEquals("320115", saved.get("iecounty"));
        assertEquals("句容生猪养殖场", saved.get("pename"));
        assertEquals("370212", saved.get("pecounty"));

        SamplingTzJDCCInfoActivity again = reopen(SamplingTzJDCCInfoActivity.class, saved);
        assertEquals("江宁生猪定点屠宰场", text(again, R.id.autoIename));
        assertEquals("句容生猪养殖场", text(again, R.id.autoPename));
        assertEquals("崂山区", chosen(again, R.id.spinnerPECounty));
        assertEquals("猪尿", chosen(again, R.id.spinnerSamplingSite));
        assertEquals("生猪", chosen(again, R.id.spinnerSlaughterType));
        assertEquals("132011500012345", text(again, R.id.et_EarLabelNo));
    }

    @Test
    public void unknownInspectedEnterpriseLeavesNoProvince() {
        SamplingTzJDCCInfoActivity form = openFromHome(R.string.module_tuZaiSampling_JDCC, SamplingTzJDCCInfoActivity.class);
        type(form, R.id.et_SamplingNo, "TZ20240002");
        // A name that matches no enterprise fills nothing, so both the province error and the
        // enterprise error appear.
        enter(form, R.id.autoIename, "不存在的屠宰场");
        click(form, R.id.btn_saveSampling);
        String shown = dialogMessage();
        assertTrue(shown.contains(string(R.string.error_message_sample_InspectionProvince_isnotnull)));
        assertTrue(shown.contains(string(R.string.error_message_sample_Inspection_isnotnull)));
        assertNull(server.getStore().find("sample", "samplingNo", "TZ20240002"));
    }
}
