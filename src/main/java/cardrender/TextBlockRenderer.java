package cardrender;

import io.adaptivecards.renderer.IBaseCardElementRenderer;

/**
 * The app's renderer for card text blocks, registered with AdaptiveCards at start.
 */
public class TextBlockRenderer implements IBaseCardElementRenderer {

    private static final TextBlockRenderer INSTANCE = new TextBlockRenderer();

    public static TextBlockRenderer getInstance() {
        return INSTANCE;
    }
}
