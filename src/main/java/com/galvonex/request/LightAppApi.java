package com.galvonex.request;

/**
 * Paths of the light-app server API.
 */
public class LightAppApi {
    /**
     * Gives the URL under which an app opens (params appId, urlParam, deviceType).
     */
    public static String accessPath() {
        return "/openaccess/lightapp/getAccessUrl";
    }
}
