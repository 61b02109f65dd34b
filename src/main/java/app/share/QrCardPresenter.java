/*
 * Presents the user's own QR business card. It fills the card from local profile data, shortens
 * the invite link, loads the server copy of the card, draws a QR code for the link, then asks
 * whether the profile can be added and blurs the QR when it cannot. start begins two chains:
 * loadLocalCardInfo to generateQrCode to loadExtProfile, and generateShortLink to
 * loadRemoteCardInfo to generateQrCode to loadExtProfile. So the QR code and the profile check run
 * more than once, and each run overwrites qrBitmap and the view. setView must come before start,
 * since every step calls the view. It also builds the bottom menu and the save and share actions;
 * PictureSaveTask and SaveImageRunnable read activity, shareUrl and nameGenerator from here.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.contacts.callback.PersonInfoCallback;
import common.DensityUtils;
import common.LoadingDialogManager;
import common.ResourceUtils;
import common.StringUtils;
import common.ToastUtils;

import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.SharedUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.ten.cyzj.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.EditMyNameCardActivity;
import com.galvonex.contact.request.GetCustomCardinfoRequest;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GenerateshortlinkRequest;
import com.galvonex.request.GetUserExtProfileRequest;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.scan.helper.QRBizHelper;
import com.galvonex.utils.BackgroundRunner;
import com.galvonex.utils.BlurUtils;

import qrcode.QrCodeCallback;
import contract.QrCardContract;
import config.AvatarUtils;
import profile.ExtProfile;
import naming.DefaultFileNameGenerator;
import naming.FileNameGenerator;
import logging.Logger;
import image.BitmapUtils;
import async.AsyncExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QrCardPresenter implements QrCardContract {

    /**
     * Package-private so PictureSaveTask and SaveImageRunnable can read it.
     */
    FragmentActivity activity;
    private PersonInfoCallback view;
    /**
     * Built once from the base URL, current user id, network id and ext id. generateShortLink
     * replaces it with the short link when one comes back. It is also the seed for saved file
     * names.
     */
    String shareUrl = AvatarUtils.BASE_URL + "/invite/views/partner/partner.html?inviterId=" + Me.get().getUserId() + "&networkId=" + UserPrefs.getNetworkId() + "&yzjfuntion=profile&id=" + Me.get().getExtId();
    /**
     * The card currently shown. It is replaced by the local copy, the server copy or a fallback
     * built from Me.
     */
    PersonInfo personInfo = null;
    private SharedUtil sharedUtil;
    /**
     * The latest QR from generateQrCode, reset to null when drawing fails. showBlurredQr reads it.
     */
    Bitmap qrBitmap = null;
    FileNameGenerator nameGenerator = new DefaultFileNameGenerator();
    /**
     * Kept in a field so the item listener can dismiss the dialog it belongs to.
     */
    private DialogBottom bottomDialog = null;

    public QrCardPresenter(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {
        loadLocalCardInfo();
        generateShortLink(shareUrl);
    }

    @Override
    public void setView(PersonInfoCallback v) {
        view = v;
    }

    /**
     * 生成二维码
     *
     * @param content 内容
     * @param logo    logo
     */
    private void generateQrCode(String content, Bitmap logo) {
        // The QR is 180 dp on each side, converted to pixels. Success and failure both call
        // view.onBack and go on to loadExtProfile; on failure the view is given a null image.
        QRBizHelper.Companion.createQrCode(activity, DensityUtils.dip2px(activity, 180.0F), DensityUtils.dip2px(activity, 180.0F), content, logo, new QrCodeCallback() {
            @Override
            public void onFailure(@NonNull Exception e) {
                qrBitmap = null;
                view.showAvatar(null);
                view.onBack();
                loadExtProfile();
            }

            @Override
            public void onSuccess(@NonNull Bitmap bitmap) {
                qrBitmap = bitmap;
                view.showAvatar(qrBitmap);
                view.onBack();
                loadExtProfile();
            }
        });
    }

    /**
     * 查找当前名片是否有公务机联系方式
     */
    private String findOfficialPhone(PersonInfo info) {
        // Returns the value of the first customRemarks entry whose type is "P" and whose name
        // contains the localized official-phone label. It returns an empty string when info is
        // null, the list is null or nothing matches.
        if (info == null) {
            return "";
        }
        List<LoginContact> tempContacts = info.customRemarks;
        if (tempContacts != null) {
            for (int i = 0; i < tempContacts.size(); i++) {
                LoginContact temp = tempContacts.get(i);
                if ("P".equals(temp.type) && temp.name.contains(activity.getString(R.string.contact_offical_phone))) {
                    return temp.value;
                }
            }
        }
        return "";
    }

    private void showBlurredQr() {
        // Blurs the current QR inside the task and shows the result only if one was produced.
        // Failures are ignored, so the sharp QR stays visible.
        AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<Object>() {
            Bitmap blurred = null;

            @Override
            public void onFail(Object o, AbsException e) {

            }

            @Override
            public void doInBackground(Object o) throws AbsException {
                // If qrBitmap is null because drawing failed, nothing is blurred and the view
                // keeps its null image.
                if (qrBitmap != null) {
                    blurred = BlurUtils.blur(activity, qrBitmap, 24.0F);
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (blurred != null) {
                    view.showAvatar(blurred);
                }
            }
        });
    }

    /**
     * 加载本地名片信息
     */
    private void loadLocalCardInfo() {
        // Fills the card at once from Me so it is not blank while the server copy loads. No
        // official phone is passed here.
        personInfo = new PersonInfo();
        personInfo.name = Me.get().name;
        personInfo.defaultPhone = Me.get().defaultPhone;
        personInfo.department = Me.get().department;
        personInfo.company_name = Me.get().getCurrentCompanyName();
        personInfo.email = Me.get().email;
        personInfo.jobTitle = Me.get().jobTitle;
        personInfo.photoUrl = Me.get().photoUrl;
        view.showPersonInfo(personInfo, "");
        // Draws a QR right away from shareUrl, which is still the long link unless the short link
        // has already come back.
        generateQrCode(shareUrl, null);
    }

    /**
     * 生成二维码名片链接
     *
     * @param url 工作圈的长链接地址
     */
    private void generateShortLink(String url) {
        GenerateshortlinkRequest request = new GenerateshortlinkRequest(new Response.Callback<String>() {
            @Override
            protected void onFail(NetworkException ne) {
                // On failure shareUrl keeps the original long link.
                shareUrl = url;
                loadRemoteCardInfo();
            }

            @Override
            protected void onSuccess(String obj) {
                if (!StringUtils.isEmpty(obj)) {
                    // The short link gets the same yzjfuntion and id parameters that the long link
                    // carries.
                    shareUrl = "" + obj + "?yzjfuntion=profile&id=" + Me.get().getExtId();
                } else {
                    shareUrl = url;
                }
                // The server card is loaded only after shareUrl has settled in either branch, so
                // the QR drawn from it uses the final link.
                loadRemoteCardInfo();
            }
        });
        request.setUrl(url);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 加载远端名片信息
     */
    private void loadRemoteCardInfo() {
        // The loading state is followed by a view.onBack call from generateQrCode's callbacks once
        // this chain draws the QR.
        view.showLoading();
        GetCustomCardinfoRequest infoRequest = new GetCustomCardinfoRequest(new Response.Callback<PersonInfo>() {

            @Override
            protected void onFail(NetworkException ne) {
                // The failure fallback matches loadLocalCardInfo, so the card still shows the
                // user's own details.
                personInfo = new PersonInfo();
                personInfo.name = Me.get().name;
                personInfo.defaultPhone = Me.get().defaultPhone;
                personInfo.department = Me.get().department;
                personInfo.company_name = Me.get().getCurrentCompanyName();
                personInfo.email = Me.get().email;
                personInfo.jobTitle = Me.get().jobTitle;
                personInfo.photoUrl = Me.get().photoUrl;
                view.showPersonInfo(personInfo, "");
                // Still draws a QR so the loading state ends and loadExtProfile runs.
                generateQrCode(shareUrl, null);
            }

            @Override
            protected void onSuccess(PersonInfo result) {
                if (result != null) {
                    // Only the server copy supplies the official phone number shown on the card.
                    personInfo = result;
                    ///设置头像，姓名等
                    view.showPersonInfo(personInfo, findOfficialPhone(personInfo));
                } else {
                    personInfo = new PersonInfo();
                    personInfo.name = Me.get().name;
                    personInfo.defaultPhone = Me.get().defaultPhone;
                    personInfo.department = Me.get().department;
                    personInfo.company_name = Me.get().getCurrentCompanyName();
                    personInfo.email = Me.get().email;
                    personInfo.jobTitle = Me.get().jobTitle;
                    personInfo.photoUrl = Me.get().photoUrl;
                    view.showPersonInfo(personInfo, "");
                }
                ///生成二维码
                generateQrCode(shareUrl, null);
            }
        });
        NetManager.getInstance().sendRequest(infoRequest);
    }

    /**
     * 加载对方与自已的好友关系
     */
    private void loadExtProfile() {
        GetUserExtProfileRequest request = new GetUserExtProfileRequest(new Response.Callback<ExtProfile>() {
            @Override
            protected void onFail(NetworkException ne) {
                // On failure, following stays enabled and the stored flag is left unchanged.
                view.setFollowEnabled(true);
            }

            @Override
            protected void onSuccess(ExtProfile profile) {
                if (profile != null) {
                    // The stored flag also decides whether showMenu offers the save item.
                    UserPrefs.setUserExtProfile(profile.isCanAdd());
                    view.setFollowEnabled(profile.isCanAdd());
                    if (!profile.isCanAdd()) {
                        // When the profile cannot be added, the QR is replaced by a blurred copy.
                        showBlurredQr();
                    }
                }
            }
        });
        NetManager.getInstance().sendRequest(request);
    }


    /**
     * 保存二维码图片
     */
    public void savePicture(View view) {
        if (view == null || StringUtils.isEmpty(shareUrl + activity.getResources().getConfiguration().orientation)) {
            return;
        }
        // The dialog is dismissed in PictureSaveTask's onFail or onSuccess.
        LoadingDialogManager.getInstance().show(activity, activity.getString(R.string.contact_saving_picture));

        AsyncExecutor.execute(null, new PictureSaveTask(this,view));
    }

    @Override
    public void showMenu(final View anchor) {
        if (anchor == null) {
            return;
        }
        bottomDialog = new DialogBottom(activity);
        // Items are string resource ids, and the listener compares the selected value against
        // those same ids, so the order of items does not matter.
        List<Integer> arrays = new ArrayList<>();
        // Saving is offered only while the stored flag from loadExtProfile is true.
        if (UserPrefs.getUserExtProfile()) {
            arrays.add(R.string.qrcode_save);
        }
        arrays.add(R.string.contact_edit_namecard_title);
        arrays.add(R.string.qrcode_scan);
        arrays.add(R.string.qrcode_cancel);

        bottomDialog.setItems(arrays, new DialogBottom.OnItemSelectedListener() {
            @Override
            public void onSelected(int index) {
                // The dialog closes before any action runs, including cancel.
                bottomDialog.dismiss();
                switch (index) {
                    case R.string.qrcode_save:
                        QrCardPresenter.this.savePicture(anchor);
                        break;
                    case R.string.contact_edit_namecard_title:
                        Intent intent0 = new Intent();
                        intent0.setClass(activity, EditMyNameCardActivity.class);
                        // Request code 1 is the one onActivityResult checks.
                        activity.startActivityForResult(intent0, 1);
                        break;
                    case R.string.qrcode_scan:
                        activity.startActivity(new Intent(activity, CameraFetureBizActivity.class));
                        break;
                    case R.string.qrcode_cancel:
                        if (bottomDialog != null) {
                            bottomDialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful edit that returns data reloads the server card, which redraws the QR
        // and checks the profile again.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            loadRemoteCardInfo();
        }
    }

    @Override
    public void shareQrToWeChat(View qrView) {
        // Created on first share and reused after that.
        if (sharedUtil == null) {
            sharedUtil = new SharedUtil(activity);
        }
        AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<String>() {
            private Bitmap bitmap;

            @Override
            public void onFail(String s, AbsException e) {
                ToastUtils.show(activity, activity.getString(R.string.contact_error_share));
            }

            @Override
            public void doInBackground(String s) throws AbsException {
                // The view is captured inside the task. A null or recycled bitmap leads to the
                // share-error toast instead of sharing.
                bitmap = BitmapUtils.createBitmapFromView(qrView);
            }

            @Override
            public void onSuccess(String s) {
                if (bitmap == null || bitmap.isRecycled()) {
                    Logger.warn("GroupQRCodeActivity  shareQrImageToWX() 获取bitmap失败");
                    ToastUtils.show(activity, activity.getString(R.string.contact_error_share));
                    return;
                }
                sharedUtil.shareImage(activity, false, bitmap);
            }
        });
    }


    @Override
    public void shareQrImage(final View qrView){
        if (qrView == null) {
            return;
        }

        AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<String>() {
            // Captured when the callback object is created, on the calling thread, before
            // doInBackground runs.
            Bitmap bitmap = BitmapUtils.createBitmapFromView(qrView);

            String path;
            File file;
            boolean fileExists = false;
            boolean succeeded = true;

            @Override
            public void onFail(String s, AbsException e) {
                Logger.error("QrCodeShare", activity.getString(R.string.contact_qrcode_share_fail) + e.getMessage());
                ToastUtils.show(activity, activity.getString(R.string.contact_qrcode_share_fail));
            }

            @Override
            public void doInBackground(String s) throws AbsException {
                succeeded = BackgroundRunner.runInBackground(activity, new Runnable() {
                    @Override
                    public void run() {
                        // The name comes from the same inputs that SaveImageRunnable uses, so it
                        // targets the same file in the same camera folder.
                        String desfileName = nameGenerator.generate(shareUrl + activity.getResources().getConfiguration().orientation);
                        path = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator + desfileName + ".jpg";

                        file = new File(path);
                        // An existing file is removed so the current capture replaces it.
                        if (file.exists()) {
                            fileExists = true;
                            file.delete();
                        }

                        if (bitmap == null) {
                            return;
                        }

                        // file now points at the path saveBitmap returned, and the bitmap is
                        // recycled only after it has been written.
                        String filePath = BitmapUtils.saveBitmap(desfileName, 90, bitmap);
                        file = new File(filePath);
                        bitmap.recycle();
                    }
                });
            }

            @Override
            public void onSuccess(String s) {
                // When the background runner reports false, nothing is shared and no toast is
                // shown.
                if (!succeeded) {
                    return;
                }

                // The share screen receives the file's URI as ACTION_SEND, along with the
                // ext-friend flag and a custom type string that marks it as a shared QR code.
                if (file != null) {
                    Intent intent = new Intent(activity, ForwardingSelectActivity.class);
                    intent.setAction(Intent.ACTION_SEND);
                    Uri filePath = Uri.fromFile(file);
                    intent.putExtra(Intent.EXTRA_STREAM, filePath);
                    intent.putExtra("intent_extra_extfriend", true);
                    intent.setType("intent_type_form_share_qrcode");
                    activity.startActivity(intent);
                } else {
                    Logger.error("QrCodeShare", ResourceUtils.getString(R.string.share_qr_code_error));
                    ToastUtils.show(activity, activity.getString(R.string.contact_qrcode_share_fail));
                }
            }
        });
    }
}
