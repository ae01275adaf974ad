/*
 * Drives forms that are defined on the server through a full save-and-reopen cycle. Each form is
 * opened from the home screen. Its fields are found by the view tag equal to the field code or,
 * for untagged fields, by their row id, and are then typed into, chosen or picked from popups.
 * Saving goes through the server held by ServerRule, and the tests read the stored sample back
 * column by column. The first test reopens the sample from the sample list, then again after its
 * stored task is changed; the second checks that every stored key is a declared Sample field.
 */
package com.nj.xj.cloudsampling.customerForm;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.customerForm.SamplingCustomerFormInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.SamplingListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Custom-form sampling: forms defined on the server. */
@RunWith(RobolectricTestRunner.class)
public class CustomerFormTest {

    /**
     * Every save and every stored-row check below reads through server.getStore().
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /** The view the form built for the field with this code. */
    static <T extends View> T field(Activity form, String code) {
        // The search starts at the form's ly_content container, so only views built there are
        // found. findViewWithTag returns null when no view has the tag, and the unchecked cast to
        // T means a wrong view type fails only where the caller uses the result.
        return form.findViewById(R.id.ly_content).findViewWithTag(code);
    }

    static void typeField(Activity form, String code, String text) {
        ((TextView) field(form, code)).setText(text);
        // Idling after the edit lets a later assertion see what the edit changed elsewhere in the
        // form.
        idle();
    }

    /** Taps a click-select field and taps the option at position in the list it offers. */
    static void pick(Activity form, String code, int position) {
        AutoCompleteTextView view = field(form, code);
        view.performClick();
        // Asserting that the popup is showing makes a click that opens nothing fail here, rather
        // than later at the list lookup.
        assertTrue(view.isPopupShowing());
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        // The popup's content is either the option list itself or a group whose first child is the
        // list, and both layouts are handled.
        ListView options = popup instanceof ListView ? (ListView) popup : (ListView) ((ViewGroup) popup).getChildAt(0);
        // No row view is passed, and the position doubles as the item id, so position 1 picks the
        // second option.
        options.performItemClick(null, position, position);
    }

    /** The control of the field row whose id is the field's id (fields without a tag). */
    static <T extends View> T control(Activity form, int fieldId) {
        // Child index 1 of the row is taken as the control, so this only works for rows that have
        // the control as their second child.
        return (T) ((ViewGroup) form.findViewById(fieldId)).getChildAt(1);
    }

    static String shown(Activity form, int fieldId) {
        return ((TextView) control(form, fieldId)).getText().toString();
    }

    static String text(Activity form, String code) {
        return ((TextView) field(form, code)).getText().toString();
    }

    @Test
    public void customFormSampleIsSavedUnderItsColumnsAndReopenedFromMySamples() {
        Activity form = openFromHome("畜产品快检抽样单", SamplingCustomerFormInfoActivity.class);
        click(form, R.id.btn_saveSampling);
        String message = dialogMessage();
        // Saving an empty form shows one dialog that names each missing required field followed by
        // the not-null message, here for 任务来源 and 受检单位.
        assertTrue(message, message.contains("任务来源" + string(R.string.error_message_customerForm_isnotnull)));
        assertTrue(message, message.contains("受检单位" + string(R.string.error_message_customerForm_isnotnull)));
        // The refused save stores nothing: no sample row has customerForm "1".
        assertTrue(server.getStore().rows("sample", "customerForm", "1").isEmpty());

        typeField(form, "SamplingNo", "ZDY20240001");
        typeField(form, "Name", "猪肉");
        choose(field(form, "SamplingTask"), "畜产品质量安全例行监测");
        // Choosing the task fills MonitoringBasis without any typing.
        assertEquals("农产品质量安全例行监测方案", text(form, "MonitoringBasis"));
        choose(field(form, "SamplingFormType"), "例行监测");
        pickDate(field(form, "ProductionDate"), 2024, 5, 1);
        // Option position 1 of the specification list is "1kg/袋", the value checked in the store
        // below.
        pick(form, "Specification", 1);
        typeField(form, "SampleQty", "2袋");
        typeField(form, "SealsQuantity", "3");
        ((RadioGroup) ((ViewGroup) control(form, 111)).getChildAt(0)).getChildAt(0).performClick();
        ((TextView) control(form, 112)).setText("南京天元饲料有限公司");
        // After the enterprise name is set on row 112, idling lets the form fill Iecontact and row
        // 113 from the matching enterprise.
        idle();
        assertEquals("陈经理", text(form, "Iecontact"));
        assertEquals("江苏省南京市江宁区", shown(form, 113));
        click(form, R.id.btn_saveSampling);
        assertEquals("保存成功！", toast());

        Map<String, String> saved = server.getStore().find("sample", "samplingNo", "ZDY20240001");
        assertEquals("1", saved.get("customerForm"));
        assertEquals("猪肉", saved.get("name"));
        // Choices are stored as ids, not names: the task chosen by its name is stored as "6", and
        // the form type as "3".
        assertEquals("6", saved.get("samplingTask"));
        assertEquals("3", saved.get("samplingFormType"));
        // pickDate(2024, 5, 1) ends up stored as "2024-05-01".
        assertEquals("2024-05-01", saved.get("productionDate"));
        assertEquals("1kg/袋", saved.get("specification"));
        assertEquals("2袋", saved.get("sampleQty"));
        assertEquals("3", saved.get("sealsQuantity"));
        // isPacking is "true" because the first radio button in row 111's group was clicked.
        assertEquals("true", saved.get("isPacking"));
        assertEquals("南京天元饲料有限公司", saved.get("iename"));
        // The county is stored as "320115", while row 113 shows the region name.
        assertEquals("320115", saved.get("iecounty"));

        Activity list = open(SamplingListActivity.class);
        ListView rows = list.findViewById(R.id.sampling_listView);
        int position = rowOf(rows, "ZDY20240001");
        // Tapping the row opens a popup menu, and its open item starts the custom-form screen
        // again for this sample.
        rows.performItemClick(row(rows, position), position, position);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.open).performClick();
        Activity again = openStarted(list, SamplingCustomerFormInfoActivity.class);
        assertEquals("猪肉", text(again, "Name"));
        assertEquals("畜产品质量安全例行监测", chosen(field(again, "SamplingTask")));
        assertEquals("例行监测", chosen(field(again, "SamplingFormType")));
        assertEquals("2024-05-01", text(again, "ProductionDate"));
        assertEquals("1kg/袋", text(again, "Specification"));
        assertEquals("南京天元饲料有限公司", shown(again, 112));
        assertEquals("江苏省南京市江宁区", shown(again, 113));

        // a task no longer offered leaves its choice empty, and the fields after it are still filled
        saved.put("samplingTask", "99");
        // The third screen is started with the second screen's intent, so it loads the same
        // sample.
        Activity third = open(SamplingCustomerFormInfoActivity.class, again.getIntent());
        assertEquals("例行监测", chosen(field(third, "SamplingFormType")));
        assertEquals("江苏省南京市江宁区", shown(third, 113));
    }

    /** Form codes are Sample fields with an upper-case first letter ("Name", "Peprovince"): each value must land under the field itself. */
    @Test
    public void everyValueIsStoredUnderTheSampleFieldOfItsCode() throws Exception {
        // a link and a region whose linkage also names a choice, a field without text to fill
        server.getStore().byId("customerFormField", "203").put("linkageField", "SamplingLink_ProductCertification");
        // A linkage value may list several codes separated by commas; here field 211 names both
        // SamplingLink and SamplingPlaceDescription.
        server.getStore().byId("customerFormField", "211").put("linkageField", "SamplingLink,SamplingPlaceDescription");
        Activity form = openFromHome("种植业产品抽样单", SamplingCustomerFormInfoActivity.class);
        typeField(form, "SamplingNo", "ZZY20240009");
        typeField(form, "Name", "番茄");
        choose(field(form, "SamplingLink"), "种植基地");
        choose(field(form, "ProductCertification"), "绿色食品证书");
        pick(form, "TestItem", 0);
        typeField(form, "SampleWeight", "500g");
        ((TextView) control(form, 210)).setText("寿光蔬菜合作社");
        idle();
        // Tapping row 211 opens the region popup; county position 1 is chosen and btn_ok confirms
        // it.
        control(form, 211).performClick();
        View area = shadowOf(app()).getLatestPopupWindow().getContentView();
        ListView counties = area.findViewById(R.id.countyPicker);
        counties.performItemClick(null, 1, 1);
        area.findViewById(R.id.btn_ok).performClick();
        assertEquals("江苏省南京市江宁区", shown(form, 211));
        // Because of the linkage set on 211, confirming the region also fills
        // SamplingPlaceDescription with the same text.
        assertEquals("江苏省南京市江宁区", text(form, "SamplingPlaceDescription"));
        click(form, R.id.btn_saveSampling);

        Map<String, String> saved = server.getStore().find("sample", "samplingNo", "ZZY20240009");
        // getDeclaredField throws NoSuchFieldException for any stored key that Sample does not
        // declare, which fails the test; that is why the method declares throws Exception.
        for (String key : saved.keySet()) {
            if (!key.equals("userId") && !key.endsWith("Str")) { // the owner and the server's display names
                com.nj.xj.cloudsampling.dao.Sample.class.getDeclaredField(key);
            }
        }
        assertEquals("番茄", saved.get("name"));
        assertEquals("500g", saved.get("sampleWeight"));
        assertEquals("寿光蔬菜合作社", saved.get("pename"));
        // As in the first test, the county is stored as "320115" rather than as the name the row
        // shows.
        assertEquals("320115", saved.get("pecounty"));
        assertEquals("江苏省南京市江宁区", saved.get("samplingPlaceDescription"));
    }
}
