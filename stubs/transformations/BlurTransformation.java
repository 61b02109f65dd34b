package transformations;

import android.content.Context;

/**
 * The image transformations' blur under the app build's name, handed on to glide-transformations.
 */
public class BlurTransformation extends jp.wasabeef.glide.transformations.BlurTransformation {
    public BlurTransformation(Context context, int radius) {
        super(radius);
    }
}
