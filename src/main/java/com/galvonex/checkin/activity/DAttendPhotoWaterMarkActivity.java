/*
 * Turns a check-in photo upright, stamps it with the server clock's time and an optional business
 * label, and shows it with a confirm button. On confirm it writes the photo as a JPEG and returns
 * it to the caller. start launches the screen for a result with the photo in the intent; onCreate
 * builds the marked bitmap once, and save later compresses that same bitmap. If the photo cannot
 * be read, the screen closes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvonex.utils.BackgroundRunner;
import com.galvonex.utils.StoragePaths;
import com.melvenix.android.domain.ImageUrl;
import com.ten.cyzj.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import hr.ServerTimeManager;

/**
 * Shows a check-in photo turned upright with its watermark (the server's time and the business)
 * drawn at the bottom; confirming saves the marked photo beside the app's photos and returns it
 * as "extra_sign_watermark_photo_source".
 */
public class DAttendPhotoWaterMarkActivity extends Activity {
    /**
     * The stamped bitmap built in onCreate; save writes exactly this bitmap.
     */
    private Bitmap marked;
    /**
     * The photo passed in; save reuses its original path for the returned ImageUrl.
     */
    private ImageUrl source;

    /**
     * The caller receives the marked photo in onActivityResult under requestCode.
     */
    public static void start(Activity activity, int photoType, String bizType, ImageUrl source, int requestCode) {
        Intent intent = new Intent(activity, DAttendPhotoWaterMarkActivity.class);
        intent.putExtra("photo_type", photoType);
        intent.putExtra("biz_type", bizType);
        intent.putExtra("photo_source", source);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = (ImageUrl) getIntent().getSerializableExtra("photo_source");
        // A missing extra and an undecodable file both give null, and either one closes the screen
        // below.
        Bitmap photo = source == null ? null : BitmapFactory.decodeFile(source.getOriginalUrl());
        if (photo == null) {
            finish();
            return;
        }
        // The intent's biz_type decides whether a second text line is drawn; null draws only the
        // time.
        marked = mark(photo, source.getRotateDegree(), getIntent().getStringExtra("biz_type"));
        FrameLayout root = new FrameLayout(this);
        ImageView image = new ImageView(this);
        image.setImageBitmap(marked);
        root.addView(image);
        Button confirm = new Button(this);
        confirm.setId(R.id.btn_watermark_confirm);
        confirm.setText(R.string.checkin_watermark_confirm);
        confirm.setOnClickListener(v -> save());
        root.addView(confirm, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setContentView(root);
    }

    private static Bitmap mark(Bitmap photo, int rotateDegree, String bizType) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateDegree);
        // Rotates by the source's stored degree, then copies to a mutable ARGB_8888 bitmap so the
        // Canvas can draw onto it.
        Bitmap upright = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(upright);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        // Text size is one twentieth of the upright width, but never below 12px: a 1080px-wide
        // photo gets 54px, and a 200px-wide one gets 12.
        paint.setTextSize(Math.max(12, upright.getWidth() / 20f));
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date(ServerTimeManager.getInstance().getServerTime()));
        // Line height is 1.3 times the text size, so 54px text gives 70.2px lines.
        float line = paint.getTextSize() * 1.3f;
        // With a label, the time sits 1.5 lines above the bottom and the label half a line above
        // it; without a label, the time takes the half-line spot. For a 1920px-tall photo with
        // 70.2px lines, the time's baseline is at 1814.7 and the label's at 1884.9, both at x
        // 35.1.
        canvas.drawText(time, line / 2, upright.getHeight() - line * (bizType == null ? 0.5f : 1.5f), paint);
        if (bizType != null) {
            canvas.drawText(bizType, line / 2, upright.getHeight() - line / 2, paint);
        }
        return upright;
    }

    private void save() {
        // The file goes in the app's photo directory under a generated name.
        File file = new File(StoragePaths.getPhotoDir(), BackgroundRunner.createFileName(null));
        try (FileOutputStream out = new FileOutputStream(file)) {
            marked.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            // Any failure while writing returns RESULT_CANCELED and closes, so the caller never
            // receives the new path.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The result keeps the original path as its original URL and carries the marked file's
        // path as its thumb URL.
        ImageUrl result = new ImageUrl(source.getOriginalUrl());
        result.setThumbUrl(file.getAbsolutePath());
        setResult(RESULT_OK, new Intent().putExtra("extra_sign_watermark_photo_source", result));
        finish();
    }
}
