/*
 * Checks that a password change with a wrong SMS code changes nothing: the activity shows the
 * error text that comes back, stays open, and the StandInServer keeps the account's old password.
 */
package com.dravevel.resource.resource.investigation.login;

import static com.dravevel.resource.resource.investigation.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.dravevel.resource.resource.investigation.R;
import com.dravevel.resource.resource.investigation.TestSupport;
import com.dravevel.resource.resource.investigation.ui.EditPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EditPwdTest {
    @Test
    public void wrongCodeShowsServerMessage() throws Exception {
        StandInServer server = TestSupport.server();
        // Built without an Intent, and no code is requested first, so "000000" is never a code the
        // server issued.
        EditPwdActivity activity = Robolectric.buildActivity(EditPwdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_account)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.et_code)).setText("000000");
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("Other1");
        activity.findViewById(R.id.tvSavePwd).performClick();
        // The submit is answered asynchronously, so the test polls for the toast rather than
        // asserting right after the click.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // "Passw0rd1" is the password that logs 13800000001 in elsewhere in these tests, so
        // equality shows nothing was written.
        assertEquals("Passw0rd1", server.password("13800000001"));
        assertFalse(activity.isFinishing());
    }
}
