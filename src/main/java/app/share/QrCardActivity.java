/*
 * Shows a person's card in a swipe-back activity and hands every action to a QrCardPresenter.
 * onCreate creates the presenter, registers this activity as its view, wires the menu and both
 * share buttons, then starts it; each button passes the card view to the presenter. The presenter
 * fills the name, company, job, phone and follow text, the QR bitmap and the share buttons'
 * enabled state through the callback methods, and activity results are forwarded to it.
 */
package app.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

import app.contacts.callback.PersonInfoCallback;
import common.LoadingDialogManager;

/**
 * The user's business card, the view that QrCardPresenter fills: the person's lines, the QR code of
 * the card's link, the menu (save, edit, scan) and the shares to WeChat and into a chat, which the
 * ext profile allows or not.
 */
public class QrCardActivity extends SwipeBackActivity implements PersonInfoCallback {
    private QrCardPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qr_card);
        // setView must come before start, so that anything start reports already has this activity
        // to land on.
        presenter = new QrCardPresenter(this);
        presenter.setView(this);
        findViewById(R.id.qr_card_more).setOnClickListener(v -> presenter.showMenu(findViewById(R.id.qr_card)));
        findViewById(R.id.qr_card_wechat).setOnClickListener(v -> presenter.shareQrToWeChat(findViewById(R.id.qr_card)));
        findViewById(R.id.qr_card_forward).setOnClickListener(v -> presenter.shareQrImage(findViewById(R.id.qr_card)));
        presenter.start();
    }

    /**
     * The job line joins department and job title with a space, e.g. "Sales" and "Lead" give
     * "Sales Lead"; if either is null the other is shown alone, and if both are null the text view
     * is empty.
     */
    @Override
    public void showPersonInfo(PersonInfo personInfo, String followStr) {
        ((TextView) findViewById(R.id.qr_card_name)).setText(personInfo.name);
        ((TextView) findViewById(R.id.qr_card_company)).setText(personInfo.company_name);
        ((TextView) findViewById(R.id.qr_card_job)).setText(personInfo.department == null ? personInfo.jobTitle
                : personInfo.jobTitle == null ? personInfo.department : personInfo.department + " " + personInfo.jobTitle);
        ((TextView) findViewById(R.id.qr_card_phone)).setText(personInfo.defaultPhone);
        ((TextView) findViewById(R.id.qr_card_official_phone)).setText(followStr);
    }

    /**
     * The bitmap is placed in the qr_card_code image view.
     */
    @Override
    public void showAvatar(Bitmap bitmap) {
        ((ImageView) findViewById(R.id.qr_card_code)).setImageBitmap(bitmap);
    }

    /**
     * Both share buttons are always enabled or disabled together.
     */
    @Override
    public void setFollowEnabled(boolean enabled) {
        findViewById(R.id.qr_card_wechat).setEnabled(enabled);
        findViewById(R.id.qr_card_forward).setEnabled(enabled);
    }

    @Override
    public void showLoading() {
        LoadingDialogManager.getInstance().show(this, getString(R.string.contact_please_wait));
    }

    /**
     * Only dismisses the shared loading dialog that showLoading opened; the activity stays open.
     */
    @Override
    public void onBack() {
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go on to the presenter after the superclass has handled them.
        presenter.onActivityResult(requestCode, resultCode, data);
    }
}
