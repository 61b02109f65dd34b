package qrcode;

/**
 * The texts of the QR codes found in one image.
 */
public class QrResult {
    private final String[] results;

    public QrResult(String[] results) {
        this.results = results;
    }

    public String[] getResults() {
        return results;
    }
}
