package webcore;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.common.IJsBridgeModule;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseNamespacedOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.WatermarkOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetNetworkTypeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CloseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CloseWebViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CheckJsApiOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShowLoadingOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.KeepScreenOnOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.InterceptOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GotoLightAppOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RotateUiOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CallPhoneOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CallbackDataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CheckInFeedbackOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ColleagueDataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenUriOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SetWorkBenchAppLineOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.WifiInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ClipboardOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetFeaturesOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetLanguageOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.InterceptOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LocalContactUnavailableOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenUrlBridgeAction;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PortalDoubleLineOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ReloadUrlOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SetHomeTabBadgeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SetTitleBridge;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShowTitleBarBridge;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TitleBarOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.UserInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.InvokeTitleBarOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.HideTitleBarPopUpOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenAppOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenChatOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SwitchEnterpriseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.FinishWithEIdBridge;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.WxPayBridge;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SimulateTouchOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DatePickerOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShareInviteOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SaveImageBridge;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.VoiceInputOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RecordAudioOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ScanQrCodeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ChangeOrgNameOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CloudHubContactBridge;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DeviceInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DepartmentSelectOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ChatAppSortOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.AddCalendarEventBridge;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.AdminListBridge;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GotoChatOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenPersonInfoOperation;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectOrgOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectDeptBridge;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectDeptsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectDiyOrgOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectRolesOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GotoOpenAppRangeViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.QuitCompanyOperation;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.SetDeptHeaderOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectOrgPersonsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectPersonOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OrgManageOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.EnterpriseAuthOperation;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.InvoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetWxInvoiceCardsOperation;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectPersonsInRoleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PersonDetailOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ScanCardOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PhotoQrScanOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectPhotosOperation;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShareOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SignatureOperation;
import screenshot.RecordScreenshotsInfoOperation;
import voicechanger.VoidceChangerOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SpeedAssistantOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.VerifyAndGetTicketOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TextToVoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.UploadLocalFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.UploadLocalFileWithProgressOperation;

import java.util.HashMap;
import java.util.Map;

import common.ResourceUtils;
import portal.ConfigPortalOperation;
import portal.PortalChangeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ImagePreviewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DownloadAudioOperation;
import portal.PortalHeaderHideOperation;
import portal.PortalHeaderShowOperation;
import portal.PortalListSetOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ExternalSocialOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudofficeClearCardNotifyOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudofficeShowCardNotifyOperation;
import fd.UiWebViewPaddingTopOperation;
import bluetooth.OpenBluetoothAdapterOperation;
import bluetooth.CloseBluetoothAdapterOperation;
import bluetooth.GetBluetoothAdapterStateOperation;
import bluetooth.StartBluetoothDevicesDiscoveryOperation;
import bluetooth.StopBluetoothDevicesDiscoveryOperation;
import bluetooth.GetBluetoothDevicesOperation;
import bluetooth.GetConnectedBluetoothDevicesOperation;
import classicbluetooth.GetBondDeviceOperation;
import storage.StorageClearOperation;
import storage.StorageGetItemOperation;
import storage.StorageRemoveItemOperation;
import storage.StorageSetItemOperation;
import ui.UiToastOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.UiNavigateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudofficeRequestOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudofficeGetRoleTypeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CheckAppAuthOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudofficeTextShareClosedOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudofficeDownloadPicOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudofficeCheckWorkbenchUpdateOperation;
import video.VideoStartRecordOperation;
import video.VideoUploadOperation;
import video.VideoDownloadOperation;
import video.VideoPlayOperation;
import video.VideoSelectOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SocialShareOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LocalFunctionOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShowFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectPicOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectPersonsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GotoMyFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetPersonDepartmentOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PickLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.StartRecordOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.StopRecordOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PlayVoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PauseVoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.StopVoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetMobileContactOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectGroupsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.MergeMsgRecordOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DownloadImageOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShareMiniprogramOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LaunchMiniprogramOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.AssistOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TodoListOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetLocalImgDataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.UpdateAppOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.speech.StartSpeechRecognizeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.speech.StopSpeechRecognizeOperation;
import fileshare.ShareFileOperation;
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
import miniapp.MiniappCheckUpdateOperation;
import runtime.RuntimeAuthOperation;
import runtime.RuntimeJsReadyOperation;
import ui.UiChangeNavStyleOperation;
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
import classicbluetooth.CloseBluetoothConnectionOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CreatePopOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ClosePopOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShowTopMenuOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DefTitleBarOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ResetTitlePopAndDefBackOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.StartLocationOperation;
import pagelocation.GetCurrentPageLocationOperation;
import elbs.ElbsCollectDataOperation;
import elbs.ElbsRemoveDataOperation;
import elbs.ElbsQueryDataOperation;

/**
 * The operation table that the web views' helpers share: call name to operation class, filled
 * once from the bridge modules (the plain table first, then the "prefix.name" one).
 */
public final class BridgeModules {
    private static Map<String, Class<? extends BaseOperation>> operations;

    private BridgeModules() {
    }

    public static synchronized Class<? extends BaseOperation> find(String name) {
        if (operations == null) {
            Map<String, Class<? extends BaseOperation>> plain = new HashMap<>();
            Map<String, Class<? extends BaseNamespacedOperation>> namespaced = new HashMap<>();
            for (IJsBridgeModule module : new IJsBridgeModule[]{new OperationsBack()}) {
                module.applyOptions(ResourceUtils.getContext());
                module.registerBaseJsOperation(plain);
                module.registerBaseOperation(namespaced);
            }
            namespaced.forEach(plain::putIfAbsent);
            operations = plain;
        }
        return operations.get(name);
    }

    /**
     * The operations that are back in the build, under the names DefaultBridgeModule gives them;
     * DefaultBridgeModule itself takes this place once all the classes it names are written.
     */
    private static class OperationsBack implements IJsBridgeModule {
        @Override
        public void registerBaseJsOperation(Map<String, Class<? extends BaseOperation>> registerMap) {
            registerMap.put("getPersonInfo", UserInfoOperation.class);
            registerMap.put("setWebViewTitle", SetTitleBridge.class);
            registerMap.put("phoneCall", CallPhoneOperation.class);
            registerMap.put("disableUseWideViewPort", TitleBarOperation.class);
            registerMap.put("setWebViewTitleBar", ShowTitleBarBridge.class);
            registerMap.put("clipBoard", ClipboardOperation.class);
            registerMap.put("selectMobileContact", LocalContactUnavailableOperation.class);
            registerMap.put("loadUrl", OpenUrlBridgeAction.class);
            registerMap.put("setHomeTabBadge", SetHomeTabBadgeOperation.class);
            registerMap.put("getLanguage", GetLanguageOperation.class);
            registerMap.put("reloadWebView", ReloadUrlOperation.class);
            registerMap.put("setCallBackData", CallbackDataOperation.class);
            registerMap.put("getWorkBenchAppLine", PortalDoubleLineOperation.class);
            registerMap.put("defClose", InterceptOperation.class);
            registerMap.put("getFeatures", GetFeaturesOperation.class);
            registerMap.put("getWaterMarkText", WatermarkOperation.class);
            registerMap.put("configPortal", ConfigPortalOperation.class);
            registerMap.put("stopLocation", GetLocationOperation.class);
            registerMap.put("startSignFeedback", CheckInFeedbackOperation.class);
            registerMap.put("getWiFi", WifiInfoOperation.class);
            registerMap.put("commonRoute", OpenUriOperation.class);
            registerMap.put("setWorkBenchAppLine", SetWorkBenchAppLineOperation.class);
            registerMap.put("getAcqParams", ColleagueDataOperation.class);
            registerMap.put("getNetworkType", GetNetworkTypeOperation.class);
            registerMap.put("close", CloseOperation.class);
            registerMap.put("closeWebView", CloseWebViewOperation.class);
            registerMap.put("showLoading", ShowLoadingOperation.class);
            registerMap.put("keepScreenOn", KeepScreenOnOperation.class);
            registerMap.put("checkJsApi", CheckJsApiOperation.class);
            registerMap.put("defback", InterceptOperation2.class);
            registerMap.put("gotoLightApp", GotoLightAppOperation.class);
            registerMap.put("rotateUI", RotateUiOperation.class);
            registerMap.put("createPop", CreatePopOperation.class);
            registerMap.put("closePop", ClosePopOperation.class);
            registerMap.put("showTopMenu", ShowTopMenuOperation.class);
            registerMap.put("defTitleBar", DefTitleBarOperation.class);
            registerMap.put("resetTitlePopAndDefBack", ResetTitlePopAndDefBackOperation.class);
            registerMap.put("startLocation", StartLocationOperation.class);
            registerMap.put("getCurrentPageLocation", GetCurrentPageLocationOperation.class);
            registerMap.put("elbs.collectData", ElbsCollectDataOperation.class);
            registerMap.put("elbs.removeData", ElbsRemoveDataOperation.class);
            registerMap.put("elbs.queryData", ElbsQueryDataOperation.class);
            registerMap.put("hideWebViewTitle", InvokeTitleBarOperation.class);
            registerMap.put("hideOptionMenu", HideTitleBarPopUpOperation.class);
            registerMap.put("gotoApp", OpenAppOperation.class);
            registerMap.put("gotoChat", OpenChatOperation.class);
            registerMap.put("switchCompany", SwitchEnterpriseOperation.class);
            registerMap.put("joinBandCallback", FinishWithEIdBridge.class);
            registerMap.put("wxPay", WxPayBridge.class);
            registerMap.put("simulateWebViewClick", SimulateTouchOperation.class);
            registerMap.put("socialShare", ExternalSocialOperation.class);
            registerMap.put("localFunction", LocalFunctionOperation.class);
            registerMap.put("selectFile", SelectFileOperation.class);
            registerMap.put("showFile", ShowFileOperation.class);
            registerMap.put("selectPic", SelectPicOperation.class);
            registerMap.put("selectPersons", SelectPersonsOperation.class);
            registerMap.put("gotoMyFile", GotoMyFileOperation.class);
            registerMap.put("getPersonDepartment", GetPersonDepartmentOperation.class);
            registerMap.put("selectLocation", PickLocationOperation.class);
            registerMap.put("startRecord", StartRecordOperation.class);
            registerMap.put("stopRecord", StopRecordOperation.class);
            registerMap.put("playVoice", PlayVoiceOperation.class);
            registerMap.put("pauseVoice", PauseVoiceOperation.class);
            registerMap.put("stopVoice", StopVoiceOperation.class);
            registerMap.put("getMobileContact", GetMobileContactOperation.class);
            registerMap.put("selectGroups", SelectGroupsOperation.class);
            registerMap.put("mergeMsgRecord", MergeMsgRecordOperation.class);
            registerMap.put("downloadImage", DownloadImageOperation.class);
            registerMap.put("shareMiniprogram", ShareMiniprogramOperation.class);
            registerMap.put("launchMiniprogram", LaunchMiniprogramOperation.class);
            registerMap.put("assist", AssistOperation.class);
            registerMap.put("todoList", TodoListOperation.class);
            registerMap.put("getLocalImgData", GetLocalImgDataOperation.class);
            registerMap.put("updateApp", UpdateAppOperation.class);
            registerMap.put("startSpeechRecognize", StartSpeechRecognizeOperation.class);
            registerMap.put("stopSpeechRecognize", StopSpeechRecognizeOperation.class);
            registerMap.put("shareFile", ShareFileOperation.class);
            registerMap.put("getTicket", GetTicketOperation.class);
            registerMap.put("setNavigationBarTitle", SetNavigationBarTitleOperation.class);
            registerMap.put("setNavigationBarColor", SetNavigationBarColorOperation.class);
            registerMap.put("createOperationSheet", CreateOperationSheetOperation.class);
            registerMap.put("getMiniAppInfo", GetMiniAppInfoOperation.class);
            registerMap.put("miniapp.request", MiniappRequestOperation.class);
            registerMap.put("miniapp.request.action", MiniappRequestActionOperation.class);
            registerMap.put("miniapp.chooseFile", MiniappChooseFileOperation.class);
            registerMap.put("miniapp.chooseImage", MiniappChooseImageOperation.class);
            registerMap.put("miniapp.uploadFile", MiniappUploadFileOperation.class);
            registerMap.put("miniapp.checkUpdate.action", MiniappCheckUpdateActionOperation.class);
            registerMap.put("miniapp.checkUpdate", MiniappCheckUpdateOperation.class);
            registerMap.put("dateTimePicker", DatePickerOperation.class);
            registerMap.put("screenShare", ShareInviteOperation.class);
            registerMap.put("webViewScreenshot", SaveImageBridge.class);
            registerMap.put("voiceRecognize", VoiceInputOperation.class);
            registerMap.put("recordEditer", RecordAudioOperation.class);
            registerMap.put("scanQRCode", ScanQrCodeOperation.class);
            registerMap.put("companyRename", ChangeOrgNameOperation.class);
            registerMap.put("selectCloudhubContact", CloudHubContactBridge.class);
            registerMap.put("selectOrgs", SelectOrgOperation.class);
            registerMap.put("selectBusinessUnits", SelectDeptBridge.class);
            registerMap.put("selectDepts", SelectDeptsOperation.class);
            registerMap.put("selectDIYOrg", SelectDiyOrgOperation.class);
            registerMap.put("selectRoles", SelectRolesOperation.class);
            registerMap.put("gotoOpenAppRangeView", GotoOpenAppRangeViewOperation.class);
            registerMap.put("quitCompany", QuitCompanyOperation.class);
            registerMap.put("setDepartmentHeader", SetDeptHeaderOperation.class);
            registerMap.put("selectPersonsInOrg", SelectOrgPersonsOperation.class);
            registerMap.put("selectPersonsInGroup", SelectPersonOperation2.class);
            registerMap.put("orgManage", OrgManageOperation.class);
            registerMap.put("enterpriseAuth", EnterpriseAuthOperation.class);
            registerMap.put("invoice", InvoiceOperation.class);
            registerMap.put("getWxInvoiceCards", GetWxInvoiceCardsOperation.class);
            registerMap.put("selectPersonsInRole", SelectPersonsInRoleOperation.class);
            registerMap.put("getPhoneOSInfo", DeviceInfoOperation.class);
            registerMap.put("selectOrg", DepartmentSelectOperation.class);
            registerMap.put("groupAppSort", ChatAppSortOperation.class);
            registerMap.put("addCalendarEvent", AddCalendarEventBridge.class);
            registerMap.put("getAdminOpenId", AdminListBridge.class);
            registerMap.put("chat", GotoChatOperation.class);
            registerMap.put("extPersonInfo", OpenPersonInfoOperation.class);
            registerMap.put("personInfo", PersonDetailOperation.class);
            registerMap.put("selectAnyLocation", SelectLocationOperation.class);
            registerMap.put("scanBizCard", ScanCardOperation.class);
            registerMap.put("recognizePhoto", PhotoQrScanOperation.class);
            registerMap.put("selectPhoto", SelectPhotosOperation.class);
            registerMap.put("share", ShareOperation.class);
            registerMap.put("signaturePad", SignatureOperation.class);
            registerMap.put("voiceSynthesize", TextToVoiceOperation.class);
            registerMap.put("uploadVoice", UploadLocalFileOperation.class);
            registerMap.put("uploadImage", UploadLocalFileWithProgressOperation.class);
            registerMap.put("validate", VerifyAndGetTicketOperation.class);
            registerMap.put("voiceAssistant", SpeedAssistantOperation.class);
            registerMap.put("voidceChanger", VoidceChangerOperation.class);
            registerMap.put("recordScreenshotsInfo", RecordScreenshotsInfoOperation.class);
            registerMap.put("setPortalList", PortalListSetOperation.class);
            registerMap.put("changePortal", PortalChangeOperation.class);
            registerMap.put("showPortalHeader", PortalHeaderShowOperation.class);
            registerMap.put("hidePortalHeader", PortalHeaderHideOperation.class);
            registerMap.put("previewImage", ImagePreviewOperation.class);
            registerMap.put("downloadVoice", DownloadAudioOperation.class);
        }

        @Override
        public void registerBaseOperation(Map<String, Class<? extends BaseNamespacedOperation>> registerMap) {
            registerMap.put("ui.toast", UiToastOperation.class);
            registerMap.put("ui.webViewPaddingTop", UiWebViewPaddingTopOperation.class);
            registerMap.put("cloudoffice.clearCardNotify", CloudofficeClearCardNotifyOperation.class);
            registerMap.put("cloudoffice.showCardNotify", CloudofficeShowCardNotifyOperation.class);
            registerMap.put("bluetooth.openBluetoothAdapter", OpenBluetoothAdapterOperation.class);
            registerMap.put("bluetooth.closeBluetoothAdapter", CloseBluetoothAdapterOperation.class);
            registerMap.put("bluetooth.getBluetoothAdapterState", GetBluetoothAdapterStateOperation.class);
            registerMap.put("bluetooth.startBluetoothDevicesDiscovery", StartBluetoothDevicesDiscoveryOperation.class);
            registerMap.put("bluetooth.stopBluetoothDevicesDiscovery", StopBluetoothDevicesDiscoveryOperation.class);
            registerMap.put("bluetooth.getBluetoothDevices", GetBluetoothDevicesOperation.class);
            registerMap.put("bluetooth.getConnectedBluetoothDevices", GetConnectedBluetoothDevicesOperation.class);
            registerMap.put("bluetooth.getBondDevice", GetBondDeviceOperation.class);
            registerMap.put("storage.getItem", StorageGetItemOperation.class);
            registerMap.put("storage.setItem", StorageSetItemOperation.class);
            registerMap.put("storage.removeItem", StorageRemoveItemOperation.class);
            registerMap.put("storage.clear", StorageClearOperation.class);
            registerMap.put("runtime.auth", RuntimeAuthOperation.class);
            registerMap.put("runtime.jsReady", RuntimeJsReadyOperation.class);
            registerMap.put("ui.changeNavStyle", UiChangeNavStyleOperation.class);
            registerMap.put("bluetooth.createBLEConnection", CreateBleConnectionOperation.class);
            registerMap.put("bluetooth.closeBLEConnection", CloseBleConnectionOperation.class);
            registerMap.put("bluetooth.getBLEDeviceServices", GetBleDeviceServicesOperation.class);
            registerMap.put("bluetooth.getBLEDeviceCharacteristics", GetBleDeviceCharacteristicsOperation.class);
            registerMap.put("bluetooth.readBLECharacteristicValue", ReadBleCharacteristicValueOperation.class);
            registerMap.put("bluetooth.writeBLECharacteristicValue", WriteBleCharacteristicValueOperation.class);
            registerMap.put("bluetooth.notifyBLECharacteristicValueChange", NotifyBleCharacteristicValueChangeOperation.class);
            registerMap.put("bluetooth.BLEPrint", BlePrintOperation.class);
            registerMap.put("bluetooth.onBluetoothAdapterStateChange", OnBluetoothAdapterStateChangeOperation.class);
            registerMap.put("bluetooth.onBluetoothDeviceFound", OnBluetoothDeviceFoundOperation.class);
            registerMap.put("bluetooth.onBLEConnectionStateChange", OnBleConnectionStateChangeOperation.class);
            registerMap.put("bluetooth.onBLECharacteristicValueChange", OnBleCharacteristicValueChangeOperation.class);
            registerMap.put("bluetooth.onBluetoothConnectionStateChange", OnBluetoothConnectionStateChangeOperation.class);
            registerMap.put("bluetooth.writeBluetoothDevice", WriteBluetoothDeviceOperation.class);
            registerMap.put("bluetooth.closeBluetoothConnection", CloseBluetoothConnectionOperation.class);
            registerMap.put("ui.navigate", UiNavigateOperation.class);
            registerMap.put("cloudoffice.request", CloudofficeRequestOperation.class);
            registerMap.put("cloudoffice.getRoleType", CloudofficeGetRoleTypeOperation.class);
            registerMap.put("cloudoffice.checkAppAuth", CheckAppAuthOperation.class);
            registerMap.put("cloudoffice.textShareClosed", CloudofficeTextShareClosedOperation.class);
            registerMap.put("cloudoffice.downloadPic", CloudofficeDownloadPicOperation.class);
            registerMap.put("cloudoffice.checkWorkbenchUpdate", CloudofficeCheckWorkbenchUpdateOperation.class);
            registerMap.put("video.startRecord", VideoStartRecordOperation.class);
            registerMap.put("video.upload", VideoUploadOperation.class);
            registerMap.put("video.download", VideoDownloadOperation.class);
            registerMap.put("video.play", VideoPlayOperation.class);
            registerMap.put("video.select", VideoSelectOperation.class);
        }

        @Override
        public void applyOptions(Context context) {
        }
    }
}
