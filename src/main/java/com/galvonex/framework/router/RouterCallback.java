package com.galvonex.framework.router;

/**
 * The answer of a screen opened through Router: whether it went well, and what it handed back.
 */
public interface RouterCallback {

    void onResult(boolean resultOk, Object param);

    void onProgress(Object progress);
}
