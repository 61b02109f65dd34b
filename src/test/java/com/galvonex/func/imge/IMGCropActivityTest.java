/*
 * Writes a 400 by 200 PNG, opens the crop screen on it with a 1.5 aspect ratio and a 150 by 150
 * maximum, presses Done, and reads the ActivityResult the screen returns in its result intent. On
 * success the result carries code 97 with the crop's offsets, and the JPEG file is written. When
 * the input file is missing, it carries code 96 with the FileNotFoundException. cropOnDone builds
 * a fresh screen each time, so the two runs share only the target file.
 */
package com.galvonex.func.imge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.ViewGroup;

import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import cropping.ActivityResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The crop screen: Done writes the centred crop of the ratio, scaled to the maximum size, or hands back the error. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IMGCropActivityTest {

    private static ActivityResult cropOnDone(File source, File target) {
        Intent intent = new Intent().putExtra("com.galvonex.func.imageedit.InputUri", Uri.fromFile(source))
                .putExtra("com.galvonex.func.imageedit.OutputUri", Uri.fromFile(target))
                .putExtra("com.galvonex.func.imageedit.CropAspectRatio", 1.5f)
                .putExtra("com.galvonex.func.imageedit.ImageWidth", 150)
                .putExtra("com.galvonex.func.imageedit.ImageHeight", 150);
        IMGCropActivity screen = Robolectric.buildActivity(IMGCropActivity.class, intent).setup().get();
        // Done is reached by position: the second child of the crop view's parent holds the
        // buttons, and Done is its third child. A change in that layout would move the click.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.ucrop).getParent()).getChildAt(1);
        buttons.getChildAt(2).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getParcelableExtra("com.galvonex.func.imageedit.OutputData");
    }

    @Test
    public void doneWritesTheCropOrHandsBackTheError() throws Exception {
        File source = File.createTempFile("crop", ".png"), target = File.createTempFile("crop", ".jpg");
        source.deleteOnExit();
        target.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The centred 1.5 crop of a 400 by 200 image keeps the full height: its width is 200 × 1.5
        // = 300, and its offset is (400 − 300) / 2 = 50.
        ActivityResult crop = cropOnDone(source, target);
        assertEquals(97, crop.code);
        assertEquals(50, crop.data.getIntExtra("com.galvonex.func.imageedit.OffsetX", -1));
        // Fitting 300 by 200 into 150 by 150 halves it, giving 150 by 100.
        Bitmap written = BitmapFactory.decodeFile(target.getPath());
        assertEquals(150, written.getWidth());
        assertEquals(100, written.getHeight());

        // The missing source still finishes with RESULT_OK; the failure shows only in the code and
        // the error extra.
        ActivityResult error = cropOnDone(new File(source.getParent(), "missing.png"), target);
        assertEquals(96, error.code);
        assertTrue(error.data.getSerializableExtra("com.galvonex.func.imageedit.Error") instanceof java.io.FileNotFoundException);
    }
}
