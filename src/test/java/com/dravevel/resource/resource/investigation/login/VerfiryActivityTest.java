/*
 * Checks the picture code screen on its own. The Code singleton holds the current code: a match in
 * any letter case finishes the activity with result 2001, and a wrong entry shows an error toast,
 * keeps the activity open and draws a new code.
 */
package com.dravevel.resource.resource.investigation.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dravevel.resource.resource.investigation.R;
import com.dravevel.resource.resource.investigation.newweb.VerfiryActivity;
import com.dravevel.resource.resource.investigation.web.Code;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerfiryActivityTest {
    @Test
    public void matchingTextIgnoringCaseReturns2001() {
        VerfiryActivity activity = Robolectric.buildActivity(VerfiryActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_code)).setText(Code.getInstance().getCode().toUpperCase());
        activity.findViewById(R.id.btn_sure).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(2001, shadowOf(activity).getResultCode());
    }

    @Test
    public void wrongTextSaysSoAndDrawsANewCode() {
        VerfiryActivity activity = Robolectric.buildActivity(VerfiryActivity.class).setup().get();
        // Kept to compare with the code after the failed try.
        String first = Code.getInstance().getCode();
        ((EditText) activity.findViewById(R.id.et_code)).setText("?");
        activity.findViewById(R.id.btn_sure).performClick();
        // A wrong entry must keep the screen open, so the user can try again with the new code.
        assertFalse(activity.isFinishing());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNotEquals(first, Code.getInstance().getCode()); // may rarely repeat: 1 in 55^4
    }
}
