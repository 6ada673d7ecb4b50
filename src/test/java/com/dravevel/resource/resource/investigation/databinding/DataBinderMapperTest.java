/*
 * Checks the data binding mapper through DataBindingUtil.inflate: two app layouts must give their
 * generated Impl binding classes, while a platform layout with no binding must give null.
 */
package com.dravevel.resource.resource.investigation.databinding;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.dravevel.resource.resource.investigation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperTest {
    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    @Test
    public void mappedLayoutYieldsItsBinding() {
        // Inflated with no parent and not attached, so only the binding lookup is under test.
        assertTrue(DataBindingUtil.inflate(inflater, R.layout.fragment_work_back4, null, false) instanceof FragmentWorkBack4BindingImpl);
        assertTrue(DataBindingUtil.inflate(inflater, R.layout.activity_login, null, false) instanceof ActivityLoginBindingImpl);
    }

    @Test
    public void layoutOutsideTheMapperYieldsNone() {
        // simple_list_item_1 belongs to the platform and has no binding layout.
        assertNull(DataBindingUtil.inflate(inflater, android.R.layout.simple_list_item_1, null, false));
    }
}
