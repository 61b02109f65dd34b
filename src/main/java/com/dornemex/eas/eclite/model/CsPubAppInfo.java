package com.dornemex.eas.eclite.model;

/**
 * The service account behind an app, as the server gives it: whether the app uses it
 * (fUseService 1) and its id; the account's person is filled in once loaded.
 */
public class CsPubAppInfo {
    public int fUseService;
    public String fSerPubID;
    public PersonDetail fSerPubPersonDetail;
}
