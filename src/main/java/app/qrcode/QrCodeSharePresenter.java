/*
 * Drives a QR-code share screen: after setIntent and setView, start reads the intent and picks one
 * of three flows, namely an invite code fetched from the server, a personal code built from
 * inviteUrl, or a group code fetched by group id. Each flow stores the code text in qrUrl and
 * renders it through createQrBitmap into the view. The later share, save and status-update actions
 * all read qrUrl, so they depend on a flow having filled it. Sharing either snapshots the view
 * into a bitmap or fetches group share info for a link card. Saving is delegated to
 * SaveImageCallback and SaveImageRunnable, which read this presenter's package-visible fields
 * directly.
 */
package app.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import common.DensityUtils;
import common.LoadingDialogManager;
import common.ResourceUtils;
import common.StringUtils;
import common.TimelineUtils;
import common.ToastUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.QrCodeInfo;
import com.melvenix.android.domain.ShareParams;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.SharedUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.ExtGroupRequest;
import com.dornemex.eas.eclite.message.GroupQrcodeRequest;
import com.dornemex.eas.eclite.message.ShareInfo;
import com.dornemex.eas.eclite.message.UpdateQRCodeRequest;
import com.dornemex.eas.eclite.message.openserver.CompanyRequest;
import com.dornemex.eas.eclite.message.openserver.CompanyResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetClient2;
import com.ten.cyzj.R;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.language.LanguageUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.WXDoShareRequest;
import com.galvonex.scan.helper.QRBizHelper;
import com.galvonex.utils.BackgroundRunner;

import qrcode.QrCodeCallback;

import config.AvatarUtils;
import config.Constants;

import time.TimeUtils;

import java.io.File;

import ui.QrCodeShareView;

import config.CloudConfig;

import extgroup.ExtGroupApi;

import com.galvonex.qrcode.QrCodeResult;

import naming.DefaultFileNameGenerator;
import naming.FileNameGenerator;

import logging.Logger;

import image.BitmapUtils;
import image.ImageLoader;

import netcallback.NetworkCallback;

import async.AsyncExecutor;

public class QrCodeSharePresenter implements QrCodeShareContract {

    /**
     * view, qrUrl, activity and fileNameProvider have package access because SaveImageCallback and
     * SaveImageRunnable read them directly.
     */
    QrCodeShareView view;
    String qrUrl;
    private String groupId;

    private Intent intent;
    private boolean fromInviteQrcode;
    private Group group;
    private SharedUtil sharedUtil;
    /**
     * Built once when the presenter is constructed, from the current user's ids and network id. It
     * does not follow later changes to those values during the presenter's life.
     */
    private String inviteUrl = AvatarUtils.BASE_URL + "/invite/views/partner/partner.html?inviterId=" + Me.get().getUserId()
            + "&networkId=" + UserPrefs.getNetworkId() + "&yzjfuntion=profile&id=" + Me.get().getExtId();
    /**
     * Overwritten by handleIntent with the configured default network before requestQrCodeInfo or
     * any other request reads it.
     */
    private String networkId = "1";
    private boolean fromPersonQrcode = false;
    FragmentActivity activity;

    FileNameGenerator fileNameProvider = new DefaultFileNameGenerator();
    /**
     * Set to the id returned by AsyncExecutor.execute when a save starts; it stays -1 until the
     * first save.
     */
    private int saveTaskId = -1;

    /**
     * The activity supplies resources, toasts and the loading dialog, and serves as the context
     * for every request callback below.
     */
    public QrCodeSharePresenter(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setView(QrCodeShareView view) {
        this.view = view;
    }

    /**
     * setIntent and setView must run first. With a null intent handleIntent does nothing, and its
     * branches call the view without a null check.
     */
    @Override
    public void start() {
        handleIntent();
    }

    /**
     * Returns "" both for an empty timeline and when the lookup or formatting throws, so callers
     * always get non-null text for setDescription.
     */
    private String getShareDescription(String formatStr) {
        if (StringUtils.isEmpty(formatStr)) {
            return "";
        }
        try {
            return activity.getResources().getString(R.string.enterprise_qrcode_description,
                    TimelineUtils.formatTimeline(formatStr));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fire-and-forget report of a shared URL. Success and failure are only logged and never reach
     * the view.
     */
    private void sendShareRequest(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        WXDoShareRequest request = new WXDoShareRequest(new Response.Callback<Void>() {

            @Override
            protected void onFail(NetworkException e) {
                Logger.error("getactiveAccount", "false==" + e.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void aVoid) {
                Logger.error("getactiveAccount", "success");
            }
        });
        request.setUrl(url);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * The header comes only from the local group cache, so a group missing from Cache keeps its
     * old header while the code is still requested.
     */
    private void showGroupQrCode(String groupId) {
        if (StringUtils.isEmpty(groupId)) {
            return;
        }
        group = Cache.getGroup(groupId);
        if (group != null) {
            String headerUrl = ImageLoader.getSizedUrl(group.headerUrl, 180);
            // The count is the participant list size plus one, so 4 participants display "(5)". A
            // null list displays "(1)".
            int memberCount = group.paticipant != null ? group.paticipant.size() + 1 : 1;
            this.view.setHeader(headerUrl, group.groupName + " (" + memberCount + ")", null);
        }
        // Ids ending in Constants.OUTER_ENDING get share button code 1 and action type 2. All
        // other ids get save button code 3 and action type 1. Both cases then fetch the same group
        // code.
        if (groupId.endsWith(Constants.OUTER_ENDING)) {
            view.setShareButton(activity.getResources().getString(R.string.qrcode_share_to_wx), 1);
            view.setActionType(2);
            requestGroupQrCode(groupId);
        } else {
            view.setShareButton(activity.getResources().getString(R.string.qrcode_save), 3);
            view.setActionType(1);
            requestGroupQrCode(groupId);
        }
    }

    /**
     * Sends two independent requests: one for the company header and one for the code and
     * description. Their callbacks may arrive in either order because each writes different view
     * parts.
     */
    private void loadQrCodeInfo() {
        loadCompanyQrCode();
        requestQrCodeInfo();
    }

    private void handleIntent() {
        // Set before the intent check so networkId is filled even when no intent was supplied.
        networkId = CloudConfig.getInstance().getDefaultNetworkId();
        if (null != this.intent) {
            groupId = this.intent.getStringExtra("intent_groupId");
            fromInviteQrcode = intent.getBooleanExtra("intent_is_from_invite_qrcode", false);
            fromPersonQrcode = intent.getBooleanExtra("intent_is_from_person_qrcode", false);
            networkId = CloudConfig.getInstance().getDefaultNetworkId();
            // The invite flag wins over the person flag. When neither is set, the group flow runs
            // with whatever groupId the intent held, and a missing id makes showGroupQrCode return
            // at once.
            if (fromInviteQrcode) {
                loadQrCodeInfo();
                view.setShareButton(activity.getResources().getString(R.string.qrcode_share_to_wx), 1);
                view.setActionType(4);
            } else if (fromPersonQrcode) {
                // The personal code needs no request: inviteUrl itself is the encoded text.
                showQrCodeFromUrl(inviteUrl);
                view.setShareButton(activity.getResources().getString(R.string.qrcode_share_to_wx), 1);
                view.setDescription(activity.getResources().getString(R.string.qrcode_myperson_qrcode));
                view.setHeader(Me.get().photoUrl, Me.get().name, "");
                view.setActionType(3);
            } else {
                showGroupQrCode(groupId);
            }
        }
    }

    /**
     * The loading dialog opened here is dismissed in onSuccess and in onError. The "4" argument is
     * passed through to fetchQrCodeInfo as is.
     */
    private void requestQrCodeInfo() {
        LoadingDialogManager.getInstance().show(activity, activity.getString(R.string.contact_please_wait), true, false);
        ExtGroupApi.getInstance().fetchQrCodeInfo(networkId, "4", new ExtGroupApi.QrInfoCallback() {
            @Override
            public void onSuccess(QrCodeInfo info) {
                LoadingDialogManager.getInstance().dismiss();
                qrUrl = info.url;
                // The server description is preferred. Only when it is empty is the timeline
                // formatted into enterprise_qrcode_description instead.
                if (StringUtils.isEmpty(info.description)) {
                    view.setDescription(getShareDescription(info.timeline));
                } else {
                    view.setDescription(info.description);
                }
                // The description is already shown at this point, so an empty url leaves text on
                // screen but no code image.
                if (StringUtils.isEmpty(qrUrl)) {
                    return;
                }
                createQrBitmap();
            }

            @Override
            public void onError(String msg) {
                LoadingDialogManager.getInstance().dismiss();
                ToastUtils.show(activity, msg);
            }

            @Override
            public void onWarning(String warningMsg, String total) {

            }
        });
    }

    /**
     * Ignores empty input so that qrUrl is never replaced by an empty value here.
     */
    private void showQrCodeFromUrl(String qrcodeUrl) {
        if (StringUtils.isEmpty(qrcodeUrl)) {
            return;
        }
        qrUrl = qrcodeUrl;
        createQrBitmap();
    }

    /**
     * The header is changed only when the response reports success and carries a contact. Other
     * outcomes leave the header untouched.
     */
    private void loadCompanyQrCode() {
        CompanyRequest request = new CompanyRequest();
        request.openEid = Me.get().open_eid;
        CompanyResponse response = new CompanyResponse();
        NetClient2.send(request, response, new NetworkCallback<BaseResponse2>() {
            @Override
            public void onSuccess(BaseResponse2 baseResponse) {
                if (baseResponse.isSuccess()) {
                    CompanyResponse result = (CompanyResponse) baseResponse;
                    CompanyContact contact = result.contact;
                    if (contact != null) {
                        String url = contact.networkPhotoUrl;
                        String s = activity.getResources().getString(R.string.enterprise_qrcode_type);
                        view.setHeader(url, result.contact.networkName, s);
                    }
                }
            }
        });
    }

    /**
     * Shares a link card with share target 2 and share type 3 taken from shareInfo. sharedUtil
     * must already exist, and both callers create it before reaching here.
     */
    private void shareToWeChat(ShareInfo shareInfo, File file) {
        ShareParams params = new ShareParams();
        params.shareTarget = 2;
        params.isShareToFriendCircle = false;
        params.shareType = 3;
        params.shareUrl = shareInfo.url;
        params.shareTitle = shareInfo.title;
        params.shareContent = shareInfo.content;
        // A given file is decoded as the thumbnail, and an undecodable file leaves thumbData
        // unset. With no file, the app icon is used instead.
        if (file != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                params.thumbData = BitmapUtils.bitmapToBytes(bitmap, true);
            }
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_icon);
            if (bitmap != null) {
                params.thumbData = BitmapUtils.bitmapToBytes(bitmap, true);
            }
        }
        sharedUtil.share(params);
    }


    /**
     * Uses the image-loader cache when it already holds imgUrl. Otherwise the image is downloaded
     * off the main thread first, and the share happens in onSuccess.
     */
    private void prepareShareImage(ShareInfo shareInfo, final String imgUrl) {
        if (sharedUtil == null) {
            sharedUtil = new SharedUtil(activity);
        }
        File cacheFile = ImageLoader.getCachedFile(imgUrl);
        if (cacheFile == null) {
            AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<String>() {
                File file = null;

                @Override
                public void onSuccess(String s) {
                    shareToWeChat(shareInfo, file);
                }

                @Override
                public void doInBackground(String s) throws AbsException {
                    try {
                        // Glide treats Integer.MIN_VALUE for both sizes as the original image
                        // size. A failed download is printed and leaves file null, so
                        // shareToWeChat falls back to the app icon.
                        file = com.bumptech.glide.Glide.with(activity)
                                .downloadOnly().load(imgUrl).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFail(String s, AbsException e) {

                }
            });
        } else {
            shareToWeChat(shareInfo, cacheFile);
        }
    }

    // 从描述文本中取出有效期（[0]）和名称（[1]）
    @Override
    public String[] parseQrInfo(String displayText) {
        if (StringUtils.isEmpty(displayText)) {
            return null;
        }
        String[] array = new String[2];

        try {
            int start = 0;
            int end = 0;

            if (LanguageUtils.isChinese()) {
                start = displayText.indexOf(ResourceUtils.getString(R.string.contact_qrcode_url));
                end = displayText.indexOf(ResourceUtils.getString(R.string.contact_day));
                if (start != -1 && end != -1) {
                    // Skips three characters past the start of the validity marker. end + 1 keeps
                    // the first character of the day marker inside the substring.
                    start = start + 3;
                    end = end + 1;
                    String qrCodeTime = displayText.substring(start, end);
                    if (!StringUtils.isEmpty(qrCodeTime)) {
                        array[0] = qrCodeTime;
                    }
                }
                start = displayText.indexOf("(");
                end = displayText.indexOf(")");
                if (end != -1 && start != -1) {
                    start = start + 1;
                    end = end - 1;
                    String groupName = displayText.substring(start, end);
                    if (!StringUtils.isEmpty(groupName)) {
                        array[1] = groupName;
                    }
                }
                // The full-width parentheses form, when present, overwrites the name taken from
                // the ASCII parentheses just above.
                start = displayText.indexOf("\uff08");
                end = displayText.indexOf("\uff09");
                if (end != -1 && start != -1) {
                    start = start + 1;
                    String name = displayText.substring(start, end);
                    if (!StringUtils.isEmpty(name)) {
                        array[1] = name;
                    }
                }
            } else {
                // For example, "Valid for 7 days (Team A)" finds "for" at 6 and "(" at 17, which
                // gives substring(9, 17) = " 7 days ", spaces untrimmed.
                start = displayText.indexOf("for");
                end = displayText.indexOf("(");
                if (start != -1 && end != -1) {
                    start = start + 3;
                    String content = displayText.substring(start, end);
                    if (!StringUtils.isEmpty(content)) {
                        array[0] = content;
                    }
                }
                start = displayText.indexOf("(");
                end = displayText.indexOf(")");
                if (end != -1 && start != -1) {
                    start = start + 1;
                    String groupName = displayText.substring(start, end);
                    if (!StringUtils.isEmpty(groupName)) {
                        array[1] = groupName;
                    }
                }
            }

            // Runs for both languages after the branch above. When ASCII parentheses exist, their
            // full content becomes the name: "(Team A)" at indices 17 to 24 gives "Team A". This
            // overrides the Chinese-branch results.
            start = displayText.indexOf("(");
            end = displayText.indexOf(")");
            if (end != -1 && start != -1) {
                start = start + 1;
                String groupName = displayText.substring(start, end);
                if (!StringUtils.isEmpty(groupName)) {
                    array[1] = groupName;
                }
            }
        } catch (Exception e) {

        }
        return array;
    }

    /**
     * Public so it can be called again to refresh the code. It fills qrUrl, sets the validity line
     * and renders the code, while failures only show a toast.
     */
    public void requestGroupQrCode(String groupId) {
        if (StringUtils.isEmpty(groupId)) {
            return;
        }
        GroupQrcodeRequest request = new GroupQrcodeRequest(groupId, Me.get().getExtId(), new Response.Callback<QrCodeResult>() {
            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.show(activity, e.getErrorMessage());
            }

            @Override
            protected void onSuccess(QrCodeResult result) {
                qrUrl = result.getText();
                String qrValidity;
                int qrStatus;
                // A code with zero or negative valid days shows the server description and status
                // -1. Otherwise status is 1 and the text is built from the day count plus the
                // expiry month and day.
                if (result.getValidDays() <= 0) {
                    qrValidity = result.getDesc();
                    qrStatus = -1;
                } else {
                    qrStatus = 1;
                    // The month and day are read from characters 5-6 and 8-9 of the formatted
                    // expiry, which matches a yyyy-MM-dd layout. parseInt drops a leading zero, so
                    // "07" becomes 7.
                    qrValidity = ResourceUtils.getFormattedString(R.string.enterprise_qrcode_description3,
                            result.getValidDays(),
                            Integer.parseInt(TimeUtils.millis2String(result.getExpireTime()).substring(5, 7)),
                            Integer.parseInt(TimeUtils.millis2String(result.getExpireTime()).substring(8, 10))
                    );
                }
                view.setValidity(qrValidity, qrStatus);
                if (StringUtils.isEmpty(qrUrl)) {
                    return;
                }
                createQrBitmap();
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Does nothing until a code has been loaded into qrUrl.
     */
    @Override
    public void updateQrCode(String networkId, int status) {
        if (TextUtils.isEmpty(qrUrl)) {
            return;
        }
        if (StringUtils.isEmpty(qrUrl)) {
            view.setStatus(status);
            return;
        }
        String qrCodeIdStr = "";
        // The id is the text after the first "qrcode=" up to the next "&". For example
        // "…?qrcode=ab12&x=1" gives "ab12". Without "qrcode=" the request is sent with an empty
        // id.
        if (qrUrl.split("qrcode=",2).length >= 2) {
            qrCodeIdStr = qrUrl.split("qrcode=")[1].split("&",2)[0];
        }
        UpdateQRCodeRequest request = new UpdateQRCodeRequest(networkId, qrCodeIdStr, status, new Response.Callback<String>() {
            @Override
            protected void onFail(NetworkException e) {
                // On failure the view receives status + 1, and on success it receives the
                // requested status.
                view.setStatus(status + 1);
                Toast.makeText(activity, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onSuccess(String result) {
                view.setStatus(status);
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * A null view is ignored. The bitmap field initializer snapshots the view on the calling
     * thread when the callback is created, before any background work starts.
     */
    @Override
    public void shareQrCode(View view, int type) {
        if (view == null) {
            return;
        }
        AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<String>() {

            Bitmap bitmap = BitmapUtils.createBitmapFromView(view);
            boolean exist;
            File file;
            String value;

            @Override
            public void onFail(String s, AbsException e) {
                Logger.error("QrCodeShare", ResourceUtils.getString(R.string.contact_share_qrcode_fail) + " +" + e.getMessage());
                ToastUtils.show(activity, ResourceUtils.getString(R.string.contact_share_qrcode_fail));
                QrCodeSharePresenter.this.view.setStatus(0);
            }

            @Override
            public void doInBackground(String s) throws AbsException {
                BackgroundRunner.runInBackground(activity, new Runnable() {
                    @Override
                    public void run() {
                        // The file name comes from qrUrl plus the type, so each type keeps its own
                        // file in DCIM/Camera. An existing file is reused as is, without rewriting
                        // or recycling the bitmap.
                        String fileName = QrCodeSharePresenter.this.fileNameProvider.generate(qrUrl);
                        String str = String.valueOf(Environment.getExternalStorageDirectory())
                                + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
                        value = str + fileName + type + ".jpg";
                        file = new File(value);
                        if (file.exists()) {
                            exist = true;
                            return;
                        }
                        if (bitmap == null) {
                            return;
                        }
                        // The 90 is passed through to saveBitmap. file then points at the returned
                        // path rather than at value, and the bitmap is recycled once it has been
                        // written.
                        String pathStr = BitmapUtils.saveBitmap(fileName, 90, bitmap);
                        file = new File(pathStr);

                        bitmap.recycle();
                    }
                });
            }

            @Override
            public void onSuccess(String s) {
                if (file != null) {
                    Intent shareIntent = new Intent(activity, ForwardingSelectActivity.class);
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    // An external group and the no-group case (invite or personal code) both send
                    // intent_extra_extfriend true. An internal group instead sets
                    // forward_group_qrcode and sends extfriend false.
                    if (group != null) {
                        if (group.isExtGroup()) {
                            // 转发对外群
                            shareIntent.putExtra("intent_extra_extfriend", true);
                        } else {
                            // 转发企业群
                            shareIntent.putExtra("forward_group_qrcode", true);
                            shareIntent.putExtra("intent_extra_extfriend", false);
                        }
                    } else {
                        // 转发个人二维码, 对外群的
                        shareIntent.putExtra("intent_extra_extfriend", true);
                    }
                    shareIntent.putExtra("is_show_multi_forwarding", false);
                    // A custom type string rather than a MIME type, which the forwarding screen
                    // can match on.
                    shareIntent.setType("intent_type_form_share_qrcode");
                    activity.startActivity(shareIntent);
                } else {
                    Logger.error("QrCodeShare", ResourceUtils.getString(R.string.share_qr_code_error));
                    ToastUtils.show(activity, ResourceUtils.getString(R.string.contact_share_qrcode_fail));
                }
                // 重设状态
                QrCodeSharePresenter.this.view.setStatus(0);
            }
        });
    }

    @Override
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void shareQrImage(View v, int type) {
        // Only null stops here; an empty qrUrl continues. The status is reset to 0 so the view
        // leaves its busy state.
        if (null == qrUrl) {
            view.setStatus(0);
            return;
        }
        if (sharedUtil == null) {
            sharedUtil = new SharedUtil(activity);
        }
        // Type 0 shares the captured view image directly. Any other type shares a link card built
        // from the group's share info.
        if (type == 0) {
            AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<String>() {

                // Captured when the callback is constructed, on the calling thread. doInBackground
                // is empty, so the task only defers onSuccess.
                private Bitmap bitmap = BitmapUtils.createBitmapFromView(v);

                @Override
                public void onFail(String s, AbsException e) {
                    ToastUtils.show(activity, ResourceUtils.getString(R.string.share_failed_im));
                }

                @Override
                public void doInBackground(String s) throws AbsException {
                }

                @Override
                public void onSuccess(String s) {
                    // A missing or recycled bitmap shows a failure toast. Either way, the status
                    // is reset to 0 afterwards.
                    if (null == bitmap || bitmap.isRecycled()) {
                        // 获取失败
                        Logger.warn("GroupQRCodeActivity  shareQrImageToWX() 获取bitmap失败");
                        ToastUtils.show(activity, ResourceUtils.getString(R.string.share_failed_im));
                    } else {
                        sharedUtil.shareImage(activity, false, bitmap);
                    }
                    view.setStatus(0);
                }
            });
        } else {
            AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<String>() {
                ShareInfo shareInfo = new ShareInfo();

                @Override
                public void doInBackground(String s) throws AbsException {
                    // Without a groupId no request is sent, and shareInfo stays as constructed.
                    if (StringUtils.isEmpty(groupId)) {
                        return;
                    }
                    final ExtGroupRequest request = new ExtGroupRequest();
                    request.groupId = groupId;
                    request.extId = Me.get().getExtId();
                    // NetClient.send fills shareInfo in place on the background thread. onSuccess
                    // then reads the result from the same field.
                    NetClient.send(request, shareInfo);
                }

                @Override
                public void onSuccess(String s) {
                    if (null == shareInfo || !shareInfo.isSuccess()) {
                        return;
                    }
                    // The group's avatar becomes the thumbnail when the group is known. Otherwise
                    // the app icon is used. The share URL is reported in both cases.
                    if (group != null) {
                        prepareShareImage(shareInfo, group.headerUrl);
                    } else {
                        shareToWeChat(shareInfo, null);
                    }
                    // 发送分享请求
                    sendShareRequest(shareInfo.url);
                }

                @Override
                public void onFail(String s, AbsException e) {

                }
            });
        }
    }

    /**
     * Needs both a view and a loaded qrUrl. The loading dialog shown here is dismissed by
     * SaveImageCallback in onSuccess or onFail.
     */
    @Override
    public void saveQrImage(View v, int type) {
        if (v == null || StringUtils.isEmpty(qrUrl)) {
            return;
        }

        LoadingDialogManager.getInstance().show(activity, ResourceUtils.getString(R.string.contact_saving_picture_please_wait));

        saveTaskId = AsyncExecutor.execute(null, new SaveImageCallback(this, v, type));
    }

    private void createQrBitmap() {
        // The code is rendered as a 176 dp square converted to pixels for this display. A failed
        // render clears the previous image by passing null.
        QRBizHelper.Companion.createQrCode(activity,
                DensityUtils.dip2px(activity, 176.0F),
                DensityUtils.dip2px(activity, 176.0F),
                qrUrl, null, new QrCodeCallback() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        view.setQrBitmap(null);
                    }

                    @Override
                    public void onSuccess(@NonNull Bitmap bitmap) {
                        view.setQrBitmap(bitmap);
                    }
                });
    }
}
