/*
 * Exercises the login screen and the splash against the server that TestSupport.server() sets up.
 * setUp empties both saved tokens before each LoginActivity is built, so every test starts logged
 * out, and login() fills account and password and clicks the button. The tests cover a right and a
 * wrong password, an empty password, an unreachable server, the password eye icon, phone number
 * checks, and the picture check, SMS request and countdown of the code button. Network answers
 * arrive on other threads, so results are awaited with waitFor, while timed UI steps are advanced
 * on Robolectric's main looper.
 */
package com.dravevel.resource.resource.investigation.login;

import static com.dravevel.resource.resource.investigation.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dravevel.baselib.base.BaseApplication;
import com.dravevel.baselib.utils.SPUtils;
import com.dravevel.resource.resource.investigation.R;
import com.dravevel.resource.resource.investigation.TestSupport;
import com.dravevel.resource.resource.investigation.newweb.VerfiryActivity;
import com.dravevel.resource.resource.investigation.newjava.MainActivity;
import com.dravevel.resource.resource.investigation.ui.LoginActivity;
import com.dravevel.resource.resource.investigation.ui.SplashActivity;
import com.dravevel.resource.resource.investigation.web.WebActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StandInServer server;
    private LoginActivity activity;

    @Before
    public void setUp() {
        server = TestSupport.server();
        SPUtils.getInstance().put("token", "");
        SPUtils.getInstance().put("tokenw", "");
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void login(String account, String pwd) {
        type(R.id.et_account, account);
        type(R.id.et_pwd, pwd);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void startWithAccountOpensMain() {
        // With an account saved, the splash must open MainActivity and finish; idling the main
        // looper for one second runs anything it posted for that time.
        SPUtils.getInstance().put("account", "13800000001");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void rightPasswordStoresTokensAndOpensHome() throws Exception {
        login("13800000001", "Passw0rd1");
        // A successful login shows as the activity finishing, which only follows the server's
        // answer from another thread.
        waitFor(() -> activity.isFinishing());
        assertFalse(SPUtils.getInstance().getString("token").isEmpty());
        assertEquals("13800000001", SPUtils.getInstance().getString("account"));
        // The password is saved as an empty string, never as the typed text.
        assertEquals("", SPUtils.getInstance().getString("pwd"));
        assertEquals("510000", SPUtils.getInstance().getString("region"));
        assertTrue(SPUtils.getInstance().getString("extend").contains("510000"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals(BaseApplication.baseUrl + "timpui/#/home-travel", next.getStringExtra("htmlUrl"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // ObserverRunnable fetches the H5 token on its own thread
        waitFor(() -> !SPUtils.getInstance().getString("tokenw").isEmpty());
    }

    @Test
    public void wrongPasswordSaysSo() throws Exception {
        login("13800000001", "nope");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // One wrong attempt must leave the model's counter at 1; it is read after the toast, so
        // the count is already set.
        assertEquals(1, (int) activity.mModel.getCounts().get());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyPasswordIsAnsweredWithoutRequest() throws Exception {
        login("13800000001", "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        // Idling lets any posted LiveData value arrive; the toast LiveData staying null shows no
        // request answer came back, while the message above came straight from the click.
        ShadowLooper.idleMainLooper();
        assertNull(activity.mModel.getToast().getValue());
    }

    @Test
    public void serverDownSaysNetworkError() throws Exception {
        BaseApplication.baseUrl = "http://127.0.0.1:1/";
        try {
            login("13800000001", "Passw0rd1");
            waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TestSupport.server();
        }
    }

    @Test
    public void eyeIconShowsAndHidesPasswordKeepingCursor() {
        EditText pwd = activity.findViewById(R.id.et_pwd);
        pwd.setText("secret");
        // Cursor at 3 in "secret"; both toggles below must leave it there.
        pwd.setSelection(3);
        activity.findViewById(R.id.iv_pwd_hide).performClick();
        // The first click selects the eye icon and sets input type 0x90; the second unselects it
        // and sets 0x80 again.
        assertEquals(0x90, pwd.getInputType());
        assertTrue(activity.findViewById(R.id.iv_pwd_hide).isSelected());
        assertEquals(3, pwd.getSelectionStart());
        activity.findViewById(R.id.iv_pwd_hide).performClick();
        assertEquals(0x80, pwd.getInputType());
        assertFalse(activity.findViewById(R.id.iv_pwd_hide).isSelected());
        assertEquals(3, pwd.getSelectionStart());
    }

    @Test
    public void badPhoneNumberIsRefused() {
        // A number beginning with 2 must be refused with a toast before any activity starts.
        type(R.id.et_account, "23800000001");
        activity.findViewById(R.id.verifyCode).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void passedCheckSendsCodeAndCountsDown() throws Exception {
        type(R.id.et_account, "13900000002");
        TextView verifyCode = activity.findViewById(R.id.verifyCode);
        assertEquals("获取验证码", verifyCode.getText().toString());
        verifyCode.performClick();
        // A valid number first opens VerfiryActivity for the picture check; the SMS request
        // follows only once its result is delivered below.
        Intent check = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerfiryActivity.class.getName(), check.getComponent().getClassName());
        // 2001 is the code VerfiryActivity returns on a correct entry (see VerfiryActivityTest);
        // delivering it must disable the button and lead to the SMS request.
        shadowOf(activity).receiveResult(check, 2001, null);
        assertFalse(verifyCode.isEnabled());
        // The request is answered on another thread; "ok" posted to the internet LiveData marks it
        // done, after which the server must hold a code for the number.
        waitFor(() -> "ok".equals(activity.mModel.getInternet().getValue()));
        assertNotNull(server.smsCode("13900000002"));
        assertEquals("60s", verifyCode.getText().toString());
        // Five seconds of looper time take the label from 60s to 55s, one step per second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("55s", verifyCode.getText().toString());
        // while counting down a tap sends nothing
        verifyCode.performClick();
        // Null means the tap during the countdown opened no picture check.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Sixty more seconds run past the end of the count, and the button shows its first label
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", verifyCode.getText().toString());
    }
}
