package qrcode;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * Hears the QR code image made from a text, on the main thread.
 */
public interface QrCodeCallback {
    void onSuccess(@NonNull Bitmap bitmap);

    void onFailure(@NonNull Exception e);
}
