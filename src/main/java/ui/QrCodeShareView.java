package ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

import app.qrcode.QrCodeSharePresenter;
import config.CloudConfig;
import image.ImageLoader;

/**
 * The QR share screen that QrCodeSharePresenter fills: the company's invitation (extra
 * intent_is_from_invite_qrcode), the user's own (intent_is_from_person_qrcode) or a group's
 * (intent_groupId) QR code with its header, text and validity. Its buttons share (to WeChat, or save
 * where the presenter says so), save to the gallery, send into a chat, load the code again, and stop
 * or start the code.
 */
public class QrCodeShareView extends SwipeBackActivity {
    private QrCodeSharePresenter presenter;
    private int shareType;
    private int actionType;
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qr_share);
        presenter = new QrCodeSharePresenter(this);
        presenter.setView(this);
        presenter.setIntent(getIntent());
        findViewById(R.id.qr_share_button).setOnClickListener(v -> {
            if (shareType == 3) {
                presenter.saveQrImage(findViewById(R.id.qr_share_card), 1);
            } else {
                presenter.shareQrImage(findViewById(R.id.qr_share_card), actionType == 2 ? 1 : 0);
            }
        });
        findViewById(R.id.qr_share_save).setOnClickListener(v -> presenter.saveQrImage(findViewById(R.id.qr_share_card), 1));
        findViewById(R.id.qr_share_forward).setOnClickListener(v -> presenter.shareQrCode(findViewById(R.id.qr_share_card), actionType));
        findViewById(R.id.qr_share_refresh).setOnClickListener(v -> presenter.start());
        findViewById(R.id.qr_share_switch).setOnClickListener(v ->
                presenter.updateQrCode(CloudConfig.getInstance().getDefaultNetworkId(), status == -1 ? 0 : -1));
        presenter.start();
    }

    public void setHeader(String photoUrl, String title, String subtitle) {
        ImageLoader.loadAvatar(this, photoUrl, findViewById(R.id.qr_share_avatar), R.drawable.common_img_people, true);
        ((TextView) findViewById(R.id.qr_share_title)).setText(title);
        ((TextView) findViewById(R.id.qr_share_subtitle)).setText(subtitle);
    }

    /** The share button's text and what it does: 3 saves, else shares to WeChat. */
    public void setShareButton(String text, int type) {
        ((Button) findViewById(R.id.qr_share_button)).setText(text);
        shareType = type;
    }

    /** 1 a company group, 2 an external group, 3 the user's own code, 4 the company's invitation. */
    public void setActionType(int type) {
        actionType = type;
    }

    public void setDescription(String text) {
        ((TextView) findViewById(R.id.qr_share_description)).setText(text);
    }

    /** The code's validity; a status of -1 (no longer valid) shows it in red and offers to start it. */
    public void setValidity(String text, int qrStatus) {
        TextView validity = findViewById(R.id.qr_share_validity);
        validity.setText(text);
        validity.setTextColor(qrStatus == -1 ? Color.RED : Color.DKGRAY);
        setStatus(qrStatus);
    }

    /** The code's status: -1 stopped, else in use. */
    public void setStatus(int status) {
        this.status = status;
        ((Button) findViewById(R.id.qr_share_switch)).setText(status == -1 ? R.string.qrcode_start : R.string.qrcode_stop);
    }

    public void setQrBitmap(Bitmap bitmap) {
        ((ImageView) findViewById(R.id.qr_share_code)).setImageBitmap(bitmap);
    }
}
