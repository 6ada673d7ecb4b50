/*
 * Drives the password change end to end. A tap on the tv_search view in LoginActivity must route
 * to EditPwdActivity, which is then built from the captured Intent. It requests an SMS code,
 * submits that code with a new password, and must route back to LoginActivity. The StandInServer
 * from TestSupport holds both the issued code and the stored password, so the test reads the code
 * from it and checks the new password landed there. Afterwards the saved account must be empty, a
 * toast shown and the activity finishing.
 */
package com.dravevel.resource.resource.investigation.login;

import static com.dravevel.resource.resource.investigation.TestSupport.waitFor;
import static com.dravevel.resource.resource.investigation.login.StartNavTest.next;
import static com.dravevel.resource.resource.investigation.login.StartNavTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dravevel.baselib.utils.SPUtils;
import com.dravevel.resource.resource.investigation.R;
import com.dravevel.resource.resource.investigation.TestSupport;
import com.dravevel.resource.resource.investigation.ui.EditPwdActivity;
import com.dravevel.resource.resource.investigation.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** One test, a JVM of its own: see StartNavTest. */
@RunWith(RobolectricTestRunner.class)
public class EditPwdNavTest {
    @Test
    public void passwordChangeFromLoginThroughRoute() throws Exception {
        StandInServer server = TestSupport.server();
        SPUtils.getInstance().put("account", "13900000002");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_search).performClick();
        // started() waits for ARouter's start and also stores its Intent in StartNavTest.next,
        // which the next build reuses so EditPwdActivity gets whatever extras the route carried.
        assertEquals(EditPwdActivity.class.getName(), started());

        EditPwdActivity activity = Robolectric.buildActivity(EditPwdActivity.class, next).setup().get();
        ((EditText) activity.findViewById(R.id.et_account)).setText("13900000002");
        activity.findViewById(R.id.verifyCode).performClick();
        // The code request is answered off the main thread, so the test polls the server until it
        // has recorded a code for this number; reading it earlier would give null.
        waitFor(() -> server.smsCode("13900000002") != null);
        ((EditText) activity.findViewById(R.id.et_code)).setText(server.smsCode("13900000002"));
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("NewPass3");
        activity.findViewById(R.id.tvSavePwd).performClick();
        // Submitting must route back to LoginActivity, again awaited through started() because
        // ARouter delivers the start asynchronously.
        assertEquals(LoginActivity.class.getName(), started());
        assertEquals("NewPass3", server.password("13900000002"));
        assertEquals("", SPUtils.getInstance().getString("account"));
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
