/*
 * Builds the two name-to-class tables that a JavaScript bridge reads to route calls:
 * registerBaseJsOperation puts plain and dotted names mapped to BaseOperation subclasses, and
 * registerBaseOperation puts prefixed names mapped to BaseNamespacedOperation subclasses. Both
 * methods only write into maps the caller passes in. The class keeps no state, creates no
 * operation objects and stores Class references rather than instances. Each put replaces whatever
 * the map already held under the same key, so if several modules fill one map, the order the
 * caller runs them in decides which class wins. applyOptions receives a Context and does nothing
 * with it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.provider.bridge;

import android.content.Context;

import miniapp.MiniappCheckUpdateOperation;
import miniapp.GetTicketOperation;
import miniapp.SetNavigationBarTitleOperation;
import miniapp.SetNavigationBarColorOperation;
import miniapp.CreateOperationSheetOperation;
import miniapp.GetMiniAppInfoOperation;
import miniapp.MiniappRequestOperation;
import miniapp.MiniappRequestActionOperation;
import miniapp.MiniappChooseFileOperation;
import miniapp.MiniappChooseImageOperation;
import miniapp.MiniappUploadFileOperation;
import miniapp.MiniappCheckUpdateActionOperation;

import com.dornemex.xuntong.lightapp.runtime.sa.common.IJsBridgeModule;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DefTitleBarOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetWxInvoiceCardsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.InvoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PlayVoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.StartLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.StartRecordOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GotoMyFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RotateUiOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectPersonsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.StopVoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DownloadImageOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GotoOpenAppRangeViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SaveImageOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectPhotosOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SwitchEnterpriseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.AgendaOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DownloadAudioOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ChatAppSortOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ScanCardOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectPicOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TodoListOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CheckAppAuthOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudofficeGetRoleTypeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.UiNavigateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudofficeRequestOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudofficeClearCardNotifyOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudofficeShowCardNotifyOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudofficeTextShareClosedOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudofficeDownloadPicOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudofficeCheckWorkbenchUpdateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.EnterpriseAuthOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectRolesOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.UpdateAppOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseNamespacedOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenPersonInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ScanQrCodeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CallbackDataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.UploadLocalFileWithProgressOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CaptureImageOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShareInviteOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SetDeptHeaderOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.UploadLocalFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetFeaturesOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.HideTitleBarPopUpOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SetHomeTabBadgeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.VerifyAndGetTicketOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PickAvatarOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.InvokeTitleBarOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectDeptBridge;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShowTitleBarBridge;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.WxPayBridge;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ColleagueDataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.FinishWithEIdBridge;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CloudHubContactBridge;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SetTitleBridge;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SaveImageBridge;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.AddCalendarEventBridge;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.AdminListBridge;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectConcernPersonsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SetWorkBenchAppLineOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GotoChatOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetLanguageOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.KeepScreenOnOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectDiyOrgOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShareMiniprogramOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CheckJsApiOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetLocalImgDataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LaunchMiniprogramOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectDeptsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PhotoPickBridgeAction;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenUrlBridgeAction;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShareOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ClipboardOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LocalFunctionOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShowFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CloseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetMobileContactOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.MergeMsgRecordOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShowLoadingOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ClosePopOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetNetworkTypeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OrgManageOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShowTopMenuOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CloseWebViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetPersonDepartmentOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PauseVoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectGroupsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SignatureOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenUriOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.UserInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PersonDetailOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ImageChooseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SimulateTouchOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ChangeOrgNameOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DeviceInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CallPhoneOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PickLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ExternalSocialOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CreatePopOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.speech.StartSpeechRecognizeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.speech.StopSpeechRecognizeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TextToVoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ImagePreviewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LocalContactUnavailableOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SpeedAssistantOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DatePickerOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.WatermarkOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PhotoQrScanOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DepartmentSelectOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.VoiceInputOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.InterceptOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.WifiInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.QuitCompanyOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectOrgOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenUndertakeAppOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.HomeTitleBarOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PortalDoubleLineOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RecordAudioOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectPersonOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.InterceptOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenAppOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ReloadUrlOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectPersonOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CheckInFeedbackOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TitleBarOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenChatOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectOrgPersonsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GotoLightAppOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ResetTitlePopAndDefBackOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectPersonsInRoleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.StopRecordOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.QueryCalenderAccountsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.AssistOperation;

import portal.PortalListSetOperation;
import portal.PortalHeaderShowOperation;
import portal.PortalChangeOperation;
import portal.PortalHeaderHideOperation;
import portal.ConfigPortalOperation;

import elbs.ElbsCollectDataOperation;
import elbs.ElbsRemoveDataOperation;
import elbs.ElbsQueryDataOperation;

import pagelocation.GetCurrentPageLocationOperation;

import runtime.RuntimeAuthOperation;
import runtime.RuntimeJsReadyOperation;

import ui.UiChangeNavStyleOperation;
import ui.UiToastOperation;
import fd.UiWebViewPaddingTopOperation;

import bluetooth.OpenBluetoothAdapterOperation;
import bluetooth.CloseBluetoothAdapterOperation;
import bluetooth.GetBluetoothAdapterStateOperation;
import bluetooth.StartBluetoothDevicesDiscoveryOperation;
import bluetooth.StopBluetoothDevicesDiscoveryOperation;
import bluetooth.GetBluetoothDevicesOperation;
import bluetooth.GetConnectedBluetoothDevicesOperation;
import bluetooth.CreateBleConnectionOperation;
import bluetooth.CloseBleConnectionOperation;
import bluetooth.GetBleDeviceServicesOperation;
import bluetooth.GetBleDeviceCharacteristicsOperation;
import bluetooth.ReadBleCharacteristicValueOperation;
import bluetooth.WriteBleCharacteristicValueOperation;
import bluetooth.NotifyBleCharacteristicValueChangeOperation;
import bluetooth.BlePrintOperation;
import bluetooth.OnBluetoothAdapterStateChangeOperation;
import bluetooth.OnBluetoothDeviceFoundOperation;
import bluetooth.OnBleConnectionStateChangeOperation;
import bluetooth.OnBleCharacteristicValueChangeOperation;
import bluetooth.OnBluetoothConnectionStateChangeOperation;

import classicbluetooth.WriteBluetoothDeviceOperation;
import classicbluetooth.GetBondDeviceOperation;
import classicbluetooth.CloseBluetoothConnectionOperation;

import video.VideoStartRecordOperation;
import video.VideoUploadOperation;
import video.VideoDownloadOperation;
import video.VideoPlayOperation;
import video.VideoSelectOperation;

import storage.StorageGetItemOperation;
import storage.StorageSetItemOperation;
import storage.StorageRemoveItemOperation;
import storage.StorageClearOperation;

import java.util.Map;

import fileshare.ShareFileOperation;

/**
 * With no fields and only the implicit constructor, one instance can fill any number of maps and
 * writes the same entries every time. All of its behavior comes from the three interface methods
 * below.
 */
public class DefaultBridgeModule implements IJsBridgeModule {

    /**
     * Fills the map for plain bridge names. Each key is one whole string, so "miniapp.request" is
     * a single key here, not a namespace plus a method. A lookup of "getPersonInfo" yields
     * UserInfoOperation.class; keys and class names often differ, so trace a call by its key
     * string. No key is put twice in this method, so reordering these lines changes nothing.
     * Adding a key that already exists would silently drop the earlier class, because the old
     * value Map.put returns is ignored.
     */
    @Override
    public void registerBaseJsOperation(Map<String, Class<? extends BaseOperation>> registerMap) {
        // If the caller passes null, this first put throws NullPointerException. If it passes an
        // unmodifiable map, this put throws UnsupportedOperationException. In both cases nothing
        // is registered and the exception leaves the method. Standard maps compare String keys
        // with equals, so case matters: "getpersoninfo" would not find this entry.
        registerMap.put("getPersonInfo", UserInfoOperation.class);
        // "setWebViewTitle" and the later "setWebViewTitleBar" are separate keys bound to separate
        // classes, so changing one entry leaves the other untouched.
        registerMap.put("setWebViewTitle", SetTitleBridge.class);
        // The value bound Class<? extends BaseOperation> means InvokeTitleBarOperation must extend
        // BaseOperation or this line fails to compile. The same check applies to every class put
        // into this map.
        registerMap.put("hideWebViewTitle", InvokeTitleBarOperation.class);
        registerMap.put("hideOptionMenu", HideTitleBarPopUpOperation.class);
        // Undotted names like "getNetworkType" and dotted names like "elbs.queryData" share this
        // one map. The dot means nothing to the map itself.
        registerMap.put("getNetworkType", GetNetworkTypeOperation.class);
        registerMap.put("gotoApp", OpenAppOperation.class);
        // "share", "shareFile", "socialShare", "screenShare" and "shareMiniprogram" are five
        // distinct keys, each bound to a different class. A call made under one name never reaches
        // another name's class through this map.
        registerMap.put("share", ShareOperation.class);
        // ShareFileOperation comes from the fileshare package, outside the operation package most
        // entries use. Only the import decides which class with that simple name is stored.
        registerMap.put("shareFile", ShareFileOperation.class);
        registerMap.put("phoneCall", CallPhoneOperation.class);
        registerMap.put("gotoChat", OpenChatOperation.class);
        registerMap.put("switchCompany", SwitchEnterpriseOperation.class);
        registerMap.put("disableUseWideViewPort", TitleBarOperation.class);
        // "personInfo", "getPersonInfo" and "extPersonInfo" look alike but map to
        // PersonDetailOperation, UserInfoOperation and OpenPersonInfoOperation respectively.
        registerMap.put("personInfo", PersonDetailOperation.class);
        registerMap.put("chat", GotoChatOperation.class);
        // 关闭
        registerMap.put("close", CloseOperation.class);
        // "selectPerson", "selectPersons", "selectPersonsInGroup", "selectPersonsInRole",
        // "selectPersonsInOrg" and "selectConcernPersons" each point to a different class. A
        // change to one selector has to be made on the class registered under the exact key used.
        registerMap.put("selectPerson", SelectPersonOperation.class);
        registerMap.put("fetchAvatar", PickAvatarOperation.class);
        // 加入企业圈子-获取加入结果
        registerMap.put("joinBandCallback", FinishWithEIdBridge.class);
        // 分享-多平台
        registerMap.put("socialShare", ExternalSocialOperation.class);
        // 退出企业
        registerMap.put("quitCompany", QuitCompanyOperation.class);

        registerMap.put("localFunction", LocalFunctionOperation.class);

        // 企业圈子app排序
        registerMap.put("groupAppSort", ChatAppSortOperation.class);
        // 选择文件
        registerMap.put("selectFile", SelectFileOperation.class);
        // 预览或打开文件
        registerMap.put("showFile", ShowFileOperation.class);
        // 扫码
        registerMap.put("scanQRCode", ScanQrCodeOperation.class);
        // 选择部门
        registerMap.put("selectOrg", DepartmentSelectOperation.class);
        // "selectOrg" maps to DepartmentSelectOperation, while "selectOrgs" maps to
        // SelectOrgOperation, so the singular and plural keys are not interchangeable.
        registerMap.put("selectOrgs", SelectOrgOperation.class);
        registerMap.put("selectLocalFile", ImageChooseOperation.class);
        // 选择图片
        registerMap.put("selectPic", SelectPicOperation.class);
        // 选择员工
        registerMap.put("selectPersons", SelectPersonsOperation.class);
        // 在群聊中选择员工
        registerMap.put("selectPersonsInGroup", SelectPersonOperation2.class);
        // 选择多部门
        registerMap.put("selectDepts", SelectDeptsOperation.class);
        // 文件
        registerMap.put("gotoMyFile", GotoMyFileOperation.class);
        // "createPop" and "closePop" are linked here only by sitting in the same map. Nothing in
        // this module passes data between their classes.
        registerMap.put("createPop", CreatePopOperation.class);
        registerMap.put("closePop", ClosePopOperation.class);
        // 获取员工部门
        registerMap.put("getPersonDepartment", GetPersonDepartmentOperation.class);
        // 获取管理员
        registerMap.put("getAdminOpenId", AdminListBridge.class);
        // 设置标题栏
        registerMap.put("setWebViewTitleBar", ShowTitleBarBridge.class);
        //关闭本应用
        registerMap.put("closeWebView", CloseWebViewOperation.class);

        //获取地址
        registerMap.put("getLocation", LocationOperation.class);
        //开始定位
        registerMap.put("startLocation", StartLocationOperation.class);
        //停止定位
        registerMap.put("stopLocation", GetLocationOperation.class);
        //选择位置
        registerMap.put("selectLocation", PickLocationOperation.class);
        // "defback" here and "defClose" further down bind to InterceptOperation2 and
        // InterceptOperation respectively, two distinct classes.
        registerMap.put("defback", InterceptOperation2.class);

        //设置部门头像
        registerMap.put("setDepartmentHeader", SetDeptHeaderOperation.class);

        // 剪贴板
        registerMap.put("clipBoard", ClipboardOperation.class);

        // "validate" and the later "getTicket" resolve to different classes from different
        // packages: VerifyAndGetTicketOperation and miniapp's GetTicketOperation.
        registerMap.put("validate", VerifyAndGetTicketOperation.class);

        registerMap.put("orgManage", OrgManageOperation.class);

        registerMap.put("enterpriseAuth", EnterpriseAuthOperation.class);
        //图片预览
        registerMap.put("previewImage", ImagePreviewOperation.class);
        //通讯录
        registerMap.put("selectCloudhubContact", CloudHubContactBridge.class);
        //手机通讯录
        registerMap.put("selectMobileContact", LocalContactUnavailableOperation.class);
        // 重置标题栏
        registerMap.put("resetTitlePopAndDefBack", ResetTitlePopAndDefBackOperation.class);
        //打开微应用
        registerMap.put("gotoLightApp", GotoLightAppOperation.class);
        //截屏
        registerMap.put("recordScreenshotsInfo", screenshot.RecordScreenshotsInfoOperation.class);
        registerMap.put("companyRename", ChangeOrgNameOperation.class);
        // "loadUrl", "commonRoute" and "reloadWebView" reach three different classes:
        // OpenUrlBridgeAction, OpenUriOperation and ReloadUrlOperation.
        registerMap.put("loadUrl", OpenUrlBridgeAction.class);
        // "selectPhoto", "selectPic", "chooseImage" and "miniapp.chooseImage" are four keys bound
        // to four different classes: SelectPhotosOperation, SelectPicOperation,
        // PhotoPickBridgeAction and MiniappChooseImageOperation.
        registerMap.put("selectPhoto", SelectPhotosOperation.class);
        // 打开微应用视野范围页
        registerMap.put("gotoOpenAppRangeView", GotoOpenAppRangeViewOperation.class);
        // 打开员工信息页
        registerMap.put("extPersonInfo", OpenPersonInfoOperation.class);
        // 横屏
        registerMap.put("rotateUI", RotateUiOperation.class);
        registerMap.put("startSignFeedback", CheckInFeedbackOperation.class);
        registerMap.put("startLightApp", OpenUndertakeAppOperation.class);

        // "startRecord" and "stopRecord" are independent entries, and this module does not tie
        // them together. "video.startRecord" is yet another key, held in the other map with a
        // different value type.
        registerMap.put("startRecord", StartRecordOperation.class);
        registerMap.put("stopRecord", StopRecordOperation.class);
        // "playVoice", "pauseVoice" and "stopVoice" likewise map to three separate classes with no
        // link made here.
        registerMap.put("playVoice", PlayVoiceOperation.class);
        registerMap.put("pauseVoice", PauseVoiceOperation.class);
        registerMap.put("stopVoice", StopVoiceOperation.class);
        // 声音上传
        registerMap.put("uploadVoice", UploadLocalFileOperation.class);
        // 声音下载
        registerMap.put("downloadVoice", DownloadAudioOperation.class);
        // 名片扫描
        registerMap.put("scanBizCard", ScanCardOperation.class);

        //屏幕分享
        registerMap.put("screenShare", ShareInviteOperation.class);

        // 获取本地联系人列表
        registerMap.put("getMobileContact", GetMobileContactOperation.class);

        registerMap.put("wxPay", WxPayBridge.class);

        registerMap.put("selectGroups", SelectGroupsOperation.class);

        registerMap.put("selectConcernPersons", SelectConcernPersonsOperation.class);

        //合并转发
        registerMap.put("mergeMsgRecord", MergeMsgRecordOperation.class);

        // "defHomeMainTitleBar" and "defTitleBar" map to HomeTitleBarOperation and
        // DefTitleBarOperation. Similar class names do not mean a shared key or a shared entry.
        registerMap.put("defHomeMainTitleBar", HomeTitleBarOperation.class);

        //移动端气泡
        registerMap.put("setHomeTabBadge", SetHomeTabBadgeOperation.class);
        registerMap.put("defTitleBar", DefTitleBarOperation.class);

        //获取发票
        registerMap.put("invoice", InvoiceOperation.class);

        registerMap.put("voiceRecognize", VoiceInputOperation.class);

        //语音助手
        registerMap.put("voiceAssistant", SpeedAssistantOperation.class);

        // "savePic" uses SaveImageOperation, while "webViewScreenshot" uses SaveImageBridge, two
        // different classes with similar names.
        registerMap.put("savePic", SaveImageOperation.class);

        // 识别二维码
        registerMap.put("recognizePhoto", PhotoQrScanOperation.class);

        // 添加日程
        registerMap.put("addCalendarEvent", AddCalendarEventBridge.class);

        // As map keys, "chooseImage" and "miniapp.chooseImage" are unrelated strings. The dotted
        // one is not found by stripping its prefix; it must match in full.
        registerMap.put("chooseImage", PhotoPickBridgeAction.class);

        // "uploadImage", "uploadVoice" and "miniapp.uploadFile" use
        // UploadLocalFileWithProgressOperation, UploadLocalFileOperation and
        // MiniappUploadFileOperation respectively.
        registerMap.put("uploadImage", UploadLocalFileWithProgressOperation.class);

        //下载图片
        registerMap.put("downloadImage", DownloadImageOperation.class);

        registerMap.put("dateTimePicker", DatePickerOperation.class);

        registerMap.put("showLoading", ShowLoadingOperation.class);

        registerMap.put("getWiFi", WifiInfoOperation.class);//获取WiFi信息

        registerMap.put("selectAnyLocation", SelectLocationOperation.class);

        registerMap.put("commonRoute", OpenUriOperation.class);

        registerMap.put("getPhoneOSInfo", DeviceInfoOperation.class);

        // The value is written with its package, voicechanger, in place rather than imported, as
        // screenshot.RecordScreenshotsInfoOperation is above. Moving either class means updating
        // this qualified name directly.
        registerMap.put("voidceChanger", voicechanger.VoidceChangerOperation.class);

        //语音
        registerMap.put("voiceSynthesize", TextToVoiceOperation.class);

        registerMap.put("selectBusinessUnits", SelectDeptBridge.class);

        //开启常亮
        registerMap.put("keepScreenOn", KeepScreenOnOperation.class);

        //企业角色选择
        registerMap.put("selectRoles", SelectRolesOperation.class);
        //获取语言
        registerMap.put("getLanguage", GetLanguageOperation.class);

        //获取日程信息
        registerMap.put("getCalenderEvent", AgendaOperation.class);

        //查询日历账号
        registerMap.put("queryCalenderAccounts", QueryCalenderAccountsOperation.class);

        // 刷新
        registerMap.put("reloadWebView", ReloadUrlOperation.class);

        registerMap.put("showTopMenu", ShowTopMenuOperation.class);

        // "startSpeechRecognize" and "stopSpeechRecognize" come from the speech subpackage.
        // "voiceRecognize" is a separate key mapped to VoiceInputOperation.
        registerMap.put("startSpeechRecognize", StartSpeechRecognizeOperation.class);
        registerMap.put("stopSpeechRecognize", StopSpeechRecognizeOperation.class);

        registerMap.put("shareMiniprogram", ShareMiniprogramOperation.class);
        registerMap.put("launchMiniprogram", LaunchMiniprogramOperation.class);
        registerMap.put("selectPersonsInRole", SelectPersonsInRoleOperation.class);

        registerMap.put("setCallBackData", CallbackDataOperation.class);
        registerMap.put("assist", AssistOperation.class);

        registerMap.put("todoList", TodoListOperation.class);
        registerMap.put("checkJsApi", CheckJsApiOperation.class);
        //手写签字
        registerMap.put("signaturePad", SignatureOperation.class);
        registerMap.put("recordEditer", RecordAudioOperation.class);
        // "webViewScreenshot" and "webViewScreenshotAdvanced" map to SaveImageBridge and
        // CaptureImageOperation. The suffix makes them two unrelated keys.
        registerMap.put("webViewScreenshot", SaveImageBridge.class);
        //视图截屏
        registerMap.put("webViewScreenshotAdvanced", CaptureImageOperation.class);
        //获取本地图片
        registerMap.put("getLocalImgData", GetLocalImgDataOperation.class);

        // "setWorkBenchAppLine" maps to SetWorkBenchAppLineOperation, but "getWorkBenchAppLine"
        // maps to PortalDoubleLineOperation, so the get and set keys do not share a class.
        registerMap.put("setWorkBenchAppLine",SetWorkBenchAppLineOperation.class);

        registerMap.put("getWorkBenchAppLine",PortalDoubleLineOperation.class);

        registerMap.put("defClose", InterceptOperation.class);

        //获取微信卡券
        registerMap.put("getWxInvoiceCards", GetWxInvoiceCardsOperation.class);

        //更新
        registerMap.put("updateApp", UpdateAppOperation.class);

        registerMap.put("selectDIYOrg", SelectDiyOrgOperation.class);

        registerMap.put("selectPersonsInOrg", SelectOrgPersonsOperation.class);

        //Portal控制器
        registerMap.put("setPortalList", PortalListSetOperation.class);
        // The five portal keys all come from the portal package and sit in this plain map. None
        // carries a "portal." prefix, so they are requested under their bare names.
        registerMap.put("changePortal", PortalChangeOperation.class);
        registerMap.put("showPortalHeader", PortalHeaderShowOperation.class);
        registerMap.put("hidePortalHeader", PortalHeaderHideOperation.class);
        registerMap.put("configPortal", ConfigPortalOperation.class);

        // The "elbs." names contain a dot but go into this plain map, not the namespaced map
        // filled by registerBaseOperation. Which map a name lives in depends on which method
        // registers it, not on whether it contains a dot.
        registerMap.put("elbs.collectData", ElbsCollectDataOperation.class);
        registerMap.put("elbs.removeData", ElbsRemoveDataOperation.class);
        registerMap.put("elbs.queryData", ElbsQueryDataOperation.class);

        registerMap.put("getFeatures", GetFeaturesOperation.class);

        registerMap.put("getWaterMarkText", WatermarkOperation.class);
        
        // "getTicket" and the navigation-bar, sheet and app-info entries that follow come from the
        // miniapp package yet use undotted keys, unlike the "miniapp." entries below.
        registerMap.put("getTicket", GetTicketOperation.class);

        registerMap.put("setNavigationBarTitle", SetNavigationBarTitleOperation.class);

        registerMap.put("setNavigationBarColor", SetNavigationBarColorOperation.class);

        registerMap.put("createOperationSheet", CreateOperationSheetOperation.class);
        //获取app信息
        registerMap.put("getMiniAppInfo", GetMiniAppInfoOperation.class);

        //发起请求
        registerMap.put("miniapp.request", MiniappRequestOperation.class);
        // "miniapp.request" and "miniapp.request.action" are two full keys. The longer one is not
        // a child of the shorter one in the map, and each resolves only on an exact match.
        registerMap.put("miniapp.request.action", MiniappRequestActionOperation.class);
        //选择文件
        registerMap.put("miniapp.chooseFile", MiniappChooseFileOperation.class);
        //选择图片
        registerMap.put("miniapp.chooseImage", MiniappChooseImageOperation.class);
        //上传文件
        registerMap.put("miniapp.uploadFile", MiniappUploadFileOperation.class);

        //检查升级
        registerMap.put("miniapp.checkUpdate.action", MiniappCheckUpdateActionOperation.class);
        // The same holds for "miniapp.checkUpdate.action" and "miniapp.checkUpdate": registering
        // the longer key first has no effect on the shorter one.
        registerMap.put("miniapp.checkUpdate", MiniappCheckUpdateOperation.class);

        //获取本机当前定位
        registerMap.put("getCurrentPageLocation", GetCurrentPageLocationOperation.class);

        registerMap.put("simulateWebViewClick", SimulateTouchOperation.class);
        //获取渠道传入参数
        registerMap.put("getAcqParams", ColleagueDataOperation.class);
    }

    /**
     * Fills the second map, whose value bound is BaseNamespacedOperation, so only classes
     * extending that type compile here. Every key in this method has a prefix before its first
     * dot: runtime, ui, cloudoffice, bluetooth, video or storage. To the map the keys are still
     * whole strings. As in the first method, no key repeats, and any key already in the passed map
     * is overwritten.
     */
    @Override
    public void registerBaseOperation(Map<String, Class<? extends BaseNamespacedOperation>> registerMap) {
        // "runtime.auth" and "runtime.jsReady" map to classes from the runtime package. Nothing
        // here orders or links the two entries.
        registerMap.put("runtime.auth", RuntimeAuthOperation.class);
        registerMap.put("runtime.jsReady", RuntimeJsReadyOperation.class);
        registerMap.put("ui.changeNavStyle", UiChangeNavStyleOperation.class);
        registerMap.put("ui.toast", UiToastOperation.class);
        // "ui.navigate" uses UiNavigateOperation from the cloudoffice subpackage, so the key
        // prefix does not follow the package. The line compiles only because that class extends
        // BaseNamespacedOperation.
        registerMap.put("ui.navigate", UiNavigateOperation.class);
        // "ui.webViewPaddingTop" comes from the fd package, another entry where the key prefix and
        // the package differ.
        registerMap.put("ui.webViewPaddingTop", UiWebViewPaddingTopOperation.class);

        // "cloudoffice.request" here and "miniapp.request" in the first map are different keys, in
        // different maps, with different value types.
        registerMap.put("cloudoffice.request", CloudofficeRequestOperation.class);
        registerMap.put("cloudoffice.getRoleType", CloudofficeGetRoleTypeOperation.class);

        registerMap.put("cloudoffice.clearCardNotify", CloudofficeClearCardNotifyOperation.class);

        registerMap.put("cloudoffice.showCardNotify", CloudofficeShowCardNotifyOperation.class);
        //检查应用权限
        registerMap.put("cloudoffice.checkAppAuth", CheckAppAuthOperation.class);
        //文本编辑分享结束
        registerMap.put("cloudoffice.textShareClosed", CloudofficeTextShareClosedOperation.class);
        //下载图片
        registerMap.put("cloudoffice.downloadPic", CloudofficeDownloadPicOperation.class);
        //检查更新工作台
        registerMap.put("cloudoffice.checkWorkbenchUpdate", CloudofficeCheckWorkbenchUpdateOperation.class);

        // The bluetooth keys keep casing such as "createBLEConnection" and "BLEPrint" while the
        // class names use Ble. Callers must use the key spelling, not the class spelling.
        registerMap.put("bluetooth.openBluetoothAdapter", OpenBluetoothAdapterOperation.class);
        registerMap.put("bluetooth.closeBluetoothAdapter", CloseBluetoothAdapterOperation.class);
        registerMap.put("bluetooth.getBluetoothAdapterState", GetBluetoothAdapterStateOperation.class);
        registerMap.put("bluetooth.startBluetoothDevicesDiscovery", StartBluetoothDevicesDiscoveryOperation.class);
        registerMap.put("bluetooth.stopBluetoothDevicesDiscovery", StopBluetoothDevicesDiscoveryOperation.class);
        registerMap.put("bluetooth.getBluetoothDevices", GetBluetoothDevicesOperation.class);
        registerMap.put("bluetooth.getConnectedBluetoothDevices", GetConnectedBluetoothDevicesOperation.class);
        registerMap.put("bluetooth.createBLEConnection", CreateBleConnectionOperation.class);
        registerMap.put("bluetooth.closeBLEConnection", CloseBleConnectionOperation.class);
        registerMap.put("bluetooth.getBLEDeviceServices", GetBleDeviceServicesOperation.class);
        registerMap.put("bluetooth.getBLEDeviceCharacteristics", GetBleDeviceCharacteristicsOperation.class);
        registerMap.put("bluetooth.readBLECharacteristicValue", ReadBleCharacteristicValueOperation.class);
        registerMap.put("bluetooth.writeBLECharacteristicValue", WriteBleCharacteristicValueOperation.class);
        registerMap.put("bluetooth.notifyBLECharacteristicValueChange", NotifyBleCharacteristicValueChangeOperation.class);
        registerMap.put("bluetooth.BLEPrint", BlePrintOperation.class);
        // The "on..." keys are put like every other entry, key to class, with nothing extra done
        // for them in this module.
        registerMap.put("bluetooth.onBluetoothAdapterStateChange", OnBluetoothAdapterStateChangeOperation.class);
        registerMap.put("bluetooth.onBluetoothDeviceFound", OnBluetoothDeviceFoundOperation.class);
        registerMap.put("bluetooth.onBLEConnectionStateChange", OnBleConnectionStateChangeOperation.class);
        registerMap.put("bluetooth.onBLECharacteristicValueChange", OnBleCharacteristicValueChangeOperation.class);

        // These four keys share the "bluetooth." prefix, but only
        // OnBluetoothConnectionStateChangeOperation comes from the bluetooth package. The next
        // three come from classicbluetooth.
        registerMap.put("bluetooth.onBluetoothConnectionStateChange", OnBluetoothConnectionStateChangeOperation.class);
        registerMap.put("bluetooth.writeBluetoothDevice", WriteBluetoothDeviceOperation.class);
        registerMap.put("bluetooth.getBondDevice", GetBondDeviceOperation.class);
        registerMap.put("bluetooth.closeBluetoothConnection", CloseBluetoothConnectionOperation.class);

        //video
        registerMap.put("video.startRecord", VideoStartRecordOperation.class);
        // "video.upload" and "video.download" are separate from "uploadVoice", "uploadImage" and
        // "downloadImage" in the other map: same verbs, different keys and maps.
        registerMap.put("video.upload", VideoUploadOperation.class);
        registerMap.put("video.download", VideoDownloadOperation.class);
        registerMap.put("video.play", VideoPlayOperation.class);
        registerMap.put("video.select", VideoSelectOperation.class);

        //本地缓存
        registerMap.put("storage.getItem", StorageGetItemOperation.class);
        // The four storage keys map to four separate classes. This module holds no storage of its
        // own, so where items are kept is up to those classes.
        registerMap.put("storage.setItem", StorageSetItemOperation.class);
        registerMap.put("storage.removeItem", StorageRemoveItemOperation.class);
        // "storage.clear" is the last put. The method returns right after it without reading back
        // or checking the map.
        registerMap.put("storage.clear", StorageClearOperation.class);
    }

    /**
     * applyOptions has an empty body: the Context is neither read nor kept. Calling it any number
     * of times, before or after the register methods, changes nothing.
     */
    @Override
    public void applyOptions(Context context) {

    }
}
