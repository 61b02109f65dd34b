/*
 * Immutable pair of a web view hit-test type and its extra string, made through of() or empty();
 * empty() gives type 0 with a null extra, which the long-press handler's default branch ignores,
 * so no menu appears.
 */
package com.galvonex.web.view;

public class HitTestResult {

    public interface HitTestResultProvider {

        HitTestResult getWebHitTestResult();
    }

    private int type = 0;
    private String extra;

    private HitTestResult() {
    }

    public static HitTestResult of(int type, String extra) {
        return new HitTestResult(type, extra);
    }

    public static HitTestResult empty() {
        return new HitTestResult();
    }

    public String getExtra() {
        return extra;
    }

    public int getType() {
        return type;
    }

    private HitTestResult(int type, String extra) {
        this.type = type;
        this.extra = extra;
    }
}
