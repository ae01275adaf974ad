/*
 * Robolectric tests of the screen shown after login, run against the ServerRule server. Each test
 * logs in as the admin or as a sampler account, or as nobody, and opens MainActivity. The tests
 * read the tile titles of the home and set recycler views and click tiles and tabs. Each click is
 * checked against the activity class in the next started intent. Separate tests check that a
 * second login finishes the earlier main screen, and that with no login the screen still opens
 * with an empty home list.
 */
package com.nj.xj.cloudsampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.nj.xj.cloudsampling.activity.MainActivity;
import com.nj.xj.cloudsampling.activity.function.enterprise.EnterpriseListActivity;
import com.nj.xj.cloudsampling.activity.function.enterprise.RawmilkstationListActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.SamplingListActivity;
import com.nj.xj.cloudsampling.activity.myset.MyInformationActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The main screen after login: home, set and my tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void adminSeesEveryTileAndTheTilesOpenTheirScreens() {
        Activity main = open(MainActivity.class, loginAdmin());
        List<String> home = titles(main, R.id.sampling_RecyclerView);
        // containsAll is used rather than equality, so the admin may see more tiles than these
        // three. The list's toString is the failure message, so a missing tile prints every title
        // that was there.
        assertTrue(home.toString(), home.containsAll(List.of(string(R.string.module_common_mysampling),
                string(R.string.module_rawmilkSampling_farm), string(R.string.module_tuZaiSampling_JDCC))));
        clickTile(main, R.id.sampling_RecyclerView, string(R.string.module_common_mysampling));
        // getNextStartedActivity removes the intent it returns from Robolectric's queue. So each
        // check right after a click reads the intent that click produced, as long as nothing else
        // was started in between.
        assertEquals(SamplingListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The set tab has to be selected before its recycler view is expected to be visible. Its
        // tiles are then read and matched the same way as the home tiles.
        click(main, R.id.tv_tab_set);
        assertEquals(View.VISIBLE, main.findViewById(R.id.set_RecyclerView).getVisibility());
        List<String> set = titles(main, R.id.set_RecyclerView);
        assertTrue(set.toString(), set.containsAll(List.of(string(R.string.module_common_usermanager),
                string(R.string.module_common_farm), string(R.string.module_common_rawmilkstation))));
        clickTile(main, R.id.set_RecyclerView, string(R.string.module_common_rawmilkstation));
        assertEquals(RawmilkstationListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // There are two clicks on the same list, and each assert takes one started intent. The
        // asserts therefore have to follow the order of the clicks.
        clickTile(main, R.id.set_RecyclerView, string(R.string.module_common_farm));
        assertEquals(EnterpriseListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(main, R.id.tv_tab_myset);
        // After the my tab is selected, the information row is clicked directly by its view id,
        // not through clickTile.
        main.findViewById(R.id.w_myinformation).performClick();
        assertEquals(MyInformationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void samplerSeesOnlyHisFunctionsWithinHisDepartmentsTypes() {
        // zhangsan: department 2 samples feed, raw milk and aquatic products; role 抽样员
        Activity main = open(MainActivity.class, login("zhangsan", "zhang123", "张三"));
        List<String> home = titles(main, R.id.sampling_RecyclerView);
        assertTrue(home.toString(), home.containsAll(List.of(string(R.string.module_feedallSampling_SC),
                string(R.string.module_rawmilkSampling_corporation), string(R.string.module_shuiChanPinSampling_JDCC))));
        assertFalse(home.contains(string(R.string.module_shouYaoSampling_JDCC)));   // no 兽药 in the department
        assertFalse(home.contains(string(R.string.module_zhongZhiYeSampling_Def))); // no function 1024
        // The shown app name is a fixed organisation name followed by the app_name_suffix
        // resource. A change to either one fails this check.
        assertEquals("南京市江宁区农业检测站" + string(R.string.app_name_suffix), text(main, R.id.tv_appName));

        // In the set list the sampler gets batch submit, but not user management or raw-milk
        // stations, both of which the admin saw.
        List<String> set = titles(main, R.id.set_RecyclerView);
        assertTrue(set.toString(), set.contains(string(R.string.module_common_batch_submit)));
        assertFalse(set.contains(string(R.string.module_common_usermanager)));
        assertFalse(set.contains(string(R.string.module_common_rawmilkstation)));
    }

    @Test
    public void loggingInAgainClosesTheOldMainScreen() {
        Activity main = open(MainActivity.class, loginAdmin());
        assertFalse(main.isFinishing());
        // Only this login call happens between the two checks. Finishing the first main screen
        // must therefore come from logging in again.
        login("zhangsan", "zhang123", "张三");
        assertTrue(main.isFinishing());
    }

    @Test
    public void withNobodyLoggedInTheMainScreenOpensWithoutTiles() {
        // open is called without any login, so MainActivity has to start with no session. It must
        // not finish, and it must show no home tiles.
        Activity main = open(MainActivity.class);
        assertFalse(main.isFinishing());
        assertTrue(titles(main, R.id.sampling_RecyclerView).isEmpty());
    }
}
