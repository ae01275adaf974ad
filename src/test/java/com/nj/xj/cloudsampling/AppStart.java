/*
 * Runs the app once against a live StandInServer and prints each screen's visible text instead of
 * asserting anything. It points the app at the server by driving NetPathActivity the way a user
 * would, then builds LoginActivity. If that screen starts another activity at once, it builds that
 * one from the started intent too. print walks the decor view tree depth-first and writes each
 * shown TextView's text, or its hint in brackets.
 */
package com.nj.xj.cloudsampling;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nj.xj.cloudsampling.activity.function.login.LoginActivity;
import com.nj.xj.cloudsampling.activity.myset.NetPathActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import standin.server.StandInServer;

/**
 * The program's start under Robolectric (README: "Start"): starts the stand-in server, points the app at it
 * through its own NetPath screen, opens the manifest's launcher activity and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // Started with 0 and its real address read back from getBaseUrl rather than assumed.
        StandInServer server = StandInServer.start(0);
        System.out.println("stand-in server: " + server.getBaseUrl());

        Activity netPath = Robolectric.buildActivity(NetPathActivity.class).setup().get();
        netPath.findViewById(R.id.samplingGrouPath_other).performClick();
        ((EditText) netPath.findViewById(R.id.et_OtherInfo)).setText(server.getBaseUrl());
        netPath.findViewById(R.id.submitBtn).performClick();

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        print(login);
        // The next activity's class is only known at run time, so it is loaded by name from the
        // intent's component.
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        if (next != null) {
            try {
                print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        server.stop();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that isn't VISIBLE hides its whole subtree, so the walk stops here for GONE and
        // INVISIBLE alike.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in brackets, and a view with neither prints
            // nothing. Buttons and EditTexts are TextViews too, so their labels and inputs appear.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
