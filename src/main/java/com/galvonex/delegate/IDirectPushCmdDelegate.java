package com.galvonex.delegate;

import org.json.JSONObject;

/**
 * Handles a directPush command; true when it took it.
 */
public interface IDirectPushCmdDelegate {

    boolean parseDirectPushCmd(String type, JSONObject jsonObject);
}
