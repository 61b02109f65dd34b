package transformations;

import android.content.Context;

/**
 * The image transformations' rounded corners under the app build's name, handed on to
 * glide-transformations.
 */
public class RoundedCornersTransformation extends jp.wasabeef.glide.transformations.RoundedCornersTransformation {
    public enum CornerType {
        ALL
    }

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(radius, margin, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.valueOf(cornerType.name()));
    }
}
