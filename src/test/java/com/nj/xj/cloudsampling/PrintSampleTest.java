/*
 * Robolectric tests of printing samples to a paired Bluetooth printer. setUp points the
 * jq.printer.log system property at a fresh temporary file and grants the Bluetooth, location and
 * media permissions. It also makes one bonded device at MAC the only paired printer and logs in
 * the admin. Each test signs on the pad, opens or reopens a sample form, clicks a print button and
 * completes the started picker with pickPrinter. It then reads the log through printed() and
 * checks copies, pages, images, texts, and that every horizontal line fits inside its page height.
 */
package com.nj.xj.cloudsampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jq.ui.BtConfigActivity;
import com.jq.ui.BtConfigLabelActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.SamplingListActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sl.SamplingProductionDefActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingRawmilkInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sign.SamplingSignActivity;
import com.nj.xj.cloudsampling.activity.function.sign.TestedPersonSignActivity;
import com.nj.xj.cloudsampling.activity.function.sign.UploadOfficialSealActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/** Printing a sample, the tested person's signature before printing. */
@RunWith(RobolectricTestRunner.class)
public class PrintSampleTest {

    /**
     * Address of the only bonded device; each print job's log is expected to start with "open "
     * followed by this address.
     */
    static final String MAC = "00:11:22:33:44:55";

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Created in setUp and deleted in tearDown, so each test reads only its own output. The seal
     * check cuts off the sheet's length, so it relies on later prints being written after earlier
     * ones in this file.
     */
    private File log;

    @Before
    public void setUp() throws Exception {
        log = File.createTempFile("jq-printer", ".log");
        // The property has to hold the log path before anything prints. tearDown clears it again
        // so the next test does not inherit this file.
        System.setProperty("jq.printer.log", log.getPath());
        // The permissions are granted up front so the screens do not stop at permission prompts.
        // pickPrinter still skips past any request intent a screen starts.
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        BluetoothDevice printer = adapter.getRemoteDevice(MAC);
        shadowOf(printer).setName("JLP351");
        // With this one bonded device, row 0 of the picker's paired list is this printer.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        loginAdmin();
    }

    @After
    public void tearDown() {
        System.clearProperty("jq.printer.log");
        log.delete();
    }

    String printed() throws Exception {
        // Reads the whole log on every call. Callers take substrings or compare lengths to isolate
        // a single print job.
        return new String(Files.readAllBytes(log.toPath()), "UTF-8");
    }

    /** The picker the screen started (past its location permission request); the user chooses the paired printer. */
    static void pickPrinter(Activity screen, Class<? extends Activity> picker) {
        // pickerStarted skips started intents that have no component, such as a permission
        // request, so the intent returned here is the picker itself.
        Intent intent = pickerStarted(screen);
        assertEquals(picker.getName(), intent.getComponent().getClassName());
        Activity bt = Robolectric.buildActivity(picker, intent).setup().get();
        // The paired list is found by position, as the second child of the first child of the
        // content view. A different picker layout breaks this cast.
        ListView paired = (ListView) ((ViewGroup) ((ViewGroup) bt.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        View row = paired.getAdapter().getView(0, null, paired);
        // Clicking row 0, the bonded printer, must finish the picker. handBack then passes the
        // picker's result back to the screen so the print can go on.
        paired.performItemClick(row, 0, 0);
        assertTrue(bt.isFinishing());
        handBack(screen, intent, bt);
    }

    static Intent pickerStarted(Activity screen) {
        Intent intent;
        // Drains Robolectric's started-intent queue until an intent names a component. It returns
        // null when nothing was started, which the sign-first test relies on.
        do {
            intent = shadowOf(screen).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    @Test
    public void savedFeedSampleIsPrintedAsSheetSealAndFromTheList() throws Exception {
        // The values follow PrintSettingTest.FIELDS: title number, title, sheet count 2, seal
        // count 3, stay count 1 and check count 1.
        PrintSettingTest.save("NO.2024-07", "饲料抽样单", "2", "3", "1", "1");
        // the tested person signed once for every sample, the sampling person signed, the seal fetched
        Robolectric.buildActivity(TestedPersonSignActivity.class).setup().get()
                .findViewById(R.id.image_TestedPersonSign1).performClick();
        // Clicking the signature image leads to the pad, and signOnPad completes it. Both
        // signatures and the seal screen come before the form, so the sheet has all three images
        // to print.
        SignTest.signOnPad();
        Robolectric.buildActivity(SamplingSignActivity.class).setup().get()
                .findViewById(R.id.image_SamplingPersonSign1).performClick();
        SignTest.signOnPad();
        open(UploadOfficialSealActivity.class);

        // An empty extras bundle opens the form for a new sample, with no sample id.
        Activity form = open(SamplingProductionDefActivity.class, new Intent().putExtras(new Bundle()));
        enter(form, R.id.autoIename, "南京天元饲料有限公司");
        type(form, R.id.et_Iecontact, "陈经理");
        type(form, R.id.et_Ietelephone, "025-52101818");
        type(form, R.id.et_SamplingNo, "SL20249001");
        type(form, R.id.autoName, "育肥猪配合饲料");
        type(form, R.id.autoSampleQty, "2kg");
        type(form, R.id.autoSamplingBase, "10t");
        choose(form, R.id.spinnerSamplingTask, "2024年饲料质量安全监督抽查");
        choose(form, R.id.spinnerSamplingLink, "生产环节");
        choose(form, R.id.spinnerSamplingPlace, "饲料生产企业");
        click(form, R.id.btn_saveprintSampling);
        // The stored row is found by sampling number, and the same map is used later to reopen the
        // saved sample.
        Map<String, String> saved = server.getStore().find("sample", "samplingNo", "SL20249001");
        assertNotNull(saved);

        // sheet: two copies (the sheet count, not the seal count), three pages of the feed layout each
        pickPrinter(form, BtConfigActivity.class);
        assertEquals("打印结束", toast());
        // Advances the main looper by thirty seconds so that delayed print work has finished
        // before the log is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        String sheet = printed();
        assertTrue(sheet, sheet.startsWith("open " + MAC));
        assertLinesOnTheirPages(sheet);
        assertTrue(sheet.contains("\"饲料抽样单\""));
        assertTrue(sheet.contains("\"NO.2024-07\""));
        assertTrue(sheet.contains("\"育肥猪配合饲料\""));
        assertTrue(sheet.contains("南京天元饲料有限公司"));
        // Splitting on a marker gives one piece more than there are markers, hence the minus one.
        // Two copies times three pages gives 6.
        assertEquals(6, sheet.split("page print").length - 1);
        // signatures of the tested and the sampling person, and the seal, on each copy
        assertEquals(6, sheet.split("\nimage ").length - 1);
        assertTrue(sheet.contains(" 96x96\n"));

        // seal, from the saved sample reopened
        Activity reopened = reopen(SamplingProductionDefActivity.class, saved);
        reopened.findViewById(R.id.btn_printSeal).performClick();
        pickPrinter(reopened, BtConfigLabelActivity.class);
        // Everything after the sheet's text is taken as the seal job, so the seal has to be the
        // next thing written to the log.
        String seal = printed().substring(sheet.length());
        assertTrue(seal, seal.startsWith("open " + MAC));
        assertTrue(seal.contains("\"SL20249001-01\""));

        // stay and check labels from the list's swipe menu, on the printer already chosen
        Activity list = open(SamplingListActivity.class, new Intent().putExtras(new Bundle()));
        ListView rows = list.findViewById(R.id.sampling_listView);
        int position = rowOf(rows, "SL20249001");
        // Menu item 0 prints the stay label and item 1 prints the check label. Each pass records
        // the log length first, so only that label's own output is checked.
        for (int item = 0; item < 2; item++) {
            int before = printed().length();
            chooseFromMenu(rows, position, item);
            String label = printed().substring(before);
            assertTrue(label, label.contains("\"SL20249001\""));
            assertTrue(label, label.contains(string(item == 0 ? R.string.txt_sampling_print_SampleTypeStay
                    : R.string.txt_sampling_print_SampleTypeCheck)));
        }
    }

    /** Every horizontal line of the raw-milk sheet, each page's closing line included, lies on its page. */
    @Test
    public void rawMilkSheetHeaderClosesInsideItsPage() throws Exception {
        Robolectric.buildActivity(TestedPersonSignActivity.class).setup().get()
                .findViewById(R.id.image_TestedPersonSign1).performClick();
        SignTest.signOnPad();
        // The raw-milk form is reopened by two ids and printed after only the tested person has
        // signed.
        Activity form = reopen(SamplingRawmilkInfoActivity.class, 2L, 5L);
        form.findViewById(R.id.btn_printSampling).performClick();
        pickPrinter(form, BtConfigActivity.class);
        assertLinesOnTheirPages(printed());
    }

    /** Every horizontal line of each printed page lies on that page. */
    static void assertLinesOnTheirPages(String log) {
        // Text after the last "page end" is dropped, and the rest is cut at each "page end". Each
        // piece is trimmed to begin at its "page start" line, and the height is read from that
        // line.
        for (String page : log.substring(0, log.lastIndexOf("page end")).split("page end")) {
            String[] lines = page.substring(page.indexOf("page start")).split("\n");
            // The height is everything after " h=", so it must come last on the line. For example,
            // a line ending in " h=400" gives 400.
            int height = Integer.parseInt(lines[0].substring(lines[0].indexOf(" h=") + 3));
            for (String line : lines) {
                String[] at = line.split(" ");
                if (at[0].equals("line") && at[2].equals(at[4])) {
                    assertTrue(line + " on a page of " + height, Integer.parseInt(at[2]) + Integer.parseInt(at[5]) <= height);
                }
            }
        }
    }

    @Test
    public void neitherThePickersNoDeviceRowNorCancellingPrints() throws Exception {
        // With no bonded devices, row 0 of the picker is its no-device row, not a printer.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
        Activity form = reopen(SamplingProductionDefActivity.class, 1L);
        Robolectric.buildActivity(TestedPersonSignActivity.class).setup().get()
                .findViewById(R.id.image_TestedPersonSign1).performClick();
        SignTest.signOnPad();
        form.findViewById(R.id.btn_printSampling).performClick();
        Intent intent = pickerStarted(form);
        Activity bt = Robolectric.buildActivity(BtConfigActivity.class, intent).setup().get();
        ListView paired = (ListView) ((ViewGroup) ((ViewGroup) bt.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
        // Clicking the no-device row must not finish the picker. The back press cancels it
        // instead, and handBack returns that cancelled result to the form.
        assertFalse(bt.isFinishing());
        bt.onBackPressed();
        handBack(form, intent, bt);
        // A cancelled pick ends with the no-printer toast and leaves the log completely empty.
        assertEquals("没有找到打印机", toast());
        assertEquals("", printed());
    }

    @Test
    public void printingAsksTheTestedPersonToSignFirst() throws Exception {
        Activity form = reopen(SamplingProductionDefActivity.class, 1L);
        form.findViewById(R.id.btn_printSampling).performClick();
        // With no tested-person signature yet, the print click shows a confirm dialog.
        // pickerStarted returning null proves no picker was started before the user answered.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.txt_confirm_qz), shadowOf(ask).getTitle().toString());
        assertNull(pickerStarted(form));
        // Confirming leads to the pad. The signature file checked is named after the seeded
        // sampling number SL20240001 followed by 1.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignTest.signOnPad();
        assertTrue(SignTest.signature("SL202400011.png").exists());
        // the print goes on: printer picked, the signature printed on the sheet
        pickPrinter(form, BtConfigActivity.class);
        assertTrue(printed().contains("\"猪配合饲料\""));
        assertTrue(printed().contains("image "));
    }

}
