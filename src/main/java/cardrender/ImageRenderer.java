package cardrender;

import io.adaptivecards.renderer.IBaseCardElementRenderer;

/**
 * The app's renderer for card images, registered with AdaptiveCards at start.
 */
public class ImageRenderer implements IBaseCardElementRenderer {

    private static final ImageRenderer INSTANCE = new ImageRenderer();

    public static ImageRenderer getInstance() {
        return INSTANCE;
    }
}
