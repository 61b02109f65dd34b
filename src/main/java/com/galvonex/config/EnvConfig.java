/*
 * Fixed values for the build environment and the client credentials. Each static getter returns a
 * constant string, so the environment always reads "prod" and nothing here changes at run time.
 */
package com.galvonex.config;

/**
 * The app's build environment and the client credentials that it sends to its server.
 */
public final class EnvConfig {
    public static String getEnv() {
        return "prod";
    }

    public static String getClientId() {
        return "YOUR_CLIENT_ID";
    }

    public static String getConsumerKey() {
        return "YOUR_CONSUMER_KEY";
    }

    public static String getConsumerSecret() {
        return "YOUR_CONSUMER_SECRET";
    }

    public static String getShareKey() {
        return "YOUR_SHARE_KEY";
    }

    public static String getHeaderSignature() {
        return "YOUR_HEADER_SIGNATURE";
    }

    public static String getSignature() {
        return "YOUR_SIGNATURE";
    }

    public static String getEncryptKey() {
        return "YOUR_ENCRYPT_KEY";
    }
}
