/*
 * Seeds AppPrefs with the "group_apps" JSON, opens GroupAppActivity and lays out its list by hand.
 * It then checks the title bar's manage button text and that each kept app becomes one row in JSON
 * order.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPrefs;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GroupAppActivityTest {

    /** The groups' kept apps are listed under the title and its manage button. */
    @Test
    public void listsTheGroupsApps() {
        // Two apps are stored under a single key, and both are expected as rows in this order.
        AppPrefs.getInstance().putString("group_apps", "{\"2\":[{\"appName\":\"Vote\"},{\"appName\":\"Notes\"}]}");
        Activity activity = Robolectric.buildActivity(GroupAppActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // RecyclerView only creates item views when it is laid out, so the list is measured and
        // laid out with enough room for both rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        assertEquals("Manage", ((TextView) activity.findViewById(R.id.titlebar_btn_popup)).getText().toString());
        assertEquals(2, list.getChildCount());
        // The second row shows Notes, so the row order follows the stored array.
        assertEquals("Notes", ((TextView) list.getChildAt(1)).getText().toString());
    }
}
