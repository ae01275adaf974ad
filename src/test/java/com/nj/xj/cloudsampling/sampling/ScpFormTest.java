package com.nj.xj.cloudsampling.sampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.MainActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.scp.SamplingScpJDCCInfoActivity;
import com.nj.xj.cloudsampling.bean.AutoCompleteBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Map;

import standin.server.StandInServer;

/** J18 aquatic products (水产品监督抽查). The helpers here are shared by the other form tests of this package. */
@RunWith(RobolectricTestRunner.class)
public class ScpFormTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = startServer();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // replies land in order, before idle() returns
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in as admin, taps the home tile titled titleId and opens the form it starts. */
    static <T extends Activity> T openFromHome(int titleId, Class<T> form) {
        Activity main = Robolectric.buildActivity(MainActivity.class, loginAdmin()).setup().get();
        idle();
        RecyclerView tiles = main.findViewById(R.id.sampling_RecyclerView);
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            tiles.scrollToPosition(i);
            tiles.measure(0, 0);
            tiles.layout(0, 0, 1080, 1920);
            View tile = tiles.findViewHolderForAdapterPosition(i).itemView;
            if (string(titleId).equals(((TextView) tile.findViewById(R.id.tv_title)).getText().toString())) {
                tile.performClick();
                Intent intent = shadowOf(main).getNextStartedActivity();
                assertEquals(form.getName(), intent.getComponent().getClassName());
                return reopen(form, intent);
            }
        }
        throw new AssertionError("no tile " + string(titleId));
    }

    /** Opens a form the way the sample lists do. */
    static <T extends Activity> T reopen(Class<T> form, Intent intent) {
        T activity = Robolectric.buildActivity(form, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T reopen(Class<T> form, Map<String, String> sample) {
        return reopen(form, new Intent().putExtra("sampleId", Long.parseLong(sample.get("sampleId"))));
    }

    /** Picks the spinner entry shown as name. */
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

    static String chosen(Activity form, int spinnerId) {
        return ((AutoCompleteBean) ((Spinner) form.findViewById(spinnerId)).getSelectedItem()).getName();
    }

    /** Types into a field whose text starts a lookup, and lets the reply land. */
    static void enter(Activity form, int id, String text) {
        type(form, id, text);
        idle();
    }

    static void click(Activity form, int id) {
        form.findViewById(id).performClick();
        idle();
    }

    /** Text of the dialog the form's check showed. */
    static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void aquaticSampleIsSavedAndReopened() {
        SamplingScpJDCCInfoActivity form = openFromHome(R.string.module_shuiChanPinSampling_JDCC, SamplingScpJDCCInfoActivity.class);
        type(form, R.id.et_SamplingNo, "SCP20240001");
        type(form, R.id.autoName, "草鱼");
        choose(form, R.id.spinnerSamplingLink, "健康养殖示范场");
        assertEquals(View.VISIBLE, form.findViewById(R.id.ly_PoolNo).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.ly_BoothNo).getVisibility());
        choose(form, R.id.spinnerSamplingLink, "批发市场");
        assertEquals(View.GONE, form.findViewById(R.id.ly_PoolNo).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.ly_BoothNo).getVisibility());
        type(form, R.id.et_BoothNo, "A-12");
        enter(form, R.id.autoIename, "南京众彩农副产品批发市场"); // a known enterprise fills contact and region
        assertEquals("杨主任", text(form, R.id.et_Iecontact));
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
        assertEquals("5", saved.get("samplingType"));
        assertEquals("76", saved.get("samplingLink"));
        assertEquals("2", saved.get("breedingMethod"));
        assertEquals("320506", saved.get("iecounty"));
        assertEquals("320506", saved.get("pecounty"));
        assertEquals("1.5kg", saved.get("sampleWeight"));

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
        click(form, R.id.btn_saveSampling);
        assertTrue(dialogText().contains(string(R.string.error_message_sample_breedingMethod_isnotnull)));
        assertNull(server.getStore().find("sample", "samplingNo", "SCP20240002"));
    }
}
