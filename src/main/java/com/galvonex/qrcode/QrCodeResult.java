package com.galvonex.qrcode;

/**
 * A QR code: its text (found in an image, or the code the server issued), and for an issued code
 * the days it stays valid, when it expires (ms) and the server's text when it is not valid.
 */
public class QrCodeResult {
    private final String text;
    private int validDays;
    private long expireTime;
    private String desc;

    public QrCodeResult(String text) {
        this.text = text;
    }

    public QrCodeResult(String text, int validDays, long expireTime, String desc) {
        this.text = text;
        this.validDays = validDays;
        this.expireTime = expireTime;
        this.desc = desc;
    }

    public String getText() {
        return text;
    }

    public int getValidDays() {
        return validDays;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getDesc() {
        return desc;
    }
}
