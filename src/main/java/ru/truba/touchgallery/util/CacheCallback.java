package ru.truba.touchgallery.util;

/** Told of the removal of a cached image (GlideConfiguration.removeFromCache). */
public interface CacheCallback {
}
