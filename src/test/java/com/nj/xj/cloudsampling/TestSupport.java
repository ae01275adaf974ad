package com.nj.xj.cloudsampling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.nj.xj.cloudsampling.activity.function.login.LoginActivity;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.db.CookieKey;
import com.nj.xj.cloudsampling.buziLogic.db.CookieManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** What the job tests share: the stand-in server, the app pointed at it, a logged-in user. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts a fresh stand-in server and stores its address in the app's NetPath setting. */
    public static StandInServer startServer() {
        StandInServer server = StandInServer.start(0);
        CookieManager cookieManager = new CookieManager(app());
        cookieManager.addCookie(CookieKey.NetPath, server.getBaseUrl());
        cookieManager.close();
        return server;
    }

    public static DemoApplication app() {
        return (DemoApplication) RuntimeEnvironment.getApplication();
    }

    /** The first-run service statement was agreed to before (as ServiceActivity stores it). */
    public static void agreedBefore() {
        app().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
    }

    /** Logs in through the login screen with sampling person 1 and returns the screen it opened (MainActivity). */
    public static Intent login(String account, String password, String samplingPerson1) {
        agreedBefore();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        Activity login = controller.get();
        type(login, R.id.et_Account, account);
        type(login, R.id.et_Password, password);
        type(login, R.id.autoSamplingPersion1, samplingPerson1);
        login.findViewById(R.id.check_agreement).performClick();
        login.findViewById(R.id.btn_UserLogin).performClick();
        idle();
        return shadowOf(login).getNextStartedActivity();
    }

    /** Logs in as the seeded administrator (every function). */
    public static Intent loginAdmin() {
        return login("admin", "admin123", "张三");
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String string(int id) {
        return app().getString(id);
    }
}
