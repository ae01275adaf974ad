/*
 * Tests the fertiliser supervision-sampling form. Values that are typed, chosen and set by radio
 * buttons are saved, read from the server store and shown again on a reopened screen. A save
 * without an inspected enterprise is refused. The typed activity is used directly, because
 * openFromHome and reopen return it.
 */
package com.nj.xj.cloudsampling.sampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.sampling.fl.SamplingFlJDCCInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Fertiliser (肥料监督抽查). */
@RunWith(RobolectricTestRunner.class)
public class FlFormTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void fertiliserSampleIsSavedAndReopened() {
        SamplingFlJDCCInfoActivity form = openFromHome(R.string.module_feiLiaoSampling_JDCC, SamplingFlJDCCInfoActivity.class);
        type(form, R.id.et_SamplingNo, "FL20240001");
        type(form, R.id.autoName, "复合肥料");
        // Entering the enterprise name fills its contact.
        enter(form, R.id.autoIename, "苏州金穗肥业有限公司");
        assertEquals("何经理", text(form, R.id.et_Iecontact));
        choose(form, R.id.spinnerSamplingPlace, "肥料生产企业");
        choose(form, R.id.spinnerSampleShape, "颗粒");
        click(form, R.id.radio_isContainNitrogen_yes);
        click(form, R.id.radio_isContainGRL_no);
        type(form, R.id.autoSampleQty, "2kg");
        type(form, R.id.autoSamplingBase, "20t");
        type(form, R.id.et_Brand, "金穗");
        click(form, R.id.btn_saveSampling);

        assertEquals("保存成功！", toast());
        Map<String, String> saved = server.getStore().find("sample", "samplingNo", "FL20240001");
        // samplingType "7" is set by this form itself; nothing on the screen is filled to produce
        // it.
        assertEquals("7", saved.get("samplingType"));
        assertEquals("true", saved.get("isContainNitrogen"));
        assertEquals("false", saved.get("isContainGRL"));
        assertEquals("苏州金穗肥业有限公司", saved.get("iename"));
        // The county code comes from the enterprise, and the place is also stored by its display
        // name in samplingPlaceStr.
        assertEquals("320508", saved.get("iecounty"));
        assertEquals("肥料生产企业", saved.get("samplingPlaceStr"));

        SamplingFlJDCCInfoActivity again = reopen(SamplingFlJDCCInfoActivity.class, saved);
        assertEquals("苏州金穗肥业有限公司", text(again, R.id.autoIename));
        assertEquals("何经理", text(again, R.id.et_Iecontact));
        // Both radio groups must come back checked on the same option that was clicked before
        // saving.
        assertTrue(checked(again, R.id.radio_isContainNitrogen_yes));
        assertTrue(checked(again, R.id.radio_isContainGRL_no));
        assertEquals("肥料生产企业", chosen(again, R.id.spinnerSamplingPlace));
        assertEquals("颗粒", chosen(again, R.id.spinnerSampleShape));
        assertEquals("金穗", text(again, R.id.et_Brand));
    }

    @Test
    public void noInspectedEnterpriseIsRefused() {
        SamplingFlJDCCInfoActivity form = openFromHome(R.string.module_feiLiaoSampling_JDCC, SamplingFlJDCCInfoActivity.class);
        type(form, R.id.et_SamplingNo, "FL20240002");
        click(form, R.id.btn_saveSampling);
        // The refusal names the province of the missing inspected enterprise.
        assertTrue(dialogMessage().contains(string(R.string.error_message_sample_InspectionProvince_isnotnull)));
        assertNull(server.getStore().find("sample", "samplingNo", "FL20240002"));
    }
}
