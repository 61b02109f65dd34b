package com.galvonex.scan.callback;

/**
 * Told of a scan: its start, then what it found (a QrCodeResult) or why it failed.
 */
public interface ScanCallback {
    void onStart();

    void onSuccess(int resultCode, Object data);

    void onFail(String msg);
}
