/*
 * Checks the category tab and the group-buying screen against the stub category data: choosing a
 * top class in one list replaces the sub-classes shown in the other.
 */
package com.milefen.b2b2c.buyer;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.models.CategoryData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GoodsClassTest extends ShopTest {

    private String title(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** Taps row position of a class list as a person would. */
    private void tapRow(ListView list, int position) {
        // Builds a fresh row view from the adapter and taps its relativeLayout, whose own listener
        // handles the choice; the built view is never attached to the list.
        tap(list.getAdapter().getView(position, null, list).findViewById(R.id.relativeLayout));
    }

    @Test
    public void categoriesShowTheChosenClassesSubClasses() throws Exception {
        MainActivity activity = launch();
        tap(activity.findViewById(R.id.navigation_sort));
        assertEquals("分类", title(activity));
        ListView types = (ListView) activity.findViewById(R.id.goods_type_list);
        ListAdapter grid = ((ListView) activity.findViewById(R.id.goods_grid_list)).getAdapter();
        // The grid adapter was read before loading, so the counts below rely on the same adapter
        // being refilled, not replaced.
        idleUntil(() -> types.getAdapter().getCount() == 3);
        // The first class is chosen from the start and has two sub-classes, with 茶叶 first.
        assertEquals(2, grid.getCount());
        assertEquals("茶叶", ((CategoryData) grid.getItem(0)).getName());

        tapRow(types, 1);
        assertEquals(1, grid.getCount());
        View group = grid.getView(0, null, null);
        assertEquals("户外装备", ((TextView) group.findViewById(R.id.tvName)).getText().toString());
        // a class's goods list is not in this app: its cell opens the construction screen
        View cell = ((ViewGroup) ((ViewGroup) group.findViewById(R.id.linearLayout)).getChildAt(0)).getChildAt(0);
        tap(cell);
        assertEquals("建设中", title(activity));
    }

    @Test
    public void groupShoppingListsTheSubClassesOfTheChosenClass() throws Exception {
        MainActivity activity = launch();
        tap(activity.findViewById(R.id.index_group));
        assertEquals("团购", title(activity));
        ListView classes = (ListView) activity.findViewById(R.id.group_class_list);
        ListView subClasses = (ListView) activity.findViewById(R.id.group_sub_class_list);
        // A non-null sub-class adapter is taken to mean the classes have loaded.
        idleUntil(() -> subClasses.getAdapter() != null);
        assertEquals(3, classes.getAdapter().getCount());
        assertEquals(2, subClasses.getAdapter().getCount());

        tapRow(classes, 1);
        assertEquals(1, subClasses.getAdapter().getCount());
        // Each sub-class row view is a TextView of its own.
        TextView sub = (TextView) subClasses.getAdapter().getView(0, null, subClasses);
        assertEquals("户外装备", sub.getText().toString());
    }
}
