/*
 * Launches the app once and checks what start-up leaves behind. This covers the application
 * instance, the payment test constant copied from resources, a registration id saved in the user
 * preferences, and the home tab's views under its toolbar title.
 */
package com.milefen.b2b2c.buyer;

import android.content.Context;
import android.support.v7.widget.Toolbar;

import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ShopTest {

    @Test
    public void appStartsOnTheHomeTab() throws Exception {
        MainActivity activity = launch();

        assertSame(context(), MyApplication.instance);
        assertEquals(context().getString(R.string.uppaytest_contants), AppConfig.uppayTestConstant);
        // Only the key's presence is checked, never its value.
        assertTrue(context().getSharedPreferences("user", Context.MODE_PRIVATE).contains("registrationID"));
        assertNotNull(activity.findViewById(R.id.index_top));
        assertNotNull(activity.findViewById(R.id.navigation_index));
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals("首页", toolbar.getTitle());
    }
}
