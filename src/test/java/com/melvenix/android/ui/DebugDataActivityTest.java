/*
 * Opens DebugDataActivity and reads the text of tv_data, checking its first three build lines and
 * that a ConsumerKey line follows later.
 */
package com.melvenix.android.ui;

import android.app.Activity;
import android.widget.TextView;

import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DebugDataActivityTest {

    /** The page lists the build's values, one "Name:value" a line. */
    @Test
    public void listsTheBuildValues() {
        Activity activity = Robolectric.buildActivity(DebugDataActivity.class).setup().get();
        String text = ((TextView) activity.findViewById(R.id.tv_data)).getText().toString();
        // The Channel value is empty here, so the BuildTime line comes straight after "Channel:".
        assertTrue(text, text.startsWith("Channel:\nBuildTime:2023020818\nBuildCount:30878"));
        assertTrue(text, text.contains("\nConsumerKey:"));
    }
}
