package com.nj.xj.cloudsampling.customerForm;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.MainActivity;
import com.nj.xj.cloudsampling.activity.function.customerForm.SamplingCustomerFormInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.SamplingListActivity;
import com.nj.xj.cloudsampling.bean.AutoCompleteBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Map;

import standin.server.StandInServer;

/** J22 custom-form sampling: forms defined on the server. */
@RunWith(RobolectricTestRunner.class)
public class CustomerFormTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = startServer();
        // lookups started with execute() alone (enterprise, lists): run AsyncTasks in place so idle() delivers them
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in as admin and opens the custom form whose home tile is titled title. */
    static Activity openForm(String title) {
        Activity main = Robolectric.buildActivity(MainActivity.class, loginAdmin()).setup().get();
        idle();
        RecyclerView tiles = main.findViewById(R.id.sampling_RecyclerView);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            if (title.equals(((TextView) tile.findViewById(R.id.tv_title)).getText().toString())) {
                tile.performClick();
                Intent intent = shadowOf(main).getNextStartedActivity();
                return Robolectric.buildActivity(SamplingCustomerFormInfoActivity.class, intent).setup().get();
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** The view the form built for the field with this code. */
    static <T extends View> T field(Activity form, String code) {
        return form.findViewById(R.id.ly_content).findViewWithTag(code);
    }

    static void typeField(Activity form, String code, String text) {
        ((TextView) field(form, code)).setText(text);
        idle();
    }

    static void choose(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(((AutoCompleteBean) spinner.getAdapter().getItem(i)).getName())) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + name + " in spinner");
    }

    static String chosen(Activity form, String code) {
        return ((AutoCompleteBean) ((Spinner) field(form, code)).getSelectedItem()).getName();
    }

    /** Taps a click-select field and taps the option at position in the list it offers. */
    static void pick(Activity form, String code, int position) {
        AutoCompleteTextView view = field(form, code);
        view.performClick();
        assertTrue(view.isPopupShowing());
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        ListView options = popup instanceof ListView ? (ListView) popup : (ListView) ((ViewGroup) popup).getChildAt(0);
        options.performItemClick(null, position, position);
    }

    /** The control of the field row whose id is the field's id (fields without a tag). */
    static <T extends View> T control(Activity form, int fieldId) {
        return (T) ((ViewGroup) form.findViewById(fieldId)).getChildAt(1);
    }

    static String shown(Activity form, int fieldId) {
        return ((TextView) control(form, fieldId)).getText().toString();
    }

    static String text(Activity form, String code) {
        return ((TextView) field(form, code)).getText().toString();
    }

    static void save(Activity form) {
        form.findViewById(R.id.btn_saveSampling).performClick();
        idle();
    }

    @Test
    public void customFormSampleIsSavedUnderItsColumnsAndReopenedFromMySamples() {
        Activity form = openForm("畜产品快检抽样单");
        save(form);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.contains("任务来源" + string(R.string.error_message_customerForm_isnotnull)));
        assertTrue(message, message.contains("受检单位" + string(R.string.error_message_customerForm_isnotnull)));
        assertTrue(server.getStore().rows("sample", "customerForm", "1").isEmpty());

        typeField(form, "SamplingNo", "ZDY20240001");
        typeField(form, "Name", "猪肉");
        choose(field(form, "SamplingTask"), "畜产品质量安全例行监测");
        assertEquals("农产品质量安全例行监测方案", text(form, "MonitoringBasis"));
        choose(field(form, "SamplingFormType"), "例行监测");
        field(form, "ProductionDate").performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, 4, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pick(form, "Specification", 1);
        typeField(form, "SampleQty", "2袋");
        ((RadioGroup) ((ViewGroup) control(form, 111)).getChildAt(0)).getChildAt(0).performClick();
        ((TextView) control(form, 112)).setText("南京天元饲料有限公司");
        idle();
        assertEquals("陈经理", text(form, "Iecontact"));
        assertEquals("江苏省南京市江宁区", shown(form, 113));
        save(form);
        assertEquals("保存成功！", toast());

        Map<String, String> saved = server.getStore().find("sample", "samplingNo", "ZDY20240001");
        assertEquals("1", saved.get("customerForm"));
        assertEquals("猪肉", saved.get("name"));
        assertEquals("6", saved.get("samplingTask"));
        assertEquals("3", saved.get("samplingFormType"));
        assertEquals("2024-05-01", saved.get("productionDate"));
        assertEquals("1kg/袋", saved.get("specification"));
        assertEquals("2袋", saved.get("sampleQty"));
        assertEquals("true", saved.get("isPacking"));
        assertEquals("南京天元饲料有限公司", saved.get("iename"));
        assertEquals("320115", saved.get("iecounty"));

        Activity list = Robolectric.buildActivity(SamplingListActivity.class).setup().get();
        idle();
        ListView rows = list.findViewById(R.id.sampling_listView);
        shadowOf(rows).populateItems();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView no = rows.getChildAt(i).findViewById(R.id.tv_SamplingNo);
            if (no != null && "ZDY20240001".equals(no.getText().toString())) {
                rows.performItemClick(rows.getChildAt(i), i, i);
            }
        }
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.open).performClick();
        Activity again = Robolectric.buildActivity(SamplingCustomerFormInfoActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("猪肉", text(again, "Name"));
        assertEquals("畜产品质量安全例行监测", chosen(again, "SamplingTask"));
        assertEquals("例行监测", chosen(again, "SamplingFormType"));
        assertEquals("2024-05-01", text(again, "ProductionDate"));
        assertEquals("1kg/袋", text(again, "Specification"));
        assertEquals("南京天元饲料有限公司", shown(again, 112));
        assertEquals("江苏省南京市江宁区", shown(again, 113));
    }

    /** Form codes are Sample fields with an upper-case first letter ("Name", "Peprovince"): each value must land under the field itself. */
    @Test
    public void everyValueIsStoredUnderTheSampleFieldOfItsCode() throws Exception {
        Activity form = openForm("种植业产品抽样单");
        typeField(form, "SamplingNo", "ZZY20240009");
        typeField(form, "Name", "番茄");
        choose(field(form, "SamplingLink"), "种植基地");
        choose(field(form, "ProductCertification"), "绿色食品证书");
        pick(form, "TestItem", 0);
        ((TextView) control(form, 210)).setText("寿光蔬菜合作社");
        idle();
        control(form, 211).performClick();
        View area = shadowOf(app()).getLatestPopupWindow().getContentView();
        ListView counties = area.findViewById(R.id.countyPicker);
        counties.performItemClick(null, 1, 1);
        area.findViewById(R.id.btn_ok).performClick();
        assertEquals("江苏省南京市江宁区", shown(form, 211));
        assertEquals("江苏省南京市江宁区", text(form, "SamplingPlaceDescription"));
        save(form);

        Map<String, String> saved = server.getStore().find("sample", "samplingNo", "ZZY20240009");
        for (String key : saved.keySet()) {
            if (!key.equals("userId") && !key.endsWith("Str")) { // the owner and the server's display names
                com.nj.xj.cloudsampling.dao.Sample.class.getDeclaredField(key);
            }
        }
        assertEquals("番茄", saved.get("name"));
        assertEquals("寿光蔬菜合作社", saved.get("pename"));
        assertEquals("320115", saved.get("pecounty"));
        assertEquals("江苏省南京市江宁区", saved.get("samplingPlaceDescription"));
    }
}
