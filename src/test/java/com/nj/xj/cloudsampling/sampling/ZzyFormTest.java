/*
 * Drives the planting sampling form under Robolectric against the rule's server store. The shared
 * fill method enters every required field and takes the truck plate as an argument, so one test
 * can pass a malformed plate. The tests cover a save and reopen, a refusal for a bad plate, and a
 * save repeated after the screen is recreated. The last test builds its own ActivityController so
 * that it can recreate the screen. It checks that the second save leaves a single row for the
 * sampling number.
 */
package com.nj.xj.cloudsampling.sampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.sampling.zzy.SamplingZhongZhiYeInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** Planting (种植业抽样). */
@RunWith(RobolectricTestRunner.class)
public class ZzyFormTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** Fills every field the form requires, the truck plate as given. */
    private static void fill(SamplingZhongZhiYeInfoActivity form, String samplingNo, String plate) {
        type(form, R.id.et_SamplingNo, samplingNo);
        type(form, R.id.autoName, "番茄");
        enter(form, R.id.autoIename, "南京众彩农副产品批发市场");
        enter(form, R.id.autoPename, "济南绿野蔬菜种植基地");
        pickDate(form, R.id.tv_ProductionDate, 2024, 5, 20);
        type(form, R.id.et_BatchNumber, "20240520");
        choose(form, R.id.spinnerProductCertification, "绿色食品证书");
        type(form, R.id.et_CertificateNo, "LB-15-2401");
        type(form, R.id.autoSampleQty, "1kg");
        type(form, R.id.autoSamplingBase, "500kg");
        type(form, R.id.autoSpecification, "5kg/箱");
        type(form, R.id.et_Brand, "绿野");
        choose(form, R.id.spinnerSamplingLink, "批发市场");
        // The plate is typed last, after the sampling link, as the only field the tests vary.
        type(form, R.id.et_TruckCarNumber, plate);
    }

    @Test
    public void plantingSampleIsSavedAndReopened() {
        SamplingZhongZhiYeInfoActivity form = openFromHome(R.string.module_zhongZhiYeSampling_Def, SamplingZhongZhiYeInfoActivity.class);
        fill(form, "ZZY20240001", "鲁A12345");
        // Entering the producer by name filled its contact.
        assertEquals("曹主任", text(form, R.id.et_Pecontact));
        click(form, R.id.btn_saveSampling);

        assertEquals("保存成功！", toast());
        Map<String, String> saved = server.getStore().find("sample", "samplingNo", "ZZY20240001");
        // This module stores samplingType 8, and names, specification, brand and plate are stored
        // as typed.
        assertEquals("8", saved.get("samplingType"));
        assertEquals("南京众彩农副产品批发市场", saved.get("iename"));
        assertEquals("济南绿野蔬菜种植基地", saved.get("pename"));
        assertEquals("5kg/箱", saved.get("specification"));
        assertEquals("绿野", saved.get("brand"));
        assertEquals("鲁A12345", saved.get("truckCarNumber"));
        assertEquals("2024-05-20", saved.get("productionDate"));

        SamplingZhongZhiYeInfoActivity again = reopen(SamplingZhongZhiYeInfoActivity.class, saved);
        assertEquals("南京众彩农副产品批发市场", text(again, R.id.autoIename));
        assertEquals("济南绿野蔬菜种植基地", text(again, R.id.autoPename));
        assertEquals("5kg/箱", text(again, R.id.autoSpecification));
        assertEquals("绿野", text(again, R.id.et_Brand));
        assertEquals("鲁A12345", text(again, R.id.et_TruckCarNumber));
        assertEquals("批发市场", chosen(again, R.id.spinnerSamplingLink));
        assertEquals("绿色食品证书", chosen(again, R.id.spinnerProductCertification));
    }

    @Test
    public void malformedPlateIsRefused() {
        SamplingZhongZhiYeInfoActivity form = openFromHome(R.string.module_zhongZhiYeSampling_Def, SamplingZhongZhiYeInfoActivity.class);
        // The plate 鲁12345 has no letter after the province character; it is refused with exactly
        // the format message, while 鲁A12345 in the other tests is accepted.
        fill(form, "ZZY20240002", "鲁12345");
        click(form, R.id.btn_saveSampling);
        assertEquals(string(R.string.error_message_truck_plateNumber_notformate), dialogMessage());
        assertNull(server.getStore().find("sample", "samplingNo", "ZZY20240002"));
    }

    @Test
    public void aSampleSavedBeforeTheScreenIsRecreatedIsSavedAgainNotAdded() {
        // The screen is first opened from home to obtain its intent, and a second instance is then
        // built from that intent. setup runs it through create, start and resume so the test holds
        // the controller that recreate needs.
        ActivityController<SamplingZhongZhiYeInfoActivity> screen = Robolectric.buildActivity(SamplingZhongZhiYeInfoActivity.class,
                openFromHome(R.string.module_zhongZhiYeSampling_Def, SamplingZhongZhiYeInfoActivity.class).getIntent()).setup();
        fill(screen.get(), "ZZY20240003", "鲁A12345");
        click(screen.get(), R.id.btn_saveSampling);
        // Recreating destroys and rebuilds the activity; the sampling number still shows
        // afterwards.
        screen.recreate();
        idle();
        assertEquals("ZZY20240003", text(screen.get(), R.id.et_SamplingNo));
        click(screen.get(), R.id.btn_saveSampling);
        assertEquals("保存成功！", toast());
        // One row for the number after two saves means the recreated screen saved the same sample
        // again instead of adding a new one.
        assertEquals(1, server.getStore().rows("sample", "samplingNo", "ZZY20240003").size());
    }
}
