package io.adaptivecards.objectmodel;

/**
 * Stand-in for AdaptiveCards' element types (the real object model is a native library); only the
 * types the app registers renderers for.
 */
public enum CardElementType {
    TextBlock,
    Image
}
