/*
 * Tests the feed form used for sampling links other than production. The inspected enterprise is
 * taken from server suggestions. The production enterprise is either added on the enterprise
 * screen and handed back, or left missing. A complete sample is saved, read from the server store
 * and reopened. The second test shows that, without a production enterprise, both the edit icon
 * and the save are refused.
 */
package com.nj.xj.cloudsampling.sampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static com.nj.xj.cloudsampling.sampling.FormSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.sampling.sl.SamplingJYSYDefActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Feed sampling at the other links, with the production enterprise added from the form. */
@RunWith(RobolectricTestRunner.class)
public class FeedJysyFormTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void otherLinkSampleWithANewProductionEnterpriseIsSavedAndReopened() {
        Activity form = openFromHome(R.string.module_feedallSampling_JYSY, SamplingJYSYDefActivity.class);
        suggest(form, R.id.autoIename, "绿源", "苏州绿源农资经营部");
        // Taking the suggested enterprise fills its contact into the form.
        assertEquals("周老板", text(form, R.id.et_Iecontact));

        // the production enterprise is new: added on the enterprise screen and taken back
        addEnterprise(form, R.id.image_production_enterprise_add, "南京新禾饲料厂", "新禾路2号", "孙厂长", "025-66660000");
        // After the hand-back, the new enterprise's name, contact and telephone fill the
        // production fields.
        assertEquals("南京新禾饲料厂", text(form, R.id.autoPename));
        assertEquals("孙厂长", text(form, R.id.et_Pecontact));
        assertEquals("025-66660000", text(form, R.id.et_Petelephone));
        // Only the end is compared, because the address field holds more than the typed street.
        assertTrue(text(form, R.id.et_Peaddress).endsWith("新禾路2号"));

        type(form, R.id.et_SamplingNo, "SL20240201");
        type(form, R.id.autoName, "蛋鸡配合饲料");
        type(form, R.id.autoSampleQty, "1kg");
        type(form, R.id.autoSamplingBase, "2吨");
        click(form, R.id.radio_productLabel_no);
        choose(form, R.id.spinnerSamplingLink, "经营环节");
        choose(form, R.id.spinnerSamplingPlace, "饲料批发市场");
        click(form, R.id.btn_saveSampling);
        assertEquals("保存成功！", toast());

        Map<String, String> saved = server.getStore().find("sample", "samplingNo", "SL20240201");
        Map<String, String> newEnterprise = server.getStore().find("enterprise", "name", "南京新禾饲料厂");
        // The sample points to the new enterprise by the id the server gave it, so that id is
        // looked up rather than written as a fixed value.
        assertEquals(newEnterprise.get("enterpriseId"), saved.get("productionEnterprise"));
        assertEquals("南京新禾饲料厂", saved.get("pename"));
        // "2" is the id stored for the inspected enterprise chosen from the suggestions.
        assertEquals("2", saved.get("inspectionEnterprise"));
        // The "no" radio button is stored as "false", and the chosen place as its id "4".
        assertEquals("false", saved.get("productLabel"));
        assertEquals("4", saved.get("samplingPlace"));

        // Reopens the same screen for the saved sample, which must show the values that were
        // entered.
        Activity again = reopen(SamplingJYSYDefActivity.class, saved);
        assertEquals("苏州绿源农资经营部", text(again, R.id.autoIename));
        assertEquals("南京新禾饲料厂", text(again, R.id.autoPename));
        assertEquals("孙厂长", text(again, R.id.et_Pecontact));
        assertEquals("蛋鸡配合饲料", text(again, R.id.autoName));
        assertTrue(checked(again, R.id.radio_productLabel_no));
        assertEquals("经营环节", chosen(again, R.id.spinnerSamplingLink));
        assertEquals("饲料批发市场", chosen(again, R.id.spinnerSamplingPlace));
    }

    @Test
    public void noProductionEnterpriseIsRefused() {
        Activity form = openFromHome(R.string.module_feedallSampling_JYSY, SamplingJYSYDefActivity.class);
        suggest(form, R.id.autoIename, "绿源", "苏州绿源农资经营部");
        type(form, R.id.et_SamplingNo, "SL20240202");
        click(form, R.id.image_production_enterprise_edit);
        assertEquals("只有选择了生产企业才能修改！", toast());
        click(form, R.id.btn_saveSampling);
        String shown = dialogMessage();
        assertTrue(shown.contains(string(R.string.error_message_sample_productionName_isnotnull)));
        // Only the production enterprise is reported, since an inspected enterprise was chosen
        // above.
        assertFalse(shown.contains(string(R.string.error_message_sample_Inspection_isnotnull)));
        assertNull(server.getStore().find("sample", "samplingNo", "SL20240202"));
    }
}
