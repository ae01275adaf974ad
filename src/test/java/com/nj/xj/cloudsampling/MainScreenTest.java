package com.nj.xj.cloudsampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nj.xj.cloudsampling.activity.MainActivity;
import com.nj.xj.cloudsampling.activity.function.enterprise.EnterpriseListActivity;
import com.nj.xj.cloudsampling.activity.function.enterprise.RawmilkstationListActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.SamplingListActivity;
import com.nj.xj.cloudsampling.activity.myset.MyInformationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** The main screen after login: home, set and my tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lays out a tile list and returns its rows' views. */
    static List<View> rows(Activity main, int recyclerId) {
        RecyclerView list = main.findViewById(recyclerId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static List<String> titles(Activity main, int recyclerId) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(main, recyclerId)) {
            titles.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    static void clickTile(Activity main, int recyclerId, String title) {
        rows(main, recyclerId).get(titles(main, recyclerId).indexOf(title)).performClick();
    }

    static Activity openMain(Intent intent) {
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    @Test
    public void adminSeesEveryTileAndTheTilesOpenTheirScreens() {
        Activity main = openMain(loginAdmin());
        List<String> home = titles(main, R.id.sampling_RecyclerView);
        assertTrue(home.toString(), home.containsAll(List.of(string(R.string.module_common_mysampling),
                string(R.string.module_rawmilkSampling_farm), string(R.string.module_tuZaiSampling_JDCC))));
        clickTile(main, R.id.sampling_RecyclerView, string(R.string.module_common_mysampling));
        assertEquals(SamplingListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.tv_tab_set).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.set_RecyclerView).getVisibility());
        List<String> set = titles(main, R.id.set_RecyclerView);
        assertTrue(set.toString(), set.containsAll(List.of(string(R.string.module_common_usermanager),
                string(R.string.module_common_farm), string(R.string.module_common_rawmilkstation))));
        clickTile(main, R.id.set_RecyclerView, string(R.string.module_common_rawmilkstation));
        assertEquals(RawmilkstationListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        clickTile(main, R.id.set_RecyclerView, string(R.string.module_common_farm));
        assertEquals(EnterpriseListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.tv_tab_myset).performClick();
        idle();
        main.findViewById(R.id.w_myinformation).performClick();
        assertEquals(MyInformationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void samplerSeesOnlyHisFunctionsWithinHisDepartmentsTypes() {
        // zhangsan: department 2 samples feed, raw milk and aquatic products; role 抽样员
        Activity main = openMain(login("zhangsan", "zhang123", "张三"));
        List<String> home = titles(main, R.id.sampling_RecyclerView);
        assertTrue(home.toString(), home.containsAll(List.of(string(R.string.module_feedallSampling_SC),
                string(R.string.module_rawmilkSampling_corporation), string(R.string.module_shuiChanPinSampling_JDCC))));
        assertFalse(home.contains(string(R.string.module_shouYaoSampling_JDCC)));   // no 兽药 in the department
        assertFalse(home.contains(string(R.string.module_zhongZhiYeSampling_Def))); // no function 1024
        assertEquals("南京市江宁区农业检测站" + string(R.string.app_name_suffix), text(main, R.id.tv_appName));

        List<String> set = titles(main, R.id.set_RecyclerView);
        assertTrue(set.toString(), set.contains(string(R.string.module_common_batch_submit)));
        assertFalse(set.contains(string(R.string.module_common_usermanager)));
        assertFalse(set.contains(string(R.string.module_common_rawmilkstation)));
    }

    @Test
    public void loggingInAgainClosesTheOldMainScreen() {
        Activity main = openMain(loginAdmin());
        assertFalse(main.isFinishing());
        login("zhangsan", "zhang123", "张三");
        assertTrue(main.isFinishing());
    }
}
