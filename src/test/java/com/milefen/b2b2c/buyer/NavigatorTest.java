/*
 * Checks MainActivity's bottom navigation: switching tabs with their toolbar title and text
 * colour, the cart badge of the signed-in user, and back from a screen pushed inside a tab. Tab
 * switches add no back-stack entries, while uc_balance pushes one that back pops without finishing
 * the activity.
 */
package com.milefen.b2b2c.buyer;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.fragment.IndexNavigatiorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest extends ShopTest {

    private String title(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private int textColor(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void barSwitchesTabs() throws Exception {
        MainActivity activity = launch();
        // The active tab's text colour is R.color.nav_text. The index tab has it at launch and
        // loses it when another tab is chosen.
        int active = activity.getResources().getColor(R.color.nav_text);
        assertEquals(active, textColor(activity, R.id.index_text));

        tap(activity.findViewById(R.id.navigation_cart));
        assertEquals("购物车", title(activity));
        assertEquals(active, textColor(activity, R.id.cart_text));
        assertNotEquals(active, textColor(activity, R.id.index_text));

        tap(activity.findViewById(R.id.navigation_usercenter));
        assertEquals("我的", title(activity));
        // Switching tabs leaves the back stack empty.
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());

        tap(activity.findViewById(R.id.navigation_index));
        assertEquals("首页", title(activity));
        assertEquals(active, textColor(activity, R.id.index_text));
    }

    @Test
    public void badgeShowsTheCartCountOfTheSignedInUser() throws Exception {
        signIn("1", "t1");
        launch();
        // badge is a static view of IndexNavigatiorFragment; user 1's cart count of 3 shows once
        // the badge becomes visible.
        idleUntil(() -> IndexNavigatiorFragment.badge.getVisibility() == View.VISIBLE);
        assertEquals("3", IndexNavigatiorFragment.badge.getText().toString());
    }

    @Test
    public void badgeHidesWhenTheCartIsEmpty() throws Exception {
        signIn("2", "t2");
        launch();
        // A count of 5 is set first, so the wait below passes only once the badge is hidden after
        // pause and resume, with user 2 signed in.
        IndexNavigatiorFragment.setbadge(5);
        controller.pause().resume();
        idleUntil(() -> IndexNavigatiorFragment.badge.getVisibility() != View.VISIBLE);
    }

    @Test
    public void backLeavesAPushedScreenForTheTab() throws Exception {
        MainActivity activity = launch();
        tap(activity.findViewById(R.id.navigation_usercenter));
        tap(activity.findViewById(R.id.uc_balance));
        // uc_balance pushes one screen onto the back stack.
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());

        activity.onBackPressed();
        // Back pops it, returns to the user centre titled 我的 and does not finish the activity.
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
        assertEquals("我的", title(activity));
        assertFalse(activity.isFinishing());
    }
}
