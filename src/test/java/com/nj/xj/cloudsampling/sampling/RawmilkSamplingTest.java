/*
 * Tests the three raw-milk routes: purchasing station, milk truck and dairy farm. Each route
 * starts on a select screen where a station, truck or farm is chosen by suggestion, by QR scan or
 * by adding it on the enterprise screen. The add button then finishes that screen and starts
 * SamplingRawmilkAddActivity, which addAndSave fills and saves. The stored rows show what each
 * select screen carried over, such as the link, enterprise, truck and contact. The last test
 * checks each select screen's refusals, including a station screen rejecting a truck code.
 */
package com.nj.xj.cloudsampling.sampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static com.nj.xj.cloudsampling.sampling.FormSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingFarmSelectActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingRawmilkAddActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingRawmilkInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingSceneInspectActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingStationSelectActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingTruckSelectActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Raw milk at a purchasing station, from a milk truck, at a dairy farm. */
@RunWith(RobolectricTestRunner.class)
public class RawmilkSamplingTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** Opens the add screen the select screen started, fills what the select screen cannot and saves. */
    private Activity addAndSave(Activity select, String samplingNo) {
        select.findViewById(R.id.btn_addSampling).performClick();
        // The select screen finishes as soon as it starts the add screen, so openStarted takes the
        // intent it left behind.
        assertTrue(select.isFinishing());
        Activity form = openStarted(select, SamplingRawmilkAddActivity.class);
        type(form, R.id.et_SamplingNo, samplingNo);
        type(form, R.id.autoName, "生鲜乳");
        type(form, R.id.autoSampleQty, "500ml");
        type(form, R.id.autoSamplingBase, "2吨");
        type(form, R.id.autoMilkDelivery, "卫岗乳业");
        choose(form, R.id.spinnerSampleType, "常规样");
        // The seal number is built from the sample number: "SXR20249001" gives "FBSXR20249001", so
        // each sample has its own seal.
        scan(form, R.id.image_SealNumber, "FB" + samplingNo);
        assertEquals("FB" + samplingNo, text(form, R.id.et_SealNumber));
        click(form, R.id.btn_saveSampling);
        assertEquals("保存成功！", toast());
        return form;
    }

    @Test
    public void stationSampleIsSavedAndReopenedWithItsValues() {
        Activity select = openFromHome(R.string.module_rawmilkSampling_corporation, SamplingStationSelectActivity.class);
        pick(select, R.id.autoLicenseNumber, "苏320115");
        assertEquals("南京卫岗生鲜乳收购站", text(select, R.id.autoName));
        assertEquals("江苏省南京市江宁区秣陵街道卫岗路9号", text(select, R.id.autoAddress));

        Activity form = addAndSave(select, "SXR20249001");
        Map<String, String> saved = server.getStore().find("sample", "samplingNo", "SXR20249001");
        // The link is set by the select screen: "5" for a station, "6" for a truck and "7" for a
        // farm, as the three tests show.
        assertEquals("5", saved.get("samplingLink"));
        assertEquals("4", saved.get("inspectionEnterprise"));
        assertEquals("南京卫岗生鲜乳收购站", saved.get("iename"));
        // Fax, contact and the baby-milk flag are typed on no screen; they come from the station
        // chosen by its licence number.
        assertEquals("025-52130005", saved.get("iefax"));
        assertEquals("郑站长", saved.get("sampleContact"));
        assertEquals("true", saved.get("isBabyMilk"));
        assertEquals("江苏省卫岗乳业", saved.get("milkDelivery"));
        assertEquals("FBSXR20249001", saved.get("sealNumber"));

        // the saved sample offers the on-site inspection of the same sample
        form.findViewById(R.id.btn_openDevice).performClick();
        Intent inspect = shadowOf(form).getNextStartedActivity();
        assertEquals(SamplingSceneInspectActivity.class.getName(), inspect.getComponent().getClassName());
        // The inspection screen receives the saved sampleId as a long extra; 0 is only the default
        // for a missing extra, so a match shows that the id was passed.
        assertEquals(Long.parseLong(saved.get("sampleId")), inspect.getLongExtra("sampleId", 0));

        // reopened as the sample list opens a raw-milk sample
        Activity info = reopen(SamplingRawmilkInfoActivity.class, Long.parseLong(saved.get("sampleId")), 5L);
        assertEquals("SXR20249001", text(info, R.id.et_SamplingNo));
        assertEquals("南京卫岗生鲜乳收购站", text(info, R.id.tv_IeName));
        assertEquals("苏320115(2019)002", text(info, R.id.tv_LicenseNumber));
        assertEquals("卫岗乳业", text(info, R.id.autoMilkDelivery));
        assertEquals("常规样", chosen(info, R.id.spinnerSampleType));
        // The link is shown by its name rather than by the stored id.
        assertEquals("收购站", text(info, R.id.tv_SamplingLinkStr));
        assertEquals("FBSXR20249001", text(info, R.id.et_SealNumber));
    }

    @Test
    public void truckSampleTakesTheStationTheScannedTruckAndTheForm() {
        Activity select = openFromHome(R.string.module_rawmilkSampling_truck, SamplingTruckSelectActivity.class);
        pick(select, R.id.autoName, "卫岗");
        assertEquals("苏320115(2019)002", text(select, R.id.autoLicenseNumber));
        // Scanning the truck QR URL fills the truck's navicert number and car number on the select
        // screen.
        scan(select, R.id.image_TruckBarcode, "http://server/TruckQR.jsp?truckId=2002");
        assertEquals("苏320115(2020)0002", text(select, R.id.autoNavicertNumber));
        assertEquals("苏A6789B", text(select, R.id.autoCarNumber));
        // Ticking this box is what makes hasForm "true" below; the farm test leaves it unticked
        // and stores "false".
        select.findViewById(R.id.cb_HasForm).performClick();

        addAndSave(select, "SXR20249002");
        Map<String, String> saved = server.getStore().find("sample", "samplingNo", "SXR20249002");
        assertEquals("6", saved.get("samplingLink"));
        assertEquals("4", saved.get("inspectionEnterprise"));
        // The scanned truck is stored by its id, "2".
        assertEquals("2", saved.get("truck"));
        assertEquals("苏320115(2020)0002", saved.get("truckNavicertNumber"));
        assertEquals("苏A6789B", saved.get("truckCarNumber"));
        assertEquals("钱七", saved.get("sampleContact"));
        assertEquals("true", saved.get("hasForm"));
    }

    @Test
    public void farmSampleTakesAFarmAddedOnTheEnterpriseScreen() {
        Activity select = openFromHome(R.string.module_rawmilkSampling_farm, SamplingFarmSelectActivity.class);
        addEnterprise(select, R.id.image_enterprise_add, "江宁第三奶牛场", "湖熟街道3号", "马场长", "025-52120009");
        assertEquals("江宁第三奶牛场", text(select, R.id.autoIename));
        // The shown address is the typed street with the region name in front of it.
        assertEquals("江苏省南京市玄武区湖熟街道3号", text(select, R.id.et_IeAddress));
        // Picking the car number fills the truck's navicert number; the sample is later stored
        // with truck "1".
        pick(select, R.id.autoCarNumber, "苏A123");
        assertEquals("苏320115(2019)0001", text(select, R.id.autoNavicertNumber));

        addAndSave(select, "SXR20249003");
        Map<String, String> saved = server.getStore().find("sample", "samplingNo", "SXR20249003");
        Map<String, String> farm = server.getStore().find("enterprise", "name", "江宁第三奶牛场");
        assertEquals("7", saved.get("samplingLink"));
        assertEquals(farm.get("enterpriseId"), saved.get("inspectionEnterprise"));
        assertEquals("false", saved.get("hasRawmilkStation"));
        assertEquals("马场长", saved.get("sampleContact"));
        assertEquals("1", saved.get("truck"));
        assertEquals("false", saved.get("hasForm"));
    }

    @Test
    public void selectScreensNeedTheirKeyFieldAndTheStationScreenOnlyStationCodes() {
        // The select screens are opened directly, with an empty extras bundle, after an admin
        // login.
        loginAdmin();
        Intent fromTile = new Intent().putExtras(new Bundle());
        Activity station = open(SamplingStationSelectActivity.class, fromTile);
        station.findViewById(R.id.btn_addSampling).performClick();
        // Pressing add without a licence number shows exactly the not-null message, and the screen
        // stays open.
        assertEquals(string(R.string.error_message_sample_licenseNumber_isnotnull), dialogMessage());
        assertFalse(station.isFinishing());

        scan(station, R.id.image_CorBarcode, "http://server/TruckQR.jsp?truckId=2001");
        // A truck code is refused on the station screen with a toast and leaves the licence empty;
        // a station code then fills the licence and the name.
        assertEquals("请扫描收购站信息！", toast());
        assertEquals("", text(station, R.id.autoLicenseNumber));
        scan(station, R.id.image_CorBarcode, "http://server/CorporationQR.jsp?corporationId=1002");
        assertEquals("鲁370102(2018)003", text(station, R.id.autoLicenseNumber));
        assertEquals("济南历下奶农合作社收购站", text(station, R.id.autoName));

        Activity truck = open(SamplingTruckSelectActivity.class, fromTile);
        truck.findViewById(R.id.btn_addSampling).performClick();
        // Only containment is checked, so the dialog may list other missing fields besides the
        // navicert number.
        assertTrue(dialogMessage().contains(string(R.string.error_message_sample_navicertNumber_isnotnull)));
        assertFalse(truck.isFinishing());

        Activity farm = open(SamplingFarmSelectActivity.class, fromTile);
        farm.findViewById(R.id.btn_addSampling).performClick();
        assertEquals(string(R.string.error_message_sample_farmname_isnotnull), dialogMessage());
        farm.findViewById(R.id.image_enterprise_edit).performClick();
        // The edit icon needs a chosen farm; without one it shows a toast and the screen stays
        // open.
        assertEquals("只有选择了养殖场才能修改！", toast());
        assertFalse(farm.isFinishing());
    }
}
