/*
 * Covers the app's entry: the service statement on first start, the agreement links, the server
 * address screen, and password and SMS login with their refusals. Tests that build LoginActivity
 * themselves call agreedBefore first, except the first test, which checks the statement flow. The
 * others go through the login helper, whose null result is read as a refused login.
 */
package com.nj.xj.cloudsampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.nj.xj.cloudsampling.activity.MainActivity;
import com.nj.xj.cloudsampling.activity.ServiceActivity;
import com.nj.xj.cloudsampling.activity.ServicePrivacyPolicyActivity;
import com.nj.xj.cloudsampling.activity.ServiceServiceAgreementActivity;
import com.nj.xj.cloudsampling.activity.function.login.LoginActivity;
import com.nj.xj.cloudsampling.activity.myset.NetPathActivity;
import com.nj.xj.cloudsampling.buziLogic.db.CookieKey;
import com.nj.xj.cloudsampling.buziLogic.db.CookieManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Service agreement, server address, login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void firstStartAsksForTheServiceStatementAndRemembersTheAgreement() {
        // With no agreement stored, building the login screen starts ServiceActivity straight
        // away.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent statement = shadowOf(login).getNextStartedActivity();
        assertEquals(ServiceActivity.class.getName(), statement.getComponent().getClassName());

        // 不同意 closes the statement, which says it comes back at the next start, and it does
        Activity service = Robolectric.buildActivity(ServiceActivity.class, statement).setup().get();
        assertTrue(text(service, R.id.tv_ServiceStatement).endsWith("点击“不同意”将关闭本声明，下次启动时会再次显示。"));
        // Disagree finishes the statement without RESULT_OK, and a freshly built login screen
        // starts the statement again.
        service.findViewById(R.id.btn_Disagree).performClick();
        assertTrue(service.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(service).getResultCode());
        statement = shadowOf(Robolectric.buildActivity(LoginActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(ServiceActivity.class.getName(), statement.getComponent().getClassName());

        service = Robolectric.buildActivity(ServiceActivity.class, statement).setup().get();
        // The agree result is never delivered back to a login screen here. So the next login
        // screen starting nothing shows that the statement screen itself stores the agreement.
        service.findViewById(R.id.btn_Agree).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(service).getResultCode());

        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void agreementLinksOpenTheirScreens() {
        agreedBefore();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // AgreementView makes the two names in its text links
        android.widget.TextView agreement = login.findViewById(R.id.tv_agreement);
        // The agreement text is a Spanned with exactly two ClickableSpans, taken in text order:
        // the first opens the service agreement and the second the privacy policy.
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) agreement.getText())
                .getSpans(0, agreement.getText().length(), android.text.style.ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(agreement);
        assertEquals(ServiceServiceAgreementActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        links[1].onClick(agreement);
        assertEquals(ServicePrivacyPolicyActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginWithTheBoxUntickedAsksToAgreeFirst() {
        agreedBefore();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Credentials and sampling person are valid, but check_agreement is never clicked, so a
        // dialog appears and no user is set.
        type(login, R.id.et_Account, "admin");
        type(login, R.id.et_Password, "admin123");
        type(login, R.id.autoSamplingPersion1, "张三");
        login.findViewById(R.id.btn_UserLogin).performClick();
        idle();
        assertNotNull(ShadowAlertDialog.getLatestDialog());
        assertNull(app().GetUser());
    }

    @Test
    public void serverAddressIsSetOnTheNetPathScreen() {
        // Blanks the stored NetPath cookie, so the login below can reach the server only if the
        // screen's submit writes the typed address.
        CookieManager cookies = new CookieManager(app());
        cookies.addCookie(CookieKey.NetPath, "");
        cookies.close();
        Activity netPath = Robolectric.buildActivity(NetPathActivity.class).setup().get();
        // The other option is clicked before typing, so the submit takes its address from
        // et_OtherInfo.
        netPath.findViewById(R.id.samplingGrouPath_other).performClick();
        type(netPath, R.id.et_OtherInfo, server.getBaseUrl());
        netPath.findViewById(R.id.submitBtn).performClick();

        Intent main = login("admin", "admin123", "张三");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void loginKeepsTheUserAndOpensTheMainScreen() {
        Intent main = login("zhangsan", "zhang123", "张三");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The sampling person typed at login travels both as the LoginName extra and into the
        // app's getSamplingPerson1.
        assertEquals("张三", main.getStringExtra("LoginName"));
        assertEquals("zhangsan", app().GetUser().getAccount());
        assertEquals("张三", app().getSamplingPerson1());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        // The toast carries the server's message text, and no user is kept.
        assertNull(login("zhangsan", "wrong", "张三"));
        assertNull(app().GetUser());
        assertEquals("用户名或密码错误！", toast());
    }

    @Test
    public void smsLoginSendsTheCodeForTheServerToCheck() {
        agreedBefore();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_OtherloginMethod).performClick();
        type(login, R.id.et_Mobile, "13800000002");
        login.findViewById(R.id.tv_SendMobilesms).performClick();
        // Sending the code makes the server record it in mobileCode for this mobile, so the test
        // reads the real code back from the store.
        String code = server.getStore().find("mobileCode", "mobile", "13800000002").get("code");
        type(login, R.id.autoSamplingPersion1, "张三");
        login.findViewById(R.id.check_agreement).performClick();

        // A code sure to differ from the real one: 000000, or 111111 when the real code is 000000.
        type(login, R.id.et_MobileSMS, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_UserLogin).performClick();
        idle();
        assertEquals("验证码不正确", toast());
        assertNull(app().GetUser());

        type(login, R.id.et_MobileSMS, code);
        login.findViewById(R.id.btn_UserLogin).performClick();
        idle();
        // With the right code the main screen starts, and the account behind the mobile is the one
        // logged in.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("zhangsan", app().GetUser().getAccount());
    }

    @Test
    public void noSamplingPersonIsRefused() {
        // An empty sampling person is refused. The message may come as a dialog or as a toast, so
        // whichever appeared is read.
        assertNull(login("zhangsan", "zhang123", ""));
        assertNull(app().GetUser());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String shown = dialog != null ? shadowOf(dialog).getMessage().toString() : toast();
        assertTrue(shown, shown.contains(string(R.string.sampling_login_error_login_samplingperson)));
    }
}
