package app.qrcode;

import android.content.Intent;
import android.view.View;

import ui.QrCodeShareView;

/**
 * The QR share screen's presenter: the invitation, personal or group QR code that the intent
 * names, its validity and switch, and sharing or saving the code's picture.
 */
public interface QrCodeShareContract {
    void setView(QrCodeShareView view);

    void setIntent(Intent intent);

    void start();

    String[] parseQrInfo(String displayText);

    void updateQrCode(String networkId, int status);

    void shareQrCode(View view, int type);

    void shareQrImage(View view, int type);

    void saveQrImage(View view, int type);
}
