package qrcode;

import androidx.annotation.NonNull;

/**
 * Told of the QR codes found in an image, or that there is none.
 */
public interface QrCallback {
    void onDecoded(@NonNull QrResult qrResult);

    default void onNotFound() {
    }
}
