/*
 * Turns a JS bridge interface name into a new operation object that will serve that call, and
 * returns null for any name it does not know. The single static create method matches the name
 * exactly and case-sensitively in one String switch, builds a fresh instance bound to the calling
 * Activity, and returns it to the caller, which runs it and checks for null. Some constructors
 * also receive the caller's varargs params unchanged, while others take only the activity, so
 * params for those names are dropped here. No state is kept between calls, so two calls with the
 * same name yield two independent objects.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.speech.StartSpeechRecognizeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.speech.StopSpeechRecognizeOperation;

import screenshot.RecordScreenshotsInfoOperation;
import sharefile.ShareFileOperation;
import theme.GetThemeOperation;
import voicechanger.VoidceChangerOperation;

/**
 * 根据 JS 接口名创建对应的操作类，未知接口返回 null。
 */
@Deprecated
public class OperationFactory {
    /**
     * A null functionName throws NullPointerException, because a Java switch on a String calls
     * hashCode on it. Any other unlisted name, such as "getlanguage" with different case, falls
     * through every case and the null set below is returned.
     */
    public static BaseOperation create(Activity activity, String functionName, Object... params) {
        // Stays null unless a case matches, so the return value doubles as the "unsupported
        // interface" signal for the caller.
        BaseOperation operation = null;
        switch (functionName) {
            // Both uploads take params; "uploadImage" uses the progress-reporting class and
            // "uploadVoice" the plain one, so the two names are not interchangeable.
            case "uploadImage":
                operation = new UploadLocalFileWithProgressOperation(activity, params);
                break;
            case "uploadVoice":
                operation = new UploadLocalFileOperation(activity, params);
                break;
            case "downloadImage":
                operation = new DownloadImageOperation(activity, params);
                break;
            case "downloadVoice":
                operation = new DownloadAudioOperation(activity, params);
                break;
            case "selectFile":
                operation = new SelectFileOperation(activity, params);
                break;
            case "showFile":
                operation = new ShowFileOperation(activity, params);
                break;
            // LocationOperation gets only the activity, so any params sent with "getLocation" are
            // not seen by it; the same holds for every case below whose constructor has no params
            // argument.
            case "getLocation":
                operation = new LocationOperation(activity);
                break;
            case "getLocalImgData":
                operation = new GetLocalImgDataOperation(activity, params);
                break;
            case "getWaterMarkText":
                operation = new WatermarkOperation(activity);
                break;
            case "setCallBackData":
                operation = new CallbackDataOperation(activity, params);
                break;
            case "selectPhoto":
                operation = new SelectPhotosOperation(activity, params);
                break;
            case "selectLocalFile":
                operation = new ImageChooseOperation(activity, params);
                break;
            case "selectLocation":
                operation = new SelectLocationOperation2(activity);
                break;
            // "recognizePhoto" gets the params, so the photo to read comes from the JS call rather
            // than from a picker opened here.
            case "recognizePhoto":
                operation = new PhotoQrScanOperation(activity, params);
                break;


            case "showTopMenu":
                operation = new ShowTopMenuOperation(activity, params);
                break;
            case "startSignFeedback":
                operation = new CheckInFeedbackOperation(activity);
                break;
            // "checkJsApi" receives the caller's params, so the list of interfaces it is asked
            // about comes from the page.
            case "checkJsApi":
                operation = new CheckJsApiOperation(activity, params);
                break;
            case "share":
                operation = new ShareOperation(activity, params);
                break;
            case "showLoading":
                operation = new ShowLoadingOperation(activity, params);
                break;
            // "webViewScreenshot" and "webViewScreenshotAdvanced" map to two different classes, so
            // the page picks the behaviour by the name it calls.
            case "webViewScreenshot":
                operation = new SaveImageBridge(activity, params);
                break;
            case "invoice":
                operation = new InvoiceOperation(activity, params);
                break;
            case "signaturePad":
                operation = new SignaturePadOperation(activity, params);
                break;

            // The key is matched exactly as spelled, so a page must send "voidceChanger" with this
            // spelling to reach VoidceChangerOperation.
            case "voidceChanger":
                operation = new VoidceChangerOperation(activity);
                break;
            case "enterpriseAuth":
                operation = new EnterpriseAuthOperation(activity);
                break;
            case "phoneCall":
                operation = new CallPhoneOperation(activity);
                break;
            case "getPhoneOSInfo":
                operation = new DeviceInfoOperation(activity);
                break;
            case "getWiFi":
                operation = new WifiInfoOperation(activity, params);
                break;
            case "scanBizCard":
                operation = new ScanCardOperation(activity);
                break;
            case "keepScreenOn":
                operation = new KeepScreenOnOperation(activity, params);
                break;
            // "scan" and "scanQRCode" are separate keys with separate classes; calling one never
            // runs the other.
            case "scan":
                operation = new ScanQrCodeOperation(activity);
                break;
            case "scanQRCode":
                operation = new QRCodeScanOperation(activity);
                break;
            case "groupAppSort":
                operation = new ChatAppSortOperation(activity);
                break;
            case "commonRoute":
                operation = new OpenUriOperation(activity, params);
                break;
            case "joinBandCallback":
                operation = new FinishWithEIdBridge(activity);
                break;
            case "screenShare":
                operation = new ShareInviteOperation(activity);
                break;
            // "chat" builds GotoChatOperation while "gotoChat" builds OpenChatOperation, so these
            // two similar names reach different code.
            case "chat":
                operation = new GotoChatOperation(activity);
                break;
            case "gotoChat":
                operation = new OpenChatOperation(activity);
                break;
            case "gotoMyFile":
                operation = new GotoMyFileOperation(activity);
                break;
            case "companyRename":
                operation = new ChangeOrgNameOperation(activity);
                break;
            case "todoList":
                operation = new TodoListOperation(activity);
                break;
            case "orgManage":
                operation = new OrgManageOperation(activity);
                break;
            case "quitCompany":
                operation = new QuitCompanyOperation(activity);
                break;
            // "getMobileContact" takes params, whereas "selectMobileContact" further down maps to
            // LocalContactUnavailableOperation with no params.
            case "getMobileContact":
                operation = new GetMobileContactOperation(activity, params);

                break;
            // The person and org pickers here differ in whether params are forwarded: only
            // "selectPersonsInRole" and "selectConcernPersons" get them.
            case "selectPersonsInGroup":
                operation = new SelectPersonOperation2(activity);
                break;
            case "selectPersonsInOrg":
                operation = new SelectOrgPersonsOperation(activity);
                break;
            case "selectPersonsInRole":
                operation = new SelectPersonsInRoleOperation(activity, params);
                break;
            case "selectConcernPersons":
                operation = new SelectConcernPersonsOperation(activity, params);
                break;
            case "selectOrg":
                operation = new DepartmentSelectOperation(activity);
                break;
            case "selectOrgs":
                operation = new SelectOrgOperation(activity);
                break;
            case "setDepartmentHeader":
                operation = new SetDeptHeaderOperation(activity);
                break;
            case "extPersonInfo":
                operation = new OpenPersonInfoOperation(activity);
                break;
            case "recordEditer":
                operation = new RecordAudioOperation(activity, params);
                break;
            // "startRecord" and "stopRecord" build separate objects on separate calls, so nothing
            // stored in the start object's fields is visible to the stop object.
            case "startRecord":
                operation = new StartRecordOperation(activity, params);
                break;
            case "stopRecord":
                operation = new StopRecordOperation(activity);
                break;
            case "voiceAssistant":
                operation = new SpeedAssistantOperation(activity);
                break;
            case "assist":
                operation = new AssistOperation(activity, params);
                break;
            // The two speech-recognize classes come from the speech subpackage imported above;
            // like recording, start and stop are different instances.
            case "startSpeechRecognize":
                operation = new StartSpeechRecognizeOperation(activity);
                break;
            case "voiceRecognize":
                operation = new VoiceInputOperation(activity);
                break;
            case "stopSpeechRecognize":
                operation = new StopSpeechRecognizeOperation(activity);
                break;
            case "mixSpeechInput":
                operation = new MixSpeechInputOperation(activity);
                break;
            case "voiceSynthesize":
                operation = new TextToVoiceOperation(activity, params);
                break;
            // Pause, play and stop each create a new object without params, so which voice they
            // act on is decided inside those classes.
            case "pauseVoice":
                operation = new PauseVoiceOperation(activity);
                break;
            case "playVoice":
                operation = new PlayVoiceOperation(activity);
                break;
            case "stopVoice":
                operation = new StopVoiceOperation(activity);
                break;
            // "startLocation" forwards params, while "stopLocation" builds GetLocationOperation
            // with only the activity.
            case "startLocation":
                operation = new StartLocationOperation(activity, params);
                break;
            case "stopLocation":
                operation = new GetLocationOperation(activity);
                break;
            // Setting and reading the workbench app line are separate classes; the setter receives
            // the page's params object.
            case "setWorkBenchAppLine":
                operation = new SetWorkBenchAppLineOperation(activity, params);
                break;
            case "getWorkBenchAppLine":
                operation = new PortalDoubleLineOperation(activity, params);
                break;
            case "chooseImage":
                operation = new PhotoPickBridgeAction(activity, params);
                break;
            case "previewImage":
                operation = new ImagePreviewOperation(activity, params);
                break;
            // "close" and "closeWebView" map to different classes, so they are not aliases.
            case "close":
                operation = new CloseOperation(activity);
                break;
            case "closeWebView":
                operation = new CloseWebViewOperation(activity);
                break;
            case "reloadWebView":
                operation = new ReloadUrlOperation(activity, params);
                break;
            case "loadUrl":
                operation = new OpenUrlBridgeAction(activity);
                break;
            // The cases from here to "defHomeMainTitleBar" mostly forward params, because each
            // needs page-supplied values such as titles or menu items.
            case "defback":
                operation = new InterceptOperation2(activity, params);
                break;
            case "resetTitlePopAndDefBack":
                operation = new ResetTitlePopAndDefBackOperation(activity, params);
                break;
            case "closePop":
                operation = new ClosePopOperation(activity, params);
                break;
            case "hideOptionMenu":
                operation = new HideTitleBarPopUpOperation(activity, params);
                break;
            case "hideWebViewTitle":
                operation = new InvokeTitleBarOperation(activity, params);
                break;
            case "setWebViewTitleBar":
                operation = new ShowTitleBarBridge(activity, params);
                break;
            case "setWebViewTitle":
                operation = new SetTitleBridge(activity, params);
                break;
            case "disableUseWideViewPort":
                operation = new TitleBarOperation(activity, params);
                break;
            case "createPop":
                operation = new CreatePopOperation(activity, params);
                break;
            case "defTitleBar":
                operation = new DefTitleBarOperation(activity, params);
                break;
            case "defHomeMainTitleBar":
                operation = new HomeTitleBarOperation(activity, params);
                break;
            // WxPayBridge receives the page's params unchanged; nothing here checks them.
            case "wxPay":
                operation = new WxPayBridge(activity, params);
                break;
            case "selectPic":
                operation = new SelectPicOperation(activity);
                break;
            // ShareFileOperation, RecordScreenshotsInfoOperation, GetThemeOperation and
            // VoidceChangerOperation come from the separate packages imported at the top.
            case "shareFile":
                operation = new ShareFileOperation(activity);
                break;
            case "recordScreenshotsInfo":
                operation = new RecordScreenshotsInfoOperation(activity, params);
                break;
            case "socialShare":
                operation = new SocialShareOperation(activity);
                break;
            case "shareMiniprogram":
                operation = new ShareMiniprogramOperation(activity, params);
                break;
            case "launchMiniprogram":
                operation = new LaunchMiniprogramOperation(activity, params);
                break;
            case "savePic":
                operation = new SaveImageOperation(activity);
                break;
            case "rotateUI":
                operation = new RotateUiOperation(activity, params);
                break;
            case "fetchAvatar":
                operation = new PickAvatarOperation(activity, params);
                break;
            case "personInfo":
                operation = new PersonDetailOperation(activity);
                break;

            // The calendar keys use differing spellings ("Calender" and "Calendar") and each must
            // be sent exactly as written to match.
            case "queryCalenderAccounts":
                operation = new QueryCalenderAccountsOperation(activity);
                break;
            case "getCalenderEvent":
                operation = new AgendaOperation(activity);
                break;
            case "addCalendarEvent":
                operation = new AddCalendarEventBridge(activity);
                break;

            case "webViewScreenshotAdvanced":
                operation = new CaptureImageOperation(activity, params);
                break;
            case "selectCloudhubContact":
                operation = new CloudHubContactBridge(activity);
                break;
            case "switchCompany":
                operation = new SwitchEnterpriseOperation(activity);
                break;
            case "selectRoles":
                operation = new SelectRolesOperation(activity);
                break;

            // "selectBusinessUnits", "selectDepts" and "selectOrgs" are three distinct classes
            // even though their names overlap in meaning.
            case "selectBusinessUnits":
                operation = new SelectDeptBridge(activity);
                break;
            case "selectGroups":
                operation = new SelectGroupsOperation(activity, params);
                break;
            case "selectDepts":
                operation = new SelectDeptsOperation(activity);
                break;
            case "selectPerson":
                operation = new SelectPersonOperation(activity);
                break;
            case "selectPersons":
                operation = new SelectPersonsOperation(activity);
                break;
            case "getPersonDepartment":
                operation = new GetPersonDepartmentOperation(activity);
                break;
            case "clipBoard":
                operation = new ClipboardOperation(activity);
                break;

            case "getLanguage":
                operation = new GetLanguageOperation(activity);
                break;
            case "gotoOpenAppRangeView":
                operation = new GotoOpenAppRangeViewOperation(activity);
                break;
            case "gotoLightApp":
                operation = new GotoLightAppOperation(activity);
                break;
            case "selectAnyLocation":
                operation = new SelectLocationOperation(activity);
                break;
            case "mergeMsgRecord":
                operation = new MergeMsgRecordOperation(activity, params);
                break;
            case "getTheme":
                operation = new GetThemeOperation(activity);
                break;
            case "selectDIYOrg":
                operation = new SelectDiyOrgOperation(activity);
                break;

            // "validate" builds VerifyAndGetTicketOperation with only the activity.
            case "validate":
                operation = new VerifyAndGetTicketOperation(activity);
                break;

            case "selectMobileContact":
                operation = new LocalContactUnavailableOperation(activity);
                break;
            case "getNetworkType":
                operation = new GetNetworkTypeOperation(activity);
                break;
            case "extShare":
                operation = new ExternalSocialOperation(activity);
                break;
            case "startLightApp":
                operation = new OpenUndertakeAppOperation(activity, params);
                break;
            case "gotoApp":
                operation = new OpenAppOperation(activity);
                break;
            case "getAdminOpenId":
                operation = new AdminListBridge(activity);
                break;
            case "getPersonInfo":
                operation = new UserInfoOperation(activity);
                break;
            case "dateTimePicker":
                operation = new DatePickerOperation(activity, params);
                break;
            // Last listed name; anything after it in the switch order is unreachable because there
            // is no default branch.
            case "localFunction":
                operation = new LocalFunctionOperation(activity);
                break;
        }
        // Returns null for unmatched names, since the switch has no default branch and no case
        // throws.
        return operation;
    }
}
