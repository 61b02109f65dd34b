package com.melvenix.android.util;

import android.text.TextUtils;

import server.ServerConfig;

/**
 * The URLs of the server's APIs; paths come with or without a leading "/".
 */
public final class UrlUtils {
    public static String buildUrl(String path) {
        return buildUrlWithHost(path, null);
    }

    /**
     * The URL at another host (e.g. a mixed-cloud file server), or at the app's host when it is
     * empty.
     */
    public static String buildUrlWithHost(String path, String host) {
        String base = ServerConfig.baseUrl(TextUtils.isEmpty(host) ? ServerConfig.host : host);
        return base + (path.startsWith("/") ? path : "/" + path);
    }
}
