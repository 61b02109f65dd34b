package com.galvonex.newappcenter.data;

/**
 * Who may open a light app, as GetOpenAppAuthRequest reads it from the server (Gson).
 */
public class AppPermissionEntity {
}
