package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

/**
 * The answer to {@link AdminListRequest}: the administrators' open ids, comma-separated.
 */
public class AdminListResponse extends BaseResponse2 {
    public String adminOpenIds;

    @Override
    protected void decode(String data) throws Exception {
        adminOpenIds = getString(new JSONObject(data), "adminOpenIds");
    }
}
