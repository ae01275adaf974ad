/*
 * Drives the account screens under Robolectric against the server behind ServerRule, checking both
 * what the screens show and the rows the server's store ends up holding. Each test builds its
 * activity, fills fields through the TestSupport helpers, clicks, and calls idle() so queued work
 * finishes before toasts, dialogs or started intents are read. setUp runs agreedBefore ahead of
 * every test. The two register tests share fillRegistration, which leaves the form complete but
 * unsubmitted.
 */
package com.nj.xj.cloudsampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.aigestudio.wheelpicker.WheelPicker;
import com.nj.xj.cloudsampling.activity.MainActivity;
import com.nj.xj.cloudsampling.activity.function.login.LoginActivity;
import com.nj.xj.cloudsampling.activity.function.user.ChangePasswordActivity;
import com.nj.xj.cloudsampling.activity.function.user.ForgetPasswordActivity;
import com.nj.xj.cloudsampling.activity.function.user.RegisterActivity;
import com.nj.xj.cloudsampling.activity.myset.MyInformationActivity;
import com.nj.xj.cloudsampling.activity.myset.VersionActivity;
import com.nj.xj.cloudsampling.buziLogic.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

/** Register, forgotten password, change password, my info / log out, deregister, version. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * JUnit makes a new test instance for each method, so each test gets its own ServerRule.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        agreedBefore();
    }

    /**
     * Looks up a user row in the store by account; find gives null when no row matches, which the
     * absent-department check below relies on.
     */
    private Map<String, String> user(String account) {
        return server.getStore().find("user", "account", account);
    }

    /**
     * Builds RegisterActivity and fills every field so that only the account and mobile vary
     * between tests. Both passwords match, the first sampling-type child is clicked, the region
     * popup is confirmed and the agreement box is ticked. Register is not pressed, so callers can
     * check the region text first.
     */
    private static Activity fillRegistration(String account, String mobile) {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_DepartmentName, "苏州市吴中区农业站");
        type(register, R.id.et_Address, "吴中大道1号");
        type(register, R.id.et_Account, account);
        type(register, R.id.et_UserName, "赵六");
        type(register, R.id.et_Mobile, mobile);
        type(register, R.id.et_Password, "zhao12345");
        type(register, R.id.et_ConfimPassword, "zhao12345");
        ((LinearLayout) register.findViewById(R.id.ly_SamplingType)).getChildAt(0).performClick(); // 饲料
        // the region popup: 江苏省 is preselected; pick 苏州市 and its first county
        register.findViewById(R.id.tv_Region).performClick();
        // The region picker is a PopupWindow outside the activity's view tree, so it is reached
        // through the application's latest popup.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        View area = popup.getContentView();
        ((WheelPicker) area.findViewById(R.id.cityPicker)).performItemClick(null, 1, 1);
        area.findViewById(R.id.btn_ok).performClick();
        register.findViewById(R.id.check_agreement).performClick();
        return register;
    }

    @Test
    public void registerCreatesTheOrganisationAndLandsLoggedInOnTheMainScreen() {
        // An eleven-digit mobile and an account the server does not hold, so neither field check
        // from the refusal test fires.
        Activity register = fillRegistration("zhaoliu", "13900000009");
        assertEquals("江苏省苏州市吴中区", text(register, R.id.tv_Region));
        register.findViewById(R.id.btn_Register).performClick();
        idle();

        assertEquals("注册成功，欢迎进入云抽样！", toast());
        // The started intent is kept so the home screen can be opened with it below.
        Intent main = shadowOf(register).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("zhaoliu", app().GetUser().getAccount());
        // The new department row carries the chosen city and sampling types, and the new user's
        // department field holds that row's departmentId.
        Map<String, String> dept = server.getStore().find("department", "name", "苏州市吴中区农业站");
        assertEquals("320500", dept.get("city"));
        assertEquals("1", dept.get("samplingTypes"));
        assertEquals(dept.get("departmentId"), user("zhaoliu").get("department"));

        // only the feed tiles: the new department samples feed only
        Activity home = open(MainActivity.class, main);
        List<String> tiles = titles(home, R.id.sampling_RecyclerView);
        assertTrue(tiles.toString(), tiles.contains(string(R.string.module_feedallSampling_SC)));
        assertFalse(tiles.contains(string(R.string.module_rawmilkSampling_corporation)));
    }

    @Test
    public void registerRefusesAMalformedMobileAndAnAccountTheServerHolds() {
        // Same form, but the mobile has ten digits (1390000000) and the account is already held by
        // the server. Both field errors show together, no activity starts and no department row is
        // written.
        Activity register = fillRegistration("zhangsan", "1390000000");
        register.findViewById(R.id.btn_Register).performClick();
        assertEquals("页面录入信息有误，请检查后再注册！", toast());
        assertEquals(string(R.string.error_register_mobile_formate), text(register, R.id.tvError_Mobile));
        assertEquals("账号已存在", text(register, R.id.tvError_Account));
        assertNull(shadowOf(register).getNextStartedActivity());
        assertNull(server.getStore().find("department", "name", "苏州市吴中区农业站"));
    }

    @Test
    public void forgottenPasswordIsResetByTheServer() {
        // The first attempt has a ten-digit telephone: a dialog refuses it and the stored password
        // keeps its seeded value.
        Activity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.et_Account, "zhangsan");
        type(forget, R.id.et_Name, "张三");
        type(forget, R.id.et_ReceiveTelephone, "1380000000");
        forget.findViewById(R.id.saveBtn).performClick();
        assertEquals(string(R.string.error_message_user_telephone_formate), dialogMessage());
        assertEquals("zhang123", user("zhangsan").get("password"));

        // With eleven digits the reset goes through: after idle the toast shows, the screen
        // finishes and 12345678 logs in.
        type(forget, R.id.et_ReceiveTelephone, "13800000002");
        forget.findViewById(R.id.saveBtn).performClick();
        idle();
        assertTrue(toast(), toast().startsWith("密码已重置为"));
        assertTrue(forget.isFinishing());
        assertNotNull(login("zhangsan", "12345678", "张三"));
    }

    @Test
    public void changedPasswordIsTheOneTheNextLoginNeeds() {
        login("zhangsan", "zhang123", "张三");
        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.et_Oldpassword, "zhang123");
        type(change, R.id.et_Newpassword, "zhang5678");
        type(change, R.id.et_Repeatnewpassword, "zhang5679");
        change.findViewById(R.id.saveBtn).performClick();
        assertEquals(string(R.string.error_message_user_twopassword_notsame), dialogMessage());

        type(change, R.id.et_Repeatnewpassword, "zhang5678");
        change.findViewById(R.id.saveBtn).performClick();
        idle();
        assertEquals("密码修改成功！", toast());
        assertTrue(change.isFinishing());
        assertNull(login("zhangsan", "zhang123", "张三"));
        assertNotNull(login("zhangsan", "zhang5678", "张三"));
    }

    @Test
    public void myInformationShowsTheUserAndLogOutClearsTheSession() {
        login("zhangsan", "zhang123", "张三");
        // The controller is kept so the same screen can be paused and resumed at the end, when
        // nobody is logged in.
        ActivityController<MyInformationActivity> screen = Robolectric.buildActivity(MyInformationActivity.class).setup();
        Activity info = screen.get();
        assertEquals("zhangsan", text(info, R.id.viewAccount));
        assertEquals("张三", text(info, R.id.viewReallyName));
        assertEquals("南京市江宁区农业检测站", text(info, R.id.viewInstitutionName));

        // getNextStartedActivity consumes one started intent per call, so the change-user and
        // log-out checks each read their own.
        info.findViewById(R.id.ly_changeuser).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        info.findViewById(R.id.ly_logOut).performClick();
        // Log out clears both the app's in-memory user and the stored login id, which then reads
        // 0.
        assertNull(app().GetUser());
        assertEquals(0L, (long) SharedPreferencesUtil.getLoginUserId(app()));
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // back on the screen with nobody logged in, there is no account to log off
        screen.pause().resume();
        assertEquals(View.GONE, info.findViewById(R.id.ly_logOff).getVisibility());
    }

    @Test
    public void deregisteredAccountCanNoLongerLogIn() {
        // Uses a different seeded account from the other tests. confirm() accepts the dialog,
        // after which the store marks the user inactive and a new login is refused with the
        // server's message.
        login("lisi", "lisi1234", "李四");
        Activity info = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
        info.findViewById(R.id.ly_logOff).performClick();
        confirm();

        assertEquals("账号已注销！", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertEquals("false", user("lisi").get("active"));
        assertNull(login("lisi", "lisi1234", "李四"));
        assertEquals("该账号已停用或已注销！", toast());
    }

    @Test
    public void versionShowsTheManifestsVersionName() {
        // Reaches VersionActivity the user's way, through the myset tab of the main screen opened
        // after the admin login.
        Activity main = open(MainActivity.class, loginAdmin());
        main.findViewById(R.id.tv_tab_myset).performClick();
        main.findViewById(R.id.w_version).performClick();
        Activity screen = openStarted(main, VersionActivity.class);
        assertEquals("当前版本为：1.0", text(screen, R.id.viewVersion));
    }
}
