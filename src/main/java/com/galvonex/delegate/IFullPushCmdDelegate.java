package com.galvonex.delegate;

/**
 * Handles a fullPush command; true when it took it.
 */
public interface IFullPushCmdDelegate {

    boolean parseFullPushCmd(String type, String jsonObjectStr);
}
