package com.nj.xj.cloudsampling.sampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.king.zxing.CaptureActivity;
import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.enterprise.EnterpriseDefActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** What the tests of the sampling forms share beyond TestSupport: suggestions, the QR scanner, enterprises added from a form. */
final class FormSupport {

    private FormSupport() {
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
        handBack(screen, started.intent, capture);
    }

    /** Taps the form's add icon, saves a new enterprise on the enterprise screen it opens, and takes it back. */
    static void addEnterprise(Activity form, int addIcon, String name, String address, String contact, String telephone) {
        form.findViewById(addIcon).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(EnterpriseDefActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity def = open(EnterpriseDefActivity.class, started.intent);
        saveEnterprise(def, name, address, contact, telephone);
        assertTrue(def.isFinishing());
        handBack(form, started.intent, def);
    }
}
