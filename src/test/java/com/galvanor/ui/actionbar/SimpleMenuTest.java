package com.galvanor.ui.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.galvanor.search.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SimpleMenuTest {

    /** Shows two of the app menu's items, the way each screen shows its own subset. */
    public static class TwoItemActivity extends Activity {
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            getMenuInflater().inflate(R.menu.whitepagessearch_menu, menu);
            menu.findItem(R.id.menu_help_item).setVisible(true);
            menu.findItem(R.id.menu_about_item).setVisible(true);
            return true;
        }
    }

    /** The items IcsActionBar reads back for its drop menu are those the screen made visible. */
    @Test
    public void keepsTheInflatedItemsAndTheVisibilityTheScreenSet() {
        Activity activity = Robolectric.buildActivity(TwoItemActivity.class).setup().get();
        SimpleMenu menu = new SimpleMenu(activity);
        activity.onCreatePanelMenu(0, menu);
        activity.onPrepareOptionsMenu(menu);

        HashSet<Integer> visible = new HashSet<Integer>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                visible.add(item.getItemId());
                assertFalse(item.getTitle().toString().isEmpty());
            }
        }
        assertEquals(new HashSet<Integer>(Arrays.asList(R.id.menu_help_item, R.id.menu_about_item)), visible);
        assertFalse(menu.findItem(R.id.menu_home_item).isVisible());
    }
}
