package com.galvonex.delegate;

import org.json.JSONObject;

/**
 * Reads its own settings from the server's team (gray-release) parameters.
 */
public interface IGrayParamsDelegate {

    void parseGrayParams(JSONObject jsonObject);
}
