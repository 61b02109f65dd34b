package ru.truba.touchgallery.integration;

import com.bumptech.glide.signature.ObjectKey;

import common.ResourceUtils;
import ru.truba.touchgallery.util.CacheCallback;

/** Drops an image, by the key it is cached under, from the disk cache that GlideConfiguration sets up. */
final class GlideCacheManager {

    static void remove(String key, CacheCallback callback) {
        delete(key);
    }

    static void delete(String key) {
        GlideConfiguration.getDiskCache(ResourceUtils.getContext()).delete(new ObjectKey(key));
    }
}
