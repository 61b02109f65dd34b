package images;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cb.WatermarkInfo;
import image.BitmapUtils;
import common.MediaScanner;

/**
 * The pictures that pages take and pick, as the light app keeps them: made smaller as JPEGs in a
 * folder, with the watermark's lines drawn on where one is given.
 */
public class ImageFileUtils {
    private static final int MAX_SIDE = 1280;

    /** A smaller JPEG copy of the picture in the folder; its path. */
    public static String compress(String path, String dir) {
        return compressWithWatermark(path, dir, null);
    }

    /** A smaller JPEG copy of the picture in the folder, with the watermark at its foot when given; its path. */
    public static String compressWithWatermark(String path, String dir, WatermarkInfo watermark) {
        Bitmap picture = BitmapUtils.decodeSampled(path, MAX_SIDE);
        if (picture == null) {
            throw new IllegalArgumentException("not a picture: " + path);
        }
        if (watermark != null) {
            picture = picture.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(picture);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setShadowLayer(2, 1, 1, Color.BLACK);
            paint.setTextSize(Math.max(12, picture.getWidth() / 24f));
            String[] lines = {watermark.getUserName(), watermark.getTime(), watermark.getAddress()};
            float y = picture.getHeight() - paint.getTextSize() * lines.length;
            for (String line : lines) {
                if (line != null && !line.isEmpty()) {
                    canvas.drawText(line, paint.getTextSize() / 2, y, paint);
                }
                y += paint.getTextSize() * 1.2f;
            }
        }
        File out = new File(dir, toImageName(new File(path).getName().replaceFirst("\\.[^.]*$", "")));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 85, stream);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.getAbsolutePath();
    }

    /** The name as a JPEG's file name. */
    public static String toImageName(String name) {
        return name.endsWith(".jpg") ? name : name + ".jpg";
    }

    /** Tells the gallery of a new picture; the watermark is already drawn on it. */
    public static void scanFile(String path, String mimeType, WatermarkInfo watermark) {
        MediaScanner.scanFile(path, mimeType);
    }
}
