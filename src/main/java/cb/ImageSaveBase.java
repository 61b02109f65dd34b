/*
 * Shrinks a picture file so its longer side fits maxSide, stamps up to three watermark lines at
 * its bottom, and writes it as JPEG at quality 90, returning the new path or null when decoding or
 * writing fails.
 */
package cb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a picture scaled down to a longest side, with its watermark lines drawn at the bottom.
 */
public class ImageSaveBase {

    /**
     * Returns the saved file's path (prefix plus time, JPEG, in the given directory), or null when
     * the source can't be read or written.
     */
    protected static String saveBitmap(int maxSide, String sourcePath, String dir, String prefix, String suffix, WatermarkInfo watermark) {
        Bitmap source = BitmapFactory.decodeFile(sourcePath);
        if (source == null) {
            return null;
        }
        // Scale is capped at 1, so small pictures are never enlarged; e.g. 4000x3000 with maxSide
        // 1600 gives 0.4, so 1600x1200.
        float scale = Math.min(1f, maxSide / (float) Math.max(source.getWidth(), source.getHeight()));
        // Each side is at least 1 pixel; the mutable ARGB_8888 copy is what lets a Canvas draw on
        // it.
        Bitmap picture = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true).copy(Bitmap.Config.ARGB_8888, true);
        if (watermark != null) {
            Canvas canvas = new Canvas(picture);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setShadowLayer(2, 1, 1, Color.BLACK);
            // Line height is a 24th of the width, at least 12 px; e.g. 1600 wide gives about 66.7,
            // text size about 53.3.
            float line = Math.max(12, picture.getWidth() / 24f);
            paint.setTextSize(line * 0.8f);
            float y = picture.getHeight() - line / 2;
            // Lines are drawn bottom up: watermark text lowest, user name highest; an empty or
            // null one takes no line.
            for (String text : new String[]{watermark.getWatermarkText(), watermark.getSubtitle(), watermark.getUserName()}) {
                if (!TextUtils.isEmpty(text)) {
                    canvas.drawText(text, line / 2, y, paint);
                    y -= line;
                }
            }
        }
        // A null suffix becomes ".jpg"; the data is JPEG whatever the suffix.
        File out = new File(dir, prefix + System.currentTimeMillis() + (suffix == null ? ".jpg" : suffix));
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            return null;
        }
        return out.getAbsolutePath();
    }
}
