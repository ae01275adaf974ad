/*
 * Robolectric tests of the print settings screen. Six text fields, listed in FIELDS, are typed and
 * saved through the screen's save button, then read back from a newly built screen. The save and
 * assertShown helpers take values in FIELDS order, and PrintSampleTest uses save as well. Further
 * tests cover clearing the settings, rejecting an oversized count, and replacing a value stored as
 * null.
 */
package com.nj.xj.cloudsampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.nj.xj.cloudsampling.activity.function.printsetting.PrintSettingActivity;
import com.nj.xj.cloudsampling.buziLogic.db.CookieKey;
import com.nj.xj.cloudsampling.buziLogic.db.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Print settings (the printed title: PrintSampleTest). */
@RunWith(RobolectricTestRunner.class)
public class PrintSettingTest {

    /**
     * Shared order for save and assertShown: title number, title, sheet count, seal count, stay
     * count, check count. Both helpers index their values by this array, so passing fewer than six
     * values throws ArrayIndexOutOfBoundsException.
     */
    static final int[] FIELDS = {R.id.et_TitleNo, R.id.et_Title, R.id.et_SamplingCount, R.id.et_SealCount,
            R.id.et_StaySampleCount, R.id.et_CheckSampleCount};

    static void assertShown(Activity screen, String... values) {
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(values[i], text(screen, FIELDS[i]));
        }
    }

    /** Saves the settings through the screen, as the user does. */
    static void save(String... values) {
        Activity screen = Robolectric.buildActivity(PrintSettingActivity.class).setup().get();
        for (int i = 0; i < FIELDS.length; i++) {
            type(screen, FIELDS[i], values[i]);
        }
        screen.findViewById(R.id.saveBtn).performClick();
    }

    @Test
    public void settingsAreSavedShownAgainAndCleared() {
        Activity first = Robolectric.buildActivity(PrintSettingActivity.class).setup().get();
        String titleNo = string(R.string.txt_sampling_print_titleNo);
        String title = string(R.string.txt_sampling_print_caption1);
        // A fresh screen shows the resource title number and caption, with the counts 1, 4, 1 and
        // 1.
        assertShown(first, titleNo, title, "1", "4", "1", "1");

        save("NO.2024-07", "饲料抽样单", "2", "3", "1", "2");
        assertEquals(string(R.string.succes_message_saveok), toast());
        Activity again = Robolectric.buildActivity(PrintSettingActivity.class).setup().get();
        assertShown(again, "NO.2024-07", "饲料抽样单", "2", "3", "1", "2");

        again.findViewById(R.id.clearBtn).performClick();
        assertEquals(string(R.string.succes_message_clearok), toast());
        // After clear, the open screen shows an empty title number, while a newly built screen
        // shows the resource default again.
        assertShown(again, "", title, "1", "4", "1", "1");
        assertShown(Robolectric.buildActivity(PrintSettingActivity.class).setup().get(), titleNo, title, "1", "4", "1", "1");
    }

    @Test
    public void aCountThatIsNoWholeNumberIsNotSavedAndTheScreenStillOpens() {
        // 99999999999 is beyond int range, so the sheet count is rejected as not a whole number.
        // Nothing is stored, and the next screen still shows the defaults.
        save("NO.2024-07", "饲料抽样单", "99999999999", "3", "1", "2");
        assertEquals("份数必须为整数", toast());
        assertShown(Robolectric.buildActivity(PrintSettingActivity.class).setup().get(),
                string(R.string.txt_sampling_print_titleNo), string(R.string.txt_sampling_print_caption1), "1", "4", "1", "1");
    }

    @Test
    public void aSettingStoredWithoutValueCanBeSetLater() {
        CookieManager cookies = new CookieManager(app());
        // A null value is stored first. The second addCookie must replace it, so that the later
        // read returns the new value.
        cookies.addCookie(CookieKey.Print_TitleNo, null);
        cookies.addCookie(CookieKey.Print_TitleNo, "NO.2024-07");
        assertEquals("NO.2024-07", cookies.getCookieValue(CookieKey.Print_TitleNo));
        cookies.close();
    }
}
