package com.galvonex.qrcode;

/**
 * A QR code found in an image: its text.
 */
public class QrCodeResult {
    private final String text;

    public QrCodeResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
