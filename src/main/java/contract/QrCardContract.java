package contract;

import android.content.Intent;
import android.view.View;

import app.contacts.callback.PersonInfoCallback;

/**
 * The business-card screen's presenter: fills the card and its QR code, the card's menu, and
 * sharing the card to WeChat or into a chat.
 */
public interface QrCardContract {
    void start();

    void setView(PersonInfoCallback view);

    void showMenu(View anchor);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void shareQrToWeChat(View qrView);

    void shareQrImage(View qrView);
}
