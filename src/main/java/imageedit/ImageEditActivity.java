/*
 * Shows the picture from the IMAGE_PATH extra above a single Done button, in a layout built in
 * code. Done saves as PNG when IMAGE_SAVE_PATH ends in .png and as JPEG otherwise. It sets
 * RESULT_OK only when the save succeeds. The screen finishes after Done either way, so a failed
 * save reaches the caller as a cancel.
 */
package imageedit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ten.cyzj.R;

import java.io.File;

import files.BitmapFileUtils;

/**
 * The image editor, a plain screen (the app lacks its drawing tools): it shows the picture, and
 * Done saves it to IMAGE_SAVE_PATH and hands back IMAGE_URI and IMAGE_SAVE_PATH; back cancels.
 */
public class ImageEditActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // decodeFile gives null for a missing or unreadable file. The image then stays empty and
        // Done skips saving.
        final Bitmap picture = BitmapFactory.decodeFile(getIntent().getStringExtra("IMAGE_PATH"));
        final String savePath = getIntent().getStringExtra("IMAGE_SAVE_PATH");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(picture);
        // A height of 0 with weight 1 gives the image all the space the button leaves.
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setId(R.id.btn_image_edit_done);
        done.setText(R.string.image_edit_done);
        done.setOnClickListener(v -> {
            if (picture != null && BitmapFileUtils.saveBitmap(picture, savePath,
                    savePath.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, false)) {
                setResult(RESULT_OK, new Intent().putExtra("IMAGE_URI", Uri.fromFile(new File(savePath)))
                        .putExtra("IMAGE_SAVE_PATH", savePath));
            }
            finish();
        });
        root.addView(done);
        setContentView(root);
    }
}
