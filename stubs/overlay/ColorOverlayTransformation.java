package overlay;

import android.content.Context;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;

/**
 * A colour laid over an image, under the app build's name, handed on to glide-transformations'
 * colour filter.
 */
public class ColorOverlayTransformation extends ColorFilterTransformation {
    public ColorOverlayTransformation(Context context, int color) {
        super(color);
    }
}
