/*
 * Tests the signature screens, which need no server: drawing on the pad dialog, refusing an empty
 * pad, writing signature files under WritePadUtil.GetPath, and reading them back. pad() finds the
 * open dialog, and sign() draws a stroke on it by sending touch events straight to its drawing
 * view and then confirms. signature() builds the file path that the assertions check. Sampling
 * persons saved on one screen must reappear on a later login screen, and the standing signatures
 * must survive reopening their screen until deleted.
 */
package com.nj.xj.cloudsampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nj.xj.cloudsampling.activity.function.login.LoginActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.util.TestedPersonUtil;
import com.nj.xj.cloudsampling.activity.function.sign.AnimalHusbandrySignActivity;
import com.nj.xj.cloudsampling.activity.function.sign.EntourageSignActivity;
import com.nj.xj.cloudsampling.activity.function.sign.SamplingSignActivity;
import com.nj.xj.cloudsampling.activity.function.sign.TestedPersonSignActivity;
import com.nj.xj.cloudsampling.activity.function.util.WritePadUtil;
import com.nj.xj.cloudsampling.handwriting.WritePadDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Sampling persons' signatures, standing signatures. */
@RunWith(RobolectricTestRunner.class)
public class SignTest {

    @Before
    public void setUp() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** The signature pad that is open now. */
    static WritePadDialog pad() {
        // Idling first lets the dialog that the preceding click shows be created before the latest
        // dialog is read.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WritePadDialog);
        return (WritePadDialog) dialog;
    }

    /** Draws a stroke on the open pad and confirms it. */
    static void signOnPad() {
        sign(pad());
    }

    static void sign(WritePadDialog pad) {
        // The drawing view is the container's first child, and the events below go to it directly
        // rather than through the dialog.
        View view = ((FrameLayout) pad.findViewById(R.id.signatureContainer)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A down at (40,40), a move to (120,80) 10 ms later and an up 10 ms after that make one
        // stroke with real length.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 80, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 80, 0));
        pad.findViewById(R.id.btnConfirm).performClick();
        idle();
    }

    static File signature(String name) {
        // The name is appended directly to the directory string that GetPath returns.
        return new File(WritePadUtil.GetPath(app()) + name);
    }

    @Test
    public void samplingPersonsAndTheirSignaturesAreSavedAndUsedAtLogin() {
        // No server rule or login here, so the save below only touches local storage and app
        // state.
        Activity sign = Robolectric.buildActivity(SamplingSignActivity.class).setup().get();
        type(sign, R.id.et_samplingPersion1, "李明");
        type(sign, R.id.et_samplingPersion2, "王芳");
        sign.findViewById(R.id.image_SamplingPersonSign1).performClick();
        // confirming a pad that was only tapped asks for a signature and keeps the pad open
        WritePadDialog pad = pad();
        // A down and an up at the same point (40,40), with no move, leave no stroke, so confirming
        // counts as an empty pad.
        View view = ((FrameLayout) pad.findViewById(R.id.signatureContainer)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 40, 40, 0));
        pad.findViewById(R.id.btnConfirm).performClick();
        AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有签名，请继续签名！", shadowOf(empty).getMessage().toString());
        // After the refusal is dismissed, a toast asks for a signature and no file is written.
        empty.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("请先完成签名", toast());
        assertFalse(signature(TestedPersonUtil.samplingpersonSign1Name).exists());
        // The same pad instance is signed, which works only because the refused confirm left it
        // open.
        sign(pad);
        sign.findViewById(R.id.image_SamplingPersonSign2).performClick();
        signOnPad();
        sign.findViewById(R.id.btn_save).performClick();
        assertEquals("数据保存成功", toast());
        assertEquals(View.VISIBLE, sign.findViewById(R.id.image_ImageDelete2).getVisibility());
        assertTrue(signature(TestedPersonUtil.samplingpersonSign1Name).exists());
        assertTrue(signature(TestedPersonUtil.samplingpersonSign2Name).exists());
        // The application object keeps the file path, and the login screen reads it from there.
        assertEquals(signature(TestedPersonUtil.samplingpersonSign2Name).getPath(), app().getSamplingPerson2ImageUrl());

        // the login screen offers the saved persons and their signatures
        agreedBefore();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("李明", text(login, R.id.autoSamplingPersion1));
        assertEquals("王芳", text(login, R.id.autoSamplingPersion2));
        // The hidden field carries the signature path of person 1 to the login request.
        assertEquals(signature(TestedPersonUtil.samplingpersonSign1Name).getPath(), text(login, R.id.hidensamplingperson1ImageUrl));
    }

    @Test
    public void standingSignaturesAreDrawnKeptAndDeleted() {
        // Each row holds the screen class, the id of its second signature image and that
        // signature's file name; all three screens share the delete button id.
        Object[][] screens = {
                {TestedPersonSignActivity.class, R.id.image_TestedPersonSign2, TestedPersonUtil.testedpersonSign2Name},
                {AnimalHusbandrySignActivity.class, R.id.image_AnimalHusbandrySign2, TestedPersonUtil.animalhusbandrySign2Name},
                {EntourageSignActivity.class, R.id.image_EntourageSign2, TestedPersonUtil.entourageSign2Name}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
            Activity sign = Robolectric.buildActivity(type).setup().get();
            sign.findViewById((Integer) screen[1]).performClick();
            signOnPad();
            File file = signature((String) screen[2]);
            assertTrue(type.getSimpleName(), file.exists());

            // A fresh instance of the screen must find the file on start, which it shows by making
            // the delete button visible.
            Activity again = Robolectric.buildActivity(type).setup().get();
            assertEquals(View.VISIBLE, again.findViewById(R.id.image_ImageDelete2).getVisibility());
            again.findViewById(R.id.image_ImageDelete2).performClick();
            // Deleting removes the file and hides the button again; the screen's class name labels
            // any failure.
            assertFalse(type.getSimpleName(), file.exists());
            assertEquals(View.GONE, again.findViewById(R.id.image_ImageDelete2).getVisibility());
        }
    }
}
