/*
 * Static helpers that classify files by type, open or share a downloaded file, and remember a
 * preferred external app per file extension. An open request maps a file record to its download
 * cache path, then either starts the in-app preview or asks the package manager for matching
 * activities. getIntentTargets builds a VIEW or SEND intent, queryIntentTargets and
 * collectResolveInfos turn the matches into deduplicated chooser entries, and chooseAppToOpen or
 * chooseAppToShare launches the single match, the stored default, or a chooser dialog. The shared
 * state is two per-user stored maps from extension to component, one for opening and one for
 * sharing, written by the saveDefault methods and cleared by clearDefaultApps. Launches go through
 * launchIntent, which refuses targets that resolve back into this app's own package.
 */
package im;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import common.StringUtils;
import common.ToastUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.filemanager.bean.FEComponent;
import com.galvonex.filemanager.bean.FOperateCfg;
import com.galvonex.filemanager.bean.FileIntentMetaData;
import com.galvonex.filemanager.bean.FileOpenDefAtt;
import com.galvonex.filemanager.bean.FileShareDefAtt;
import com.galvonex.filemanager.ui.activity.LocalFilePreviewUI;
import com.galvonex.filemanager.ui.dialog.FileIntentChooserDialog;
import com.galvonex.utils.YZJFileType;
import com.galvonex.utils.UriUtils;
import com.galvonex.utils.StoragePaths;
import com.galvonex.utils.FileTypeUtils;

import hj.AppNameUtils;
import hj.FilePathUtils;
import hj.AppContext;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.prefs.StoreProvider;
import picker.MimeTypeUtils;
import filemanager.storage.DownloadCacheManager;
import ih.StringRes2;
import logging.Logger;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import common.ResourceUtils;

public class FileOpenHelper {
    /**
     * Tag passed to Logger.info when chooseAppToOpen and chooseAppToShare log each candidate
     * before showing the chooser dialog.
     */
    private static final String logTag = "b";

    /**
     * Each isX predicate compares the one type FileTypeUtils.getFileType returns for the path, so
     * a path satisfies at most one of these predicates.
     */
    public static boolean isAudio(String filePath) {
        return FileTypeUtils.getFileType(filePath) == YZJFileType.AUDIO;
    }

    public static boolean isExcel(String filePath) {
        return FileTypeUtils.getFileType(filePath) == YZJFileType.EXCEL;
    }

    public static boolean isImage(String filePath) {
        return FileTypeUtils.getFileType(filePath) == YZJFileType.IMAGE;
    }

    public static boolean isPdf(String filePath) {
        return FileTypeUtils.getFileType(filePath) == YZJFileType.PDF;
    }

    public static boolean isPpt(String filePath) {
        return FileTypeUtils.getFileType(filePath) == YZJFileType.PPT;
    }

    /**
     * inJustDecodeBounds reads only the header, so no pixel memory is allocated; when the file
     * can't be decoded BitmapFactory leaves outWidth and outHeight at -1, so missing or corrupt
     * files give false.
     */
    public static boolean isValidImage(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        return opts.outWidth > 0 && opts.outHeight > 0;
    }

    /**
     * A null record gives false; otherwise true only when the record has a non-empty file id and
     * is not flagged as a smart doc.
     */
    public static boolean isCloudFile(KdFileInfo fileInfo) {
        return !(fileInfo == null || StringUtils.isEmpty(fileInfo.getFileId()) || fileInfo.isSmartDoc());
    }

    public static boolean isText(String filePath) {
        return FileTypeUtils.getFileType(filePath) == YZJFileType.TEXT;
    }

    public static boolean isVideo(String filePath) {
        return FileTypeUtils.getFileType(filePath) == YZJFileType.VIDEO;
    }

    /**
     * Case-insensitive extension whitelist checked by openWithWps before startWps, so an unlisted
     * type gets a preview-unsupported toast instead of a launch attempt; a file with no extension
     * gives false.
     */
    private static boolean isWpsSupported(File localFile) {
        String ext = FilePathUtils.getExtension(localFile);
        if (!TextUtils.isEmpty(ext)) {
            ext = ext.toLowerCase();
            if (ext.equals("doc") || ext.equals("docx") || ext.equals("wps") || ext.equals("dot") || ext.equals("wpt") || ext.equals("xls")
                    || ext.equals("xlsx") || ext.equals("et") || ext.equals("ppt") || ext.equals("pptx") || ext.equals("dps")
                    || ext.equals("txt") || ext.equals("pdf") || ext.equals("csv")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWord(String filePath) {
        return FileTypeUtils.getFileType(filePath) == YZJFileType.WORD;
    }

    public static boolean isZip(String filePath) {
        return FileTypeUtils.getFileType(filePath) == YZJFileType.ZIP;
    }

    /**
     * Confirm action of the dialog shown by launchIntent; the clicked view is ignored and only the
     * activity is used to open the settings page.
     */
    private static void onClearDefaultConfirm(Activity context, View v) {
        openAppSettings(context);
    }

    /**
     * Takes a fraction, not a value already multiplied by 100, and always prints exactly one
     * decimal, e.g. 0.1234f gives "12.3%" in an English locale; separators and symbol follow the
     * default locale.
     */
    public static String formatPercent(float percent) {
        NumberFormat nt = NumberFormat.getPercentInstance();
        nt.setMaximumFractionDigits(1);
        nt.setMaximumIntegerDigits(4);
        nt.setMinimumFractionDigits(1);
        nt.setMinimumIntegerDigits(1);
        return nt.format(percent);
    }

    /**
     * Resolves the intent before starting it. If no package manager is available or nothing
     * resolves, it shows an unsupported toast and returns. If the resolved component belongs to
     * this app's own package, the intent is never started; a live Activity instead gets a confirm
     * dialog whose confirm button opens this app's settings page, and a non-Activity or finished
     * context gets nothing. Every other resolved intent is started on the given context.
     */
    public static void launchIntent(Context activity, Intent it) {
        boolean shouldError = false, shouldDeleteDefaultChoose = false;
        PackageManager packageManager = AppContext.get().getPackageManager();
        if (packageManager != null) {
            // For the explicit intents built by launchMetaData this returns the named component
            // itself, so the own-package check compares against the chosen entry.
            ComponentName c = it.resolveActivity(packageManager);
            if (c != null) {
                String pkgName = c.getPackageName();
                shouldDeleteDefaultChoose = TextUtils.equals(AppContext.get().getPackageName(), pkgName);
            } else {
                shouldError = true;
            }
        } else {
            shouldError = true;
        }

        if (shouldError) {
            ToastUtils.showGlobal(StringRes2.fm_file_open_unsupported);
            return;
        }
        // Final so the anonymous click listener below can capture it.
        final Activity finalActivity;
        if (shouldDeleteDefaultChoose) {
            // This app itself resolves as the default handler; offer to open the app settings to clear it
            if (activity instanceof Activity && !DialogUtils.isFinished((Activity) activity)) {
                finalActivity = (Activity) activity;
                DialogUtils.showConfirmDialog((Activity) activity, ResourceUtils.getString(StringRes2.fm_tip),
                        ResourceUtils.getString(StringRes2.fm_file_need_clear_default), ResourceUtils.getString(android.R.string.cancel),
                        null, ResourceUtils.getString(StringRes2.common_util_permission_confirm), new MyDialogBase.DialogClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClearDefaultConfirm(finalActivity, v);
                            }
                        });
            }
        } else {
            // Non-Activity contexts also reach here; intents built by getIntentTargets carry
            // FLAG_ACTIVITY_NEW_TASK in that case, which startActivity from a non-Activity context
            // requires.
            activity.startActivity(it);
        }
    }

    /**
     * Any exception thrown while resolving the path or opening becomes the generic open-error
     * toast; a path that resolves but holds no file gives the not-exist toast instead.
     */
    public static void openFile(Context ctx, KdFileInfo fileInfo, boolean plugin) {
        try {
            String localPath = DownloadCacheManager.getDownloadPath(fileInfo);
            if (FilePathUtils.isFileExists(localPath)) {
                openLocalFile(ctx, localPath, fileInfo, plugin);
            } else {
                ToastUtils.show(ctx, StringRes2.fm_file_not_exist);
            }
        } catch (Exception e) {
            ToastUtils.show(ctx, StringRes2.fm_open_file_error);
        }
    }

    /**
     * send chooses the SEND flow, otherwise the VIEW flow; a missing file is reported inside the
     * choose methods, while an exception is shown as a toast only in the open case and is dropped
     * silently when sharing.
     */
    public static void openOrShareWithOtherApp(Context ctx, KdFileInfo fileInfo, boolean send) {
        try {
            String localPath = DownloadCacheManager.getDownloadPath(fileInfo);
            if (send) {
                chooseAppToShare(ctx, localPath);
            } else {
                chooseAppToOpen(ctx, localPath);
            }
        } catch (Exception e) {
            if (!send) {
                ToastUtils.show(ctx, StringRes2.fm_open_file_error);
            }
        }
    }

    /**
     * Checks run in order: file exists, extension is whitelisted, a listed package launches; each
     * failure has its own toast, and a false from startWps (no listed package installed, or launch
     * failed) gives the generic error.
     */
    public static void openWithWps(Context ctx, KdFileInfo fileInfo) {
        try {
            String localPath = DownloadCacheManager.getDownloadPath(fileInfo);
            File file = new File(localPath);
            if (!file.exists()) {
                ToastUtils.show(ctx, StringRes2.fm_file_not_exist);
            } else if (!isWpsSupported(file)) {
                ToastUtils.show(ctx, StringRes2.fm_file_preview_unsupported);
            } else if (!startWps(ctx, file)) {
                ToastUtils.show(ctx, StringRes2.fm_open_file_error);
            }
        } catch (Exception e) {
            ToastUtils.show(ctx, StringRes2.fm_open_file_error);
        }
    }

    /**
     * Pins the entry's stored intent to the chosen component with both setPackage and
     * setClassName, then routes it through launchIntent; an entry missing its intent, package or
     * class is ignored without feedback. The intent is the entry's own clone, so this changes only
     * that entry.
     */
    public static void launchMetaData(Context ctx, FileIntentMetaData fim) {
        if (fim != null) {
            Intent it = fim.getIntent();
            if (it != null && fim.getPkgName() != null && fim.getClsName() != null) {
                it.setPackage(fim.getPkgName());
                it.setClassName(fim.getPkgName(), fim.getClsName());
                launchIntent(ctx, it);
            }
        }
    }

    /**
     * Public entry to the open chooser flow that converts any exception into a toast.
     */
    public static void openWithOtherApp(Context ctx, String filePath) {
        try {
            chooseAppToOpen(ctx, filePath);
        } catch (Exception e) {
            ToastUtils.show(ctx, StringRes2.fm_open_file_error);
        }
    }

    /**
     * Read-modify-write of the per-user open map: a missing object or map is created, and a second
     * save for the same extension replaces the first. An empty extension or null component does
     * nothing. Keys are matched exactly by getDefaultOpenComponent, so "PDF" and "pdf" are
     * separate entries; callers should pass the same form FilePathUtils.getExtensionFromPath
     * produces.
     */
    public static void saveDefaultOpenApp(String ext, FEComponent cpt) {
        if (!StringUtils.isEmpty(ext) && cpt != null) {
            FileOpenDefAtt att = StoreProvider.userStore().getObject("biz_file_manager_default_app_open_file", FileOpenDefAtt.class);
            if (att == null) {
                att = new FileOpenDefAtt();
            }
            if (att.getSettingMap() == null) {
                att.setSettingMap(new HashMap<String, FEComponent>());
            }
            att.getSettingMap().put(ext, cpt);
            StoreProvider.userStore().putObject("biz_file_manager_default_app_open_file", att);
        }
    }

    /**
     * Same as saveDefaultOpenApp but under its own key, so open and share defaults never affect
     * each other.
     */
    public static void saveDefaultShareApp(String ext, FEComponent cpt) {
        if (!StringUtils.isEmpty(ext) && cpt != null) {
            FileShareDefAtt att = StoreProvider.userStore().getObject("biz_file_manager_default_app_share_file", FileShareDefAtt.class);
            if (att == null) {
                att = new FileShareDefAtt();
            }
            if (att.getSettingMap() == null) {
                att.setSettingMap(new HashMap<String, FEComponent>());
            }
            att.getSettingMap().put(ext, cpt);
            StoreProvider.userStore().putObject("biz_file_manager_default_app_share_file", att);
        }
    }

    private static void startLocalPreview(Context ctx, String localPath, String fileName, String ext, KdFileInfo kdFileInfo, boolean plugin) {
        LocalFilePreviewUI.start(ctx, localPath, fileName, ext, kdFileInfo, plugin);
    }

    /**
     * Unlike openFile this shows no UI; it returns the cache path only when a file is actually
     * there, else null.
     */
    public static String getExistingLocalPath(KdFileInfo fileInfo) {
        String localPath = DownloadCacheManager.getDownloadPath(fileInfo);
        File file = new File(localPath);
        if (file.exists()) {
            return localPath;
        }
        return null;
    }

    public static boolean isCached(KdFileInfo fileInfo) {
        return DownloadCacheManager.isDownloaded(fileInfo);
    }

    /**
     * A null record or a blank owner id counts as not owned (true); otherwise the owner id is
     * compared with the current user's id.
     */
    public static boolean isNotOwner(KdFileInfo fileInfo) {
        if (fileInfo == null || TextUtils.isEmpty(fileInfo.getOwnerId())) {
            return true;
        }
        return !TextUtils.equals(fileInfo.getOwnerId(), Me.get().getUserId());
    }

    /**
     * Uses the in-app preview when AppInstallChecker.canPreview accepts the extension, otherwise
     * the external-app chooser; the preview branch reads the file name from fileInfo, so it must
     * be non-null there.
     */
    public static void openLocalFile(Context ctx, String localPath, KdFileInfo fileInfo, boolean plugin) {
        String ext = FilePathUtils.getExtensionFromPath(localPath);
        if (AppInstallChecker.canPreview(ctx, ext)) {
            startLocalPreview(ctx, localPath, fileInfo.getFileName(), ext, fileInfo, plugin);
        } else {
            openWithOtherApp(ctx, localPath);
        }
    }

    /**
     * Picks the first installed package from a fixed priority list of six, all launched at the
     * same activity class, and sends it a VIEW intent with an extras bundle. Returns false when
     * none is installed, when the file is null or missing, or when startActivity throws
     * ActivityNotFoundException; true only after the launch call returns. FLAG_ACTIVITY_NEW_TASK
     * allows a non-Activity context.
     */
    private static boolean startWps(Context ctx, File file) {
        Intent i = new Intent();
        Bundle b = new Bundle();
        b.putBoolean("HomeKeyDown", true);
        b.putBoolean("BackKeyDown", true);
        b.putBoolean("SendSaveBroad", true);
        b.putString("ThirdPackage", ctx.getPackageName());
        // Same save directory that getAvailableSize measures.
        b.putString("SavePath", StoragePaths.getSavePath());

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_VIEW);

        if (isAppInstalled(ctx, "cn.wps.moffice_ent")) {
            i.setClassName("cn.wps.moffice_ent", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isAppInstalled(ctx, "cn.wps.moffice")) {
            i.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isAppInstalled(ctx, "cn.wps.moffice_eng")) {
            i.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isAppInstalled(ctx, "com.kingsoft.moffice_ent")) {
            i.setClassName("com.kingsoft.moffice_ent", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isAppInstalled(ctx, "com.kingsoft.moffice_pro")) {
            i.setClassName("com.kingsoft.moffice_pro", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isAppInstalled(ctx, "com.kingsoft.moffice_pro_hw")) {
            i.setClassName("com.kingsoft.moffice_pro_hw", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else {
            return false;
        }

        // Rechecked here because this method takes any File, independent of the check openWithWps
        // does first.
        if (file != null && file.exists()) {
            // The read grant flag below lets the receiving app read this Uri.
            Uri uri = UriUtils.fromFile(file);
            //通过Intent传递文件路径
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setData(uri);
            i.putExtras(b);
            try {
                ctx.startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            Logger.info("sort", "第三方打开wps");
            return true;
        }
        return false;
    }

    /**
     * Null or empty names give false without a lookup. GET_UNINSTALLED_PACKAGES makes packages
     * that were uninstalled but kept their data also count as installed.
     */
    private static boolean isAppInstalled(Context context, String pkgName) {
        if (pkgName == null || "".equals(pkgName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Stores null under both keys, dropping the open and share default maps together.
     */
    public static void clearDefaultApps() {
        StoreProvider.userStore().putObject("biz_file_manager_default_app_share_file", null);
        StoreProvider.userStore().putObject("biz_file_manager_default_app_open_file", null);
    }

    public static void removeCache(String rel) {
        DownloadCacheManager.deleteByPath(rel);
    }

    /**
     * For each match with an activity whose package is not excluded, builds a chooser entry
     * holding its own clone of the source intent, so launchMetaData can retarget one entry without
     * touching the others. checkNames deduplicates by package plus class: when two matches name
     * the same component only the first is kept, and the order otherwise follows the query result.
     */
    private static void collectResolveInfos(List<ResolveInfo> result, String[] shouldExcludes, PackageManager pm, Intent sourceIt, List<ComponentName> checkNames, List<FileIntentMetaData> allResolve) {
        if (ResourceUtils.isEmpty(result)) {
            return;
        }
        for (ResolveInfo info : result) {
            if (info.activityInfo == null) {
                continue;
            }
            if (shouldExcludes != null && Arrays.asList(shouldExcludes).contains(info.activityInfo.packageName)) {
                continue;
            }
            FileIntentMetaData f = new FileIntentMetaData();
            f.setResolveInfo(info);
            f.setPkgName(info.activityInfo.packageName);
            f.setClsName(info.activityInfo.name);
            f.setAppName(AppNameUtils.getAppName(f.getPkgName()));
            f.setLabelName(String.valueOf(info.loadLabel(pm)));
            f.setIntent((Intent) sourceIt.clone());
            ComponentName cm = new ComponentName(f.getPkgName(), f.getClsName());
            if (!checkNames.contains(cm)) {
                checkNames.add(cm);
                allResolve.add(f);
            }
        }
    }

    /**
     * Search order is the save directory for path, then the temp folder, then the cache folder.
     * When none holds the file, it returns a File for the bare name, relative to the working
     * directory, e.g. findFile("x", "a.pdf") gives new File("a.pdf"); callers must still check
     * exists().
     */
    public static File findFile(String path, String fileName) {
        File file = getLocalFile(path, fileName);
        if (file.exists()) {
            return file;
        }
        String TEMP_FOLDER_P = StoragePaths.getTempFolderPath();
        File tempP = new File(TEMP_FOLDER_P);
        if (tempP.exists()) {
            file = new File(tempP, fileName);
            if (file.exists()) {
                return file;
            }
        }
        String cacheP = StoragePaths.getCachePath();
        File fileCacheP = new File(cacheP);
        if (fileCacheP.exists()) {
            file = new File(fileCacheP, fileName);
            if (file.exists()) {
                return file;
            }
        }
        return new File(fileName);
    }

    /**
     * Returns the index of the first entry whose package and class both match; -1 for an empty
     * list, a null or incomplete component, or no match. A stored default whose app no longer
     * matches gives -1, which sends the choose methods to the dialog.
     */
    public static int indexOfComponent(ComponentName cn, List<FileIntentMetaData> fileIntentFormatList) {
        if (ResourceUtils.isEmpty(fileIntentFormatList) || cn == null || TextUtils.isEmpty(cn.getPackageName()) || TextUtils.isEmpty(cn.getClassName())) {
            return -1;
        }
        int size = fileIntentFormatList.size();
        FileIntentMetaData fi;
        for (int i = 0; i < size; i++) {
            fi = fileIntentFormatList.get(i);
            if (TextUtils.equals(cn.getClassName(), fi.getClsName()) && TextUtils.equals(cn.getPackageName(), fi.getPkgName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Never returns null: a null source intent yields an empty list. The query uses a clone and no
     * flags, while the original is passed on to be cloned again for each entry.
     */
    private static List<FileIntentMetaData> queryIntentTargets(Intent sourceIt, String[] shouldExcludes) {
        List<FileIntentMetaData> result = new ArrayList<>();
        if (sourceIt != null) {
            Intent it = (Intent) sourceIt.clone();
            PackageManager pm = AppContext.get().getPackageManager();
            List<ComponentName> checkNames = new ArrayList<>();

            List<ResolveInfo> info = pm.queryIntentActivities(it, 0);
            collectResolveInfos(info, shouldExcludes, pm, sourceIt, checkNames, result);
        }
        return result;
    }

    /**
     * Returns null when fileArg is null or its file is missing. Open type 0 builds a VIEW intent
     * and excludes this app's own package from the results; type 1 builds a SEND intent with no
     * exclusions; any other value leaves the intent null, so the result is an empty list.
     */
    public static List<FileIntentMetaData> getIntentTargets(Context activity, FOperateCfg fileArg) {
        Intent sourceIt = null;
        File file;
        String[] shouldExcludes = null;
        if (fileArg != null && FilePathUtils.isFileExists(fileArg.getLocalFilePath())) {
            file = new File(fileArg.getLocalFilePath());
            if (fileArg.getOpenType() == 0) {
                String pkgName = AppContext.get().getPackageName();
                shouldExcludes = new String[]{pkgName};
                sourceIt = new Intent(Intent.ACTION_VIEW);
                sourceIt.putExtra("is_from_yzj_file_open", true);
                if (!(activity instanceof Activity)) {
                    sourceIt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                String type = getMimeType(file);
                if (TextUtils.equals("*/*", type)) {
                    type = "application/octet-stream";
                }
                Uri uri;
                // Only the "ofd" extension, compared case-insensitively, gets a plain file Uri;
                // every other type goes through UriUtils.fromFile.
                if(!StringUtils.isEmpty(fileArg.getFileExt()) && "ofd".equalsIgnoreCase(fileArg.getFileExt())){
                    uri = Uri.fromFile(file);
                }else{
                    uri = UriUtils.fromFile(file);
                }
                sourceIt.setDataAndType(uri, type);
                sourceIt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else if (fileArg.getOpenType() == 1) {
                sourceIt = new Intent(Intent.ACTION_SEND);
                sourceIt.putExtra("is_from_yzj_file_open", true);
                if (!(activity instanceof Activity)) {
                    sourceIt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                String type = getMimeType(file);
                if (TextUtils.equals("*/*", type)) {
                    type = "application/octet-stream";
                }
                Uri uri = UriUtils.fromFile(file);
                sourceIt.putExtra("subject", "");
                // The body extra carries just the file name; the file content travels in
                // EXTRA_STREAM.
                sourceIt.putExtra("body", file.getName());
                sourceIt.setType(type);
                sourceIt.putExtra(Intent.EXTRA_STREAM, uri);
                sourceIt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            return queryIntentTargets(sourceIt, shouldExcludes);
        }
        return null;
    }

    /**
     * Free bytes on the filesystem holding the save path, e.g. 4096-byte blocks times 1000
     * available gives 4,096,000. Returns 0 when the path is empty or missing or StatFs throws.
     */
    public static long getAvailableSize() {
        long availaleSize = 0L;
        String path = StoragePaths.getSavePath();
        try {
            if (!TextUtils.isEmpty(path)) {
                File pathFile = new File(path);
                if (pathFile.exists()) {
                    android.os.StatFs statfs = new StatFs(path);
                    long blocSize = statfs.getBlockSizeLong();
                    availaleSize = blocSize * statfs.getAvailableBlocksLong();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availaleSize;
    }

    /**
     * Text after the last dot: "a.tar.gz" gives "gz" and ".bashrc" gives "bashrc", while null,
     * empty, "file." or a name with no dot gives null.
     */
    public static String getExtension(String filename) {
        if (filename != null && filename.length() > 0) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return null;
    }

    /**
     * Divides by 1024 while the quotient is at least 1 and a larger unit remains, so the result
     * never goes past GB. Bytes print with no decimals and other units with one: 500 gives "500B",
     * 1536 gives 1536/1024 = 1.5 then 1.5/1024 < 1, so "1.5KB", and 5 TB prints as "5120.0GB".
     * String.format uses the default locale, so the decimal separator can be a comma.
     */
    @SuppressLint("DefaultLocale")
    public static String formatFileSize(double fileS) {
        String wrongSize;
        String[] fileSizeUnits = {"B", "KB", "MB", "GB"};
        int index = 0;
        while (true) {
            double real = fileS / 1024;
            if (!(real >= 1) || index >= fileSizeUnits.length - 1) {
                break;
            }
            fileS = real;
            index++;
        }

        index = Math.min(index, 4);
        if (index == 0) {
            wrongSize = String.format("%.0f%s", fileS, fileSizeUnits[index]);
        } else {
            wrongSize = String.format("%.1f%s", fileS, fileSizeUnits[index]);
        }
        return wrongSize;
    }

    /**
     * Null when the extension is empty, nothing is stored, or there is no entry for this exact
     * extension string.
     */
    public static ComponentName getDefaultOpenComponent(String ext) {
        FileOpenDefAtt fileOpenDefAtt = StoreProvider.userStore().getObject("biz_file_manager_default_app_open_file", FileOpenDefAtt.class);
        if (!StringUtils.isEmpty(ext) && fileOpenDefAtt != null && fileOpenDefAtt.getSettingMap() != null) {
            FEComponent cpt = fileOpenDefAtt.getSettingMap().get(ext);
            if (cpt != null) {
                return cpt.getComponentName();
            }
        }
        return null;
    }

    public static ComponentName getDefaultShareComponent(String ext) {
        FileShareDefAtt fileShareDefAtt = StoreProvider.userStore().getObject("biz_file_manager_default_app_share_file", FileShareDefAtt.class);
        if (!StringUtils.isEmpty(ext) && fileShareDefAtt != null && fileShareDefAtt.getSettingMap() != null) {
            FEComponent cpt = fileShareDefAtt.getSettingMap().get(ext);
            if (cpt != null) {
                return cpt.getComponentName();
            }
        }
        return null;
    }

    /**
     * Joins the save directory for path with the name; the file may not exist.
     */
    private static File getLocalFile(String path, String name) {
        String localPath = StoragePaths.getSaveDir(path);
        return new File(localPath, name);
    }

    private static String getMimeType(File file) {
        FileNameMap fm = URLConnection.getFileNameMap();
        String type = fm.getContentTypeFor(file.getName());
        if (TextUtils.isEmpty(type)) {
            String ext = MimeTypeUtils.getExtension(file.getName());
            if (!TextUtils.isEmpty(ext)) {
                type = MimeTypeUtils.getMimeType(ext);
            }
        }

        if (TextUtils.isEmpty(type)) {
            type = "*/*";
        }
        return type;
    }

    /**
     * Same loop as formatFileSize with one-letter units: 1536 gives "1.5K" and 2,621,440 gives
     * 2,621,440/1024 = 2560 then 2.5, so "2.5M".
     */
    @SuppressLint("DefaultLocale")
    public static String formatFileSizeShort(double fileS) {
        String wrongSize;
        String[] fileSizeUnits = {"B", "K", "M", "G"};
        int index = 0;
        while (true) {
            double real = fileS / 1024;
            if (!(real >= 1) || index >= fileSizeUnits.length - 1) {
                break;
            }
            fileS = real;
            index++;
        }

        index = Math.min(index, 4);
        if (index == 0) {
            wrongSize = String.format("%.0f%s", fileS, fileSizeUnits[index]);
        } else {
            wrongSize = String.format("%.1f%s", fileS, fileSizeUnits[index]);
        }
        return wrongSize;
    }

    /**
     * Opens this app's system details page; a null activity does nothing, and a failure to start
     * it is only logged.
     */
    private static void openAppSettings(Activity activity) {
        if (activity != null) {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
    }

    /**
     * True only when a stored open map exists and is non-empty; share defaults are not checked.
     */
    public static boolean hasDefaultOpenApps() {
        FileOpenDefAtt fileOpenDefAtt = StoreProvider.userStore().getObject("biz_file_manager_default_app_open_file", FileOpenDefAtt.class);
        return (fileOpenDefAtt != null && fileOpenDefAtt.getSettingMap() != null && !fileOpenDefAtt.getSettingMap().isEmpty());
    }

    /**
     * Acts only for a FragmentActivity, because the dialog needs its fragment manager; any other
     * context with an existing file does nothing. No match gives a toast, exactly one is launched
     * directly without checking the stored default, and several launch the stored default for the
     * extension when it is still among them, otherwise each candidate is logged and the chooser
     * dialog is shown.
     */
    private static void chooseAppToOpen(Context mActivity, String fileLocalPath) {
        if (FilePathUtils.isFileExists(fileLocalPath)) {
            String ext = FilePathUtils.getExtensionFromPath(fileLocalPath);
            FOperateCfg fileData = new FOperateCfg(fileLocalPath, 0, ext);
            if (mActivity instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) mActivity;
                List<FileIntentMetaData> sourceIntentItems = getIntentTargets(mActivity, fileData);
                if (ResourceUtils.isEmpty(sourceIntentItems)) {
                    ToastUtils.showGlobal(StringRes2.fm_file_open_unsupported);
                } else if (sourceIntentItems.size() == 1) {
                    launchMetaData(mActivity, sourceIntentItems.get(0));
                } else {
                    ComponentName lastOpenMimeComponent = getDefaultOpenComponent(fileData.getFileExt());
                    int cacheIndex = indexOfComponent(lastOpenMimeComponent, sourceIntentItems);
                    if (cacheIndex > -1) {
                        launchMetaData(mActivity, sourceIntentItems.get(cacheIndex));
                    } else {
                        FileIntentMetaData fi;
                        for (int j = 0; j < sourceIntentItems.size(); j++) {
                            fi = sourceIntentItems.get(j);
                            Logger.info(logTag, "open->local file choose item:" + fi.toString());
                        }
                        // The dialog gets its own copy of the list rather than the one
                        // getIntentTargets returned.
                        ArrayList<FileIntentMetaData> newList = new ArrayList<>(sourceIntentItems);
                        FileIntentChooserDialog.newInstance(fileData, newList).setSelected(null).show(activity.getSupportFragmentManager(), FileIntentChooserDialog.TAG);
                    }
                }
            }
        } else {
            ToastUtils.show(mActivity, StringRes2.fm_file_not_exist);
        }
    }

    /**
     * Same decision flow as chooseAppToOpen, but with open type 1 and the share default map. SEND
     * results do not exclude this app, so it can be a candidate; launching it makes launchIntent
     * show the clear-default dialog instead of sharing.
     */
    private static void chooseAppToShare(Context mActivity, String fileLocalPath) {
        if (FilePathUtils.isFileExists(fileLocalPath)) {
            String ext = FilePathUtils.getExtensionFromPath(fileLocalPath);
            FOperateCfg fileData = new FOperateCfg(fileLocalPath, 1, ext);
            if (mActivity instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) mActivity;
                List<FileIntentMetaData> sourceIntentItems = getIntentTargets(mActivity, fileData);
                if (ResourceUtils.isEmpty(sourceIntentItems)) {
                    ToastUtils.showGlobal(StringRes2.fm_file_share_unsupported);
                } else if (sourceIntentItems.size() == 1) {
                    launchMetaData(mActivity, sourceIntentItems.get(0));
                } else {
                    ComponentName userDefaultShareComponent = getDefaultShareComponent(fileData.getFileExt());
                    int cacheIndex = indexOfComponent(userDefaultShareComponent, sourceIntentItems);
                    if (cacheIndex > -1) {
                        launchMetaData(mActivity, sourceIntentItems.get(cacheIndex));
                    } else {
                        FileIntentMetaData fi;
                        for (int j = 0; j < sourceIntentItems.size(); j++) {
                            fi = sourceIntentItems.get(j);
                            Logger.info(logTag, "send->local file choose item:" + fi.toString());
                        }
                        ArrayList<FileIntentMetaData> newList = new ArrayList<>(sourceIntentItems);
                        FileIntentChooserDialog.newInstance(fileData, newList).setSelected(null).show(activity.getSupportFragmentManager(), FileIntentChooserDialog.TAG);
                    }
                }
            }
        } else {
            ToastUtils.show(mActivity, StringRes2.fm_file_not_exist);
        }
    }
}
