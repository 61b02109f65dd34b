package com.melvenix.android.domain;

/**
 * A company's QR code as the server gives it: its content (url), the server's text about it, and
 * the time (ms) it is valid until (timeline).
 */
public class QrCodeInfo {
    public String url;
    public String description;
    public String timeline;
}
