package com.business.goter.activity;

import static org.junit.Assert.assertNotNull;

import com.business.goter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatmPaymentActivityTest {

    @Test
    public void screenOpensWithItsViews() {
        MatmPaymentActivity activity = Robolectric.buildActivity(MatmPaymentActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.unsettleTv));
        assertNotNull(activity.findViewById(R.id.CW));
    }
}
