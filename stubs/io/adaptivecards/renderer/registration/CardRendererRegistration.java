package io.adaptivecards.renderer.registration;

import io.adaptivecards.renderer.IBaseCardElementRenderer;
import io.adaptivecards.renderer.IOnlineImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for AdaptiveCards' renderer registration: it keeps the app's image loader and its
 * renderers by element type, for the native renderer that is not here.
 */
public class CardRendererRegistration {

    private static final CardRendererRegistration INSTANCE = new CardRendererRegistration();

    private final Map<String, IBaseCardElementRenderer> renderers = new HashMap<>();
    private IOnlineImageLoader onlineImageLoader;

    public static CardRendererRegistration getInstance() {
        return INSTANCE;
    }

    public void registerOnlineImageLoader(IOnlineImageLoader loader) {
        onlineImageLoader = loader;
    }

    public void registerRenderer(String elementType, IBaseCardElementRenderer renderer) {
        renderers.put(elementType, renderer);
    }
}
