package com.nj.xj.cloudsampling.sampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.king.zxing.CaptureActivity;
import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.MainActivity;
import com.nj.xj.cloudsampling.activity.function.enterprise.EnterpriseDefActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingFarmSelectActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingRawmilkAddActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingRawmilkInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingSceneInspectActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingStationSelectActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingTruckSelectActivity;
import com.nj.xj.cloudsampling.bean.AutoCompleteBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Map;

import standin.server.StandInServer;

/** J12 raw milk at a purchasing station, J13 from a milk truck, J14 at a dairy farm. */
@RunWith(RobolectricTestRunner.class)
public class RawmilkSamplingTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = startServer();
        // suggestions and look-ups use execute() alone: run AsyncTasks in place so idle() delivers them
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in as admin and taps the home tile titled by titleId; returns the intent the tile started. */
    static Intent tapHomeTile(int titleId) {
        Activity main = Robolectric.buildActivity(MainActivity.class, loginAdmin()).setup().get();
        idle();
        RecyclerView tiles = main.findViewById(R.id.sampling_RecyclerView);
        tiles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        tiles.layout(0, 0, 1080, 5000);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            if (string(titleId).equals(((TextView) tile.findViewById(R.id.tv_title)).getText().toString())) {
                tile.performClick();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no tile " + string(titleId));
    }

    /** Types text into a suggestion field and taps the first suggestion the server offers. */
    static void pick(Activity screen, int id, String text) {
        AutoCompleteTextView field = screen.findViewById(id);
        field.setText(text);
        idle();
        ListView dropDown = new ListView(screen);
        dropDown.setAdapter(field.getAdapter());
        field.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        idle();
    }

    /** Taps a QR icon, types the code into the scanner stand-in, confirms, and hands its result back. */
    static void scan(Activity screen, int iconId, String code) {
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(iconId).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        type(capture, R.id.et_scan_result, code);
        capture.findViewById(R.id.btn_scan_ok).performClick();
        assertTrue(capture.isFinishing());
        shadowOf(screen).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        idle();
    }

    static void choose(Activity form, int spinnerId, String name) {
        Spinner spinner = form.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(((AutoCompleteBean) spinner.getAdapter().getItem(i)).getName())) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + name + " in spinner");
    }

    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Opens the add screen the select screen started, fills what the select screen cannot and saves. */
    private Activity addAndSave(Activity select, String samplingNo) {
        select.findViewById(R.id.btn_addSampling).performClick();
        assertTrue(select.isFinishing());
        Intent intent = shadowOf(select).getNextStartedActivity();
        assertEquals(SamplingRawmilkAddActivity.class.getName(), intent.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(SamplingRawmilkAddActivity.class, intent).setup().get();
        idle();
        type(form, R.id.et_SamplingNo, samplingNo);
        type(form, R.id.autoName, "生鲜乳");
        type(form, R.id.autoSampleQty, "500ml");
        type(form, R.id.autoSamplingBase, "2吨");
        type(form, R.id.autoMilkDelivery, "卫岗乳业");
        choose(form, R.id.spinnerSampleType, "常规样");
        scan(form, R.id.image_SealNumber, "FB" + samplingNo);
        assertEquals("FB" + samplingNo, text(form, R.id.et_SealNumber));
        form.findViewById(R.id.btn_saveSampling).performClick();
        idle();
        assertEquals("保存成功！", toast());
        return form;
    }

    @Test
    public void stationSampleIsSavedAndReopenedWithItsValues() {
        Intent intent = tapHomeTile(R.string.module_rawmilkSampling_corporation);
        Activity select = Robolectric.buildActivity(SamplingStationSelectActivity.class, intent).setup().get();
        pick(select, R.id.autoLicenseNumber, "苏320115");
        assertEquals("南京卫岗生鲜乳收购站", text(select, R.id.autoName));
        assertEquals("江苏省南京市江宁区秣陵街道卫岗路9号", text(select, R.id.autoAddress));

        Activity form = addAndSave(select, "SXR20249001");
        Map<String, String> saved = server.getStore().find("sample", "samplingNo", "SXR20249001");
        assertEquals("5", saved.get("samplingLink"));
        assertEquals("4", saved.get("inspectionEnterprise"));
        assertEquals("南京卫岗生鲜乳收购站", saved.get("iename"));
        assertEquals("025-52130005", saved.get("iefax"));
        assertEquals("郑站长", saved.get("sampleContact"));
        assertEquals("true", saved.get("isBabyMilk"));
        assertEquals("江苏省卫岗乳业", saved.get("milkDelivery"));
        assertEquals("FBSXR20249001", saved.get("sealNumber"));

        // the saved sample offers the on-site inspection of the same sample
        form.findViewById(R.id.btn_openDevice).performClick();
        Intent inspect = shadowOf(form).getNextStartedActivity();
        assertEquals(SamplingSceneInspectActivity.class.getName(), inspect.getComponent().getClassName());
        assertEquals(Long.parseLong(saved.get("sampleId")), inspect.getLongExtra("sampleId", 0));

        // reopened as the sample list opens a raw-milk sample
        Bundle open = new Bundle();
        open.putLong("sampleId", Long.parseLong(saved.get("sampleId")));
        open.putLong("samplingLink", 5L);
        Activity info = Robolectric.buildActivity(SamplingRawmilkInfoActivity.class, new Intent().putExtras(open)).setup().get();
        idle();
        assertEquals("SXR20249001", text(info, R.id.et_SamplingNo));
        assertEquals("南京卫岗生鲜乳收购站", text(info, R.id.tv_IeName));
        assertEquals("苏320115(2019)002", text(info, R.id.tv_LicenseNumber));
        assertEquals("卫岗乳业", text(info, R.id.autoMilkDelivery));
        assertEquals("常规样", ((AutoCompleteBean) ((Spinner) info.findViewById(R.id.spinnerSampleType)).getSelectedItem()).getName());
        assertEquals("收购站", text(info, R.id.tv_SamplingLinkStr));
        assertEquals("FBSXR20249001", text(info, R.id.et_SealNumber));
    }

    @Test
    public void truckSampleTakesTheStationTheScannedTruckAndTheForm() {
        Intent intent = tapHomeTile(R.string.module_rawmilkSampling_truck);
        Activity select = Robolectric.buildActivity(SamplingTruckSelectActivity.class, intent).setup().get();
        pick(select, R.id.autoName, "卫岗");
        assertEquals("苏320115(2019)002", text(select, R.id.autoLicenseNumber));
        scan(select, R.id.image_TruckBarcode, "http://server/TruckQR.jsp?truckId=2002");
        assertEquals("苏320115(2020)0002", text(select, R.id.autoNavicertNumber));
        assertEquals("苏A6789B", text(select, R.id.autoCarNumber));
        select.findViewById(R.id.cb_HasForm).performClick();

        addAndSave(select, "SXR20249002");
        Map<String, String> saved = server.getStore().find("sample", "samplingNo", "SXR20249002");
        assertEquals("6", saved.get("samplingLink"));
        assertEquals("4", saved.get("inspectionEnterprise"));
        assertEquals("2", saved.get("truck"));
        assertEquals("苏320115(2020)0002", saved.get("truckNavicertNumber"));
        assertEquals("苏A6789B", saved.get("truckCarNumber"));
        assertEquals("钱七", saved.get("sampleContact"));
        assertEquals("true", saved.get("hasForm"));
    }

    @Test
    public void farmSampleTakesAFarmAddedOnTheEnterpriseScreen() {
        Intent intent = tapHomeTile(R.string.module_rawmilkSampling_farm);
        Activity select = Robolectric.buildActivity(SamplingFarmSelectActivity.class, intent).setup().get();
        select.findViewById(R.id.image_enterprise_add).performClick();
        ShadowActivity.IntentForResult started = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(EnterpriseDefActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity def = Robolectric.buildActivity(EnterpriseDefActivity.class, started.intent).setup().get();
        type(def, R.id.et_Name, "江宁第三奶牛场");
        def.findViewById(R.id.tv_Region).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ok).performClick();
        type(def, R.id.et_Address, "湖熟街道3号");
        type(def, R.id.et_Contact, "马场长");
        type(def, R.id.et_Telephone, "025-52120009");
        def.findViewById(R.id.btn_save).performClick();
        idle();
        assertTrue(def.isFinishing());
        shadowOf(select).receiveResult(started.intent, shadowOf(def).getResultCode(), shadowOf(def).getResultIntent());
        idle();
        assertEquals("江宁第三奶牛场", text(select, R.id.autoIename));
        assertEquals("江苏省南京市玄武区湖熟街道3号", text(select, R.id.et_IeAddress));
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
        loginAdmin();
        Intent fromTile = new Intent().putExtras(new Bundle());
        Activity station = Robolectric.buildActivity(SamplingStationSelectActivity.class, fromTile).setup().get();
        station.findViewById(R.id.btn_addSampling).performClick();
        assertEquals(string(R.string.error_message_sample_licenseNumber_isnotnull), dialogMessage());
        assertFalse(station.isFinishing());

        scan(station, R.id.image_CorBarcode, "http://server/TruckQR.jsp?truckId=2001");
        assertEquals("请扫描收购站信息！", toast());
        assertEquals("", text(station, R.id.autoLicenseNumber));
        scan(station, R.id.image_CorBarcode, "http://server/CorporationQR.jsp?corporationId=1002");
        assertEquals("鲁370102(2018)003", text(station, R.id.autoLicenseNumber));
        assertEquals("济南历下奶农合作社收购站", text(station, R.id.autoName));

        Activity truck = Robolectric.buildActivity(SamplingTruckSelectActivity.class, fromTile).setup().get();
        truck.findViewById(R.id.btn_addSampling).performClick();
        assertTrue(dialogMessage().contains(string(R.string.error_message_sample_navicertNumber_isnotnull)));
        assertFalse(truck.isFinishing());

        Activity farm = Robolectric.buildActivity(SamplingFarmSelectActivity.class, fromTile).setup().get();
        farm.findViewById(R.id.btn_addSampling).performClick();
        assertEquals(string(R.string.error_message_sample_farmname_isnotnull), dialogMessage());
        farm.findViewById(R.id.image_enterprise_edit).performClick();
        assertEquals("只有选择了养殖场才能修改！", toast());
        assertFalse(farm.isFinishing());
    }
}
