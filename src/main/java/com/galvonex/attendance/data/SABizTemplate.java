package com.galvonex.attendance.data;

import com.galvonex.request.IProguardKeeper;

/**
 * An approval form template of the cloud flow (filled from the server's JSON): the app that holds
 * it, the template's code and its title.
 */
public class SABizTemplate implements IProguardKeeper {
    public String appId;
    public String codeId;
    public String title;
}
