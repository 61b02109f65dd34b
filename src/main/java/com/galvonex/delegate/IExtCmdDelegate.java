package com.galvonex.delegate;

import org.json.JSONObject;

/**
 * Handles a system command of an extSystemMsg push; true when it took it.
 */
public interface IExtCmdDelegate {

    boolean parseExtCmd(String cmd, long updateTime, JSONObject jsonObject);
}
