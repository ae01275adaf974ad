package com.nj.xj.cloudsampling.sampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.MainActivity;
import com.nj.xj.cloudsampling.bean.AutoCompleteBean;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What the tests of the feed, livestock-residue and veterinary-drug forms share. */
final class FormsOneSupport {

    private FormsOneSupport() {
    }

    /** Runs every AsyncTask's background part at once, so replies are there after idle(). */
    static void syncTasks() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Logs in as admin, taps the home tile titled titleId and opens the form it starts. */
    static <T extends Activity> T openFromHome(int titleId, Class<T> form) {
        Activity main = Robolectric.buildActivity(MainActivity.class, loginAdmin()).setup().get();
        idle();
        RecyclerView tiles = main.findViewById(R.id.sampling_RecyclerView);
        // a tall screen, so every tile is laid out
        tiles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        tiles.layout(0, 0, 1080, 8000);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            if (string(titleId).equals(((TextView) tile.findViewById(R.id.tv_title)).getText().toString())) {
                tile.performClick();
                Intent intent = shadowOf(main).getNextStartedActivity();
                assertEquals(form.getName(), intent.getComponent().getClassName());
                return open(form, intent);
            }
        }
        throw new AssertionError("no tile " + string(titleId));
    }

    static <T extends Activity> T open(Class<T> form, Intent intent) {
        T activity = Robolectric.buildActivity(form, intent).setup().get();
        idle();
        return activity;
    }

    /** Reopens a saved sample the way the sample list does: the form with its id. */
    static <T extends Activity> T reopen(Class<T> form, long sampleId) {
        Intent intent = new Intent().putExtra("sampleId", sampleId);
        intent.setClassName("com.nj.xj.cloudsampling", form.getName());
        return open(form, intent);
    }

    /** Types part of a name and takes the server's first suggestion, as a user picks from the list. */
    static void suggest(Activity form, int id, String part, String expected) {
        AutoCompleteTextView view = form.findViewById(id);
        view.setText(part);
        idle();
        assertTrue("no suggestions for " + part, view.getAdapter() != null && view.getAdapter().getCount() > 0);
        assertEquals(expected, view.getAdapter().getItem(0));
        view.setText(expected);
        idle();
    }

    /** Selects the spinner entry shown as name. */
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

    static void click(Activity form, int id) {
        form.findViewById(id).performClick();
        idle();
    }

    /** Taps a date field and sets the date in the picker it opens (month 1-12). */
    static void pickDate(Activity form, int id, int year, int month, int day) {
        click(form, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The message of the dialog the form's check shows. */
    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        return shadowOf(dialog).getMessage().toString();
    }
}
