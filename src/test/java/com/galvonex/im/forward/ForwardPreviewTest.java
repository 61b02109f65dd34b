/*
 * Opens the forward dialog on a bare activity for one group target and reads what its preview area
 * shows for the message passed as ShareMsg. A text message must preview as its sender and content.
 * A picture message must show a thumbnail whose tap opens the full picture screen with the file
 * path.
 */
package com.galvonex.im.forward;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.ui.activity.SinglePicturePreviewActivity;
import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import bo.ForwardTarget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The forward dialog previews the message it forwards: a text as its summary, a picture as its thumbnail that opens whole. */
@RunWith(RobolectricTestRunner.class)
public class ForwardPreviewTest {

    /**
     * Builds the dialog for a single group named Team and returns only its preview container, so
     * each call gets a fresh dialog for the given item.
     */
    private static FrameLayout preview(Activity activity, SendMessageItem item) {
        Group group = new Group();
        group.groupName = "Team";
        ForwardDialog dialog = ForwardDialogs.showForward(activity, Collections.<ForwardTarget>singletonList(group),
                new Intent().putExtra("ShareMsg", item), 1, null);
        FrameLayout container = dialog.findViewById(R.id.forward_dialog_preview);
        // Robolectric runs no real layout pass, so the container is measured at exactly 400 px
        // wide and at most 800 px tall, then laid out at that size; this gives the preview views
        // bounds before they are read or clicked.
        container.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        container.layout(0, 0, 400, container.getMeasuredHeight());
        return container;
    }

    @Test
    public void previewsATextAndAPicture() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SendMessageItem text = new SendMessageItem();
        text.msgType = 2;
        text.content = "See you at ten";
        text.forwardPersonName = "Bob";
        // The summary joins forwardPersonName and content with a colon and no space: Bob and See
        // you at ten give Bob:See you at ten.
        assertEquals("Bob:See you at ten", ((TextView) preview(activity, text).findViewById(R.id.forward_content_item)).getText().toString());

        // A real 40 by 20 PNG is written to the cache directory so that localPath names an
        // existing picture file.
        File file = new File(activity.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SendMessageItem picture = new SendMessageItem();
        picture.msgType = 4;
        picture.localPath = file.getPath();
        // The thumbnail's tap starts the preview from the host activity, so the started intent is
        // read from that activity's shadow, with the local path as the path extra.
        preview(activity, picture).findViewById(R.id.forward_image_item).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SinglePicturePreviewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(file.getPath(), started.getStringExtra("path"));
    }
}
