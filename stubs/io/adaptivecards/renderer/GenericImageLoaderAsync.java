package io.adaptivecards.renderer;

/**
 * Stand-in for AdaptiveCards' asynchronous image loader, handed to an online image loader.
 */
public class GenericImageLoaderAsync {
}
