package com.galvonex.android.service;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * The app's runtime state (keys, signed-in user, team settings, user agent) as seen by the
 * modules, served by the locator under the name "runtime".
 */
public interface IRuntimeService {

    String consumerKey();

    String consumerSecret();

    String contactJson();

    String eid();

    String headerSignature();

    String host();

    boolean isMixedCloud();

    String networkId();

    String oid();

    String openToken();

    <T> T teamParams(@NonNull String key, T defaultValue);

    Object teamParams(@NonNull String key, Class type);

    String userAgent();

    String userHeadUrl();

    String userId();

    JSONObject userInfos();

    String userName();

    String jobNo();

    boolean debugAble();
}
