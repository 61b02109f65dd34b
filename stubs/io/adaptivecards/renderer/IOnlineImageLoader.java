package io.adaptivecards.renderer;

import io.adaptivecards.renderer.http.HttpRequestResult;

import java.io.IOException;
import java.net.URISyntaxException;

/**
 * Stand-in for AdaptiveCards' hook through which the app loads card images from the network.
 */
public interface IOnlineImageLoader {

    HttpRequestResult loadOnlineImage(String url, GenericImageLoaderAsync loader) throws IOException, URISyntaxException;
}
