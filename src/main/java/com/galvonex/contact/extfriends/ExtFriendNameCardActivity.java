/*
 * Shows a business card for a PersonInfo passed in the launching intent under INTENT_PERSON_INFO,
 * filling text rows from the person's own fields, then from customRemarks or, when there are none,
 * from remarkBean, and hiding every row left empty. When the person has an id, a QR code for the
 * base URL plus that id is generated with a logo in the middle, and tapping it opens a share
 * dialog. The save button renders the card view to a bitmap and hands it to SavePictureCallback,
 * which runs SaveBitmapRunnable; the task id is kept so onDestroy can cancel it. The loading
 * dialog opened while binding is closed by either QR callback.
 */
package com.galvonex.contact.extfriends;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import common.DensityUtils;
import common.LoadingDialogManager;
import common.StringUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.ten.cyzj.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.scan.helper.QRBizHelper;

import config.AvatarUtils;

import naming.DefaultFileNameGenerator;
import naming.FileNameGenerator;

import qrcode.QrCodeCallback;

import share.ShareDialogHelper;
import image.ImageLoader;
import async.AsyncExecutor;

/**
 * 名片信息
 */

public class ExtFriendNameCardActivity extends SwipeBackActivity {
    /**
     * Intent extra key under which the caller must put a Serializable PersonInfo.
     */
    public static String INTENT_PERSON_INFO = "INTETN_PERSON_INFO";

    RelativeLayout dialogRoot;
    TextView nameText;
    TextView jobText;
    TextView companyText;
    TextView deptText;
    TextView mobileText;
    TextView telText;
    TextView emailText;
    ImageView iconView;
    ImageView qrcodeView;
    TextView saveButton;
    TextView qrcodeTips;
    private View namecardView;
    private PersonInfo personInfo;

    Bitmap logoBitmap = null;
    Bitmap qrBitmap = null;
    private String photoUrl;
    /**
     * Used by SaveBitmapRunnable to turn the person id into the saved file's base name.
     */
    FileNameGenerator fileNameGenerator =
            new DefaultFileNameGenerator();

    /**
     * Holds the id returned by AsyncExecutor so onDestroy can cancel a pending save.
     */
    private int saveTaskId;

    /**
     * Base URL only; onCreate appends the person id before the code is generated.
     */
    private String qrUrl = AvatarUtils.BASE_URL
            + "/invite/c/qrcode?yzjfuntion=profile&id=";

    /**
     * The code is a 176dp square converted to pixels by DensityUtils.
     */
    private void generateQrCode(String qrUrl, final Bitmap logoBitmap, final PersonInfo personInfo) {
        QRBizHelper.Companion.createQrCode(this,
                DensityUtils.dip2px(this, 176), DensityUtils.dip2px(this, 176),
                qrUrl,
                logoBitmap,
                new QrCodeCallback() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Clearing qrBitmap makes the QR click handler do nothing, so sharing is
                        // only offered once a code exists.
                        qrBitmap = null;
                        qrcodeView.setVisibility(View.GONE);
                        if (LoadingDialogManager.getInstance().isShowing()) {
                            LoadingDialogManager.getInstance().dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull Bitmap bitmap) {
                        qrBitmap = bitmap;
                        qrcodeView.setVisibility(View.VISIBLE);
                        qrcodeView.setImageBitmap(qrBitmap);

                        // Closes the dialog opened in bindPersonInfo, which is only shown when an
                        // id exists, the same condition that starts QR generation.
                        if (LoadingDialogManager.getInstance().isShowing()) {
                            LoadingDialogManager.getInstance().dismiss();
                        }
                    }
                });
    }

    /**
     * If loading the logo throws, the QR code is still generated, just without a logo.
     */
    private void showQrCode(String qrUrl) {
        try {
            logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.maginfier_upright);
            generateQrCode(qrUrl, logoBitmap, personInfo);
        } catch (Exception e) {
            e.printStackTrace();
            generateQrCode(qrUrl, null, personInfo);
        }
    }

    private void initViews() {
        dialogRoot = (RelativeLayout) findViewById(R.id.ll_dialog_root);
        namecardView = findViewById(R.id.rl_namecard_main);
        nameText = (TextView) findViewById(R.id.tv_myname);
        jobText = (TextView) findViewById(R.id.tv_myjob);
        companyText = (TextView) findViewById(R.id.tv_mycompany);
        deptText = (TextView) findViewById(R.id.tv_mydept);
        mobileText = (TextView) findViewById(R.id.tv_mymobile);
        telText = (TextView) findViewById(R.id.tv_mytel);
        emailText = (TextView) findViewById(R.id.tv_myemail);
        iconView = (ImageView) findViewById(R.id.iv_myicon);
        qrcodeView = (ImageView) findViewById(R.id.iv_myqrcode);
        saveButton = (TextView) findViewById(R.id.tv_save_namecard);
        qrcodeTips = (TextView) findViewById(R.id.tv_myqrcode_tips);
        // Personal-space accounts get a different hint text below the QR code.
        if (UserPrefs.isPersonalSpace()) {
            qrcodeTips.setText(this.getResources().getString(R.string.qrcode_myqrcode_personalspace));
        } else {
            qrcodeTips.setText(this.getResources().getString(R.string.qrcode_myqrcode));
        }

        qrcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qrBitmap != null) {
                    shareNameCard();
                }
            }
        });
    }

    /**
     * With no intent, personInfo stays null, so nothing is bound and no QR code is made.
     */
    private void readPersonInfo() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        personInfo = (PersonInfo) intent.getSerializableExtra(INTENT_PERSON_INFO);
    }

    private void bindPersonInfo(final PersonInfo info) {
        if (info == null) {
            return;
        }
        // The wait dialog is tied to QR generation, which onCreate starts only for a non-empty id;
        // without an id nothing would dismiss it.
        if (!StringUtils.isEmpty(info.id)) {
            LoadingDialogManager.getInstance().show(this, getString(R.string.contact_please_wait));
        }
            setTextOrHide(nameText, info.name);
            setTextOrHide(jobText, info.jobTitle);
            setTextOrHide(companyText, info.company_name);
            // The "Mobile：" prefix is added only when a phone exists, so an empty phone hides the
            // row.
            setTextOrHide(mobileText, StringUtils.isEmpty(info.defaultPhone) ? "" : "Mobile：" + info.defaultPhone);
        photoUrl = info.photoUrl;
        if (!StringUtils.isEmpty(photoUrl)) {
            // Requests a 180-pixel variant of the avatar instead of the full image.
            photoUrl = ImageLoader.getSizedUrl(photoUrl, 180);
        }
        ImageLoader.loadAvatar(ExtFriendNameCardActivity.this, photoUrl, iconView, R.drawable.common_img_people, false);

        // customRemarks take precedence; remarkBean is consulted only when there are no custom
        // remarks, and it fills company and job only where the person's own field is empty.
        if (info.customRemarks != null && info.customRemarks.size() > 0) {
            for (int i = 0; i < info.customRemarks.size(); i++) {
                LoginContact contact = info.customRemarks.get(i);
                bindRemark(contact, info);
            }
        } else if (info.remarkBean != null) {
            if (!StringUtils.isEmpty(info.remarkBean.companyName) && StringUtils.isEmpty(info.company_name)) {
                companyText.setVisibility(View.VISIBLE);
                companyText.setText(info.remarkBean.companyName);
            }

            if (!StringUtils.isEmpty(info.remarkBean.jobTitle) && StringUtils.isEmpty(info.jobTitle)) {
                jobText.setVisibility(View.VISIBLE);
                jobText.setText(info.remarkBean.jobTitle);
            }
        }
        // Final pass so each row's visibility matches its text, including rows such as department
        // or email that no remark set.
        hideEmptyFields();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the person id as the file name source; savePicture does nothing if the id
                // is empty.
                savePicture(namecardView, info.id);
            }
        });
    }

    private void hideEmptyFields() {
        hideIfEmpty(companyText);
        hideIfEmpty(deptText);
        hideIfEmpty(emailText);
        hideIfEmpty(mobileText);
        hideIfEmpty(nameText);
        hideIfEmpty(telText);
        hideIfEmpty(jobText);
    }

    /**
     * The bitmap is captured from the view in the SavePictureCallback constructor on this thread,
     * before background work starts.
     */
    private void savePicture(View view, String fileName) {
        if (view == null || StringUtils.isEmpty(fileName)) {
            return;
        }

        LoadingDialogManager.getInstance().show(this, getString(R.string.contact_saving_picture));

        SavePictureCallback callback = new SavePictureCallback(this, view, fileName);

        saveTaskId = AsyncExecutor.execute(null, callback);
    }

    /**
     * Remarks are matched by comparing their label to localized strings; name, company and mobile
     * fill in only when the person's own field is empty, while department, job title, email and
     * office phone overwrite whatever is shown.
     */
    private void bindRemark(LoginContact contact, PersonInfo info) {
        if (contact == null) {
            return;
        }
        if (contact.name
                .equals(getString(R.string.contact_name))) {
            if (!StringUtils.isEmpty(contact.value)
                    && StringUtils.isEmpty(info.name)) {
                setTextOrHide(nameText, contact.value);
            }
        } else if (contact.name
                .equals(getString(R.string.contact_enterpirse_name))
                ||
                contact.name
                        .equals(getString(R.string.contact_company))) {
            if (!StringUtils.isEmpty(contact.value)
                    && StringUtils.isEmpty(info.company_name)) {
                setTextOrHide(companyText, contact.value);
            }
        } else if (contact.name
                .equals(getString(R.string.contact_department))) {
            setTextOrHide(deptText, contact.value);
        } else if (contact.name
                .equals(getString(R.string.contact_jobtitle))) {
            setTextOrHide(jobText, contact.value);
        } else if (contact.name
                .equals(getString(R.string.contact_email))) {
            setTextOrHide(emailText, "Email：" + contact.value);
        } else if (contact.name
                .equals(getString(R.string.contact_offical_phone))) {
            setTextOrHide(telText, "Tel：" + contact.value);
        } else if (contact.name
                .equals(getString(R.string.contact_communicate_way))) {
            // 联系方式
            if (!StringUtils.isEmpty(contact.value)
                    && StringUtils.isEmpty(info.defaultPhone)) {
                setTextOrHide(mobileText, "Mobile：" + contact.value);
            }
        }
    }

    private void hideIfEmpty(TextView view) {
        if (StringUtils.isEmpty(view.getText()
                .toString())) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty text only hides the view; its previous text is left in place.
     */
    private void setTextOrHide(TextView view, String text) {
        if (StringUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setBtnStyleDark(true);
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        this.titleBar.setTopTitle(getResources().getString(R.string.extpersoninfo_namecard_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_namecard_base);
        initTitleBar(this);

        initViews();
        readPersonInfo();
        bindPersonInfo(personInfo);
        // Appends to the field, so the URL is the base followed by the id.
        if (personInfo != null && !StringUtils.isEmpty(personInfo.id)) {
            qrUrl += personInfo.id;
            showQrCode(qrUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the save task if still running, so its callbacks do not act on a destroyed
        // activity.
        AsyncExecutor.getInstance().getTaskManager().cancel(saveTaskId, true);
    }

    /**
     * 名片分享
     */
    public void shareNameCard() {
        //分享给朋友
        photoUrl = personInfo.photoUrl;
        if (!StringUtils.isEmpty(photoUrl)) {
            photoUrl = ImageLoader.getSizedUrl(photoUrl, 180);
        }
        ShareDialogHelper.createShareDialog(this,
                photoUrl,
                personInfo.name,
                qrBitmap).show();
    }
}
