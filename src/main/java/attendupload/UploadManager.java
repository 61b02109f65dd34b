/*
 * Uploads offline photo clock-ins one at a time on a single background thread, and posts every
 * status change and listener call to the main thread. For each clock-in it sends the local photos
 * to the file store, stores the returned file ids on it, then sends the clock-in itself. A failure
 * at either step counts that clock-in as failed and moves on to the next one. The listener hears
 * progress for each item and then one final result.
 */
package attendupload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.galvonex.attendance.data.SAOfflinePhotoData;
import com.galvonex.attendance.data.SAttendSign;
import com.galvonex.attendance.request.SAttSignPhotoRequest;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import attendevents.AttendEvent;
import eventcenter.EventCenter;
import storage.BizPathUtils;

/**
 * Uploads the photo clock-ins taken offline, one after another: each one's photos to the document
 * store, then the clock-in with their ids. Every status change goes on the bus as an AttendEvent;
 * the listener hears the progress and, at the end, how many failed and whether any clock-in waits
 * for approval ("sign_photo_offline_need_approval").
 */
public class UploadManager {

    public interface UploadListener {
        void onUploadResult(boolean allSuccess, int total, int failed, Bundle bundle);

        void onUploadProgress(int total, int uploading);

        void onUploadEmpty();
    }

    private static final UploadManager INSTANCE = new UploadManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private ExecutorService executor;
    private UploadListener listener;

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each call replaces the listener, so a batch that is still running reports to the latest
     * caller; synchronized guards both the listener and the lazily made executor.
     */
    public synchronized void startUpload(List<SAOfflinePhotoData> photos, UploadListener listener) {
        this.listener = listener;
        if (photos == null || photos.isEmpty()) {
            // A null or empty list still answers the listener, later on the main thread, and
            // starts no work.
            main.post(() -> notify(l -> l.onUploadEmpty()));
            return;
        }
        if (executor == null) {
            // A single thread serves every batch, so a second call queues behind the first instead
            // of uploading at the same time.
            executor = Executors.newSingleThreadExecutor();
        }
        final List<SAOfflinePhotoData> batch = new ArrayList<>(photos);
        executor.execute(() -> {
            int failed = 0;
            boolean needApproval = false;
            for (int i = 0; i < batch.size(); i++) {
                // One-based position for the progress call, e.g. the second of three clock-ins
                // reports (3, 2).
                final int uploading = i + 1;
                main.post(() -> notify(l -> l.onUploadProgress(batch.size(), uploading)));
                SAOfflinePhotoData photo = batch.get(i);
                // Status 1 is set before any network work; 3 follows a failed photo upload, 2 a
                // clock-in the server accepted, and 4 a rejected clock-in.
                post(photo, 1, null);
                Response<List<KdFileInfo>> files = uploadPhotos(photo);
                if (!files.isSuccess()) {
                    failed++;
                    post(photo, 3, files.getError().getErrorMessage());
                    continue;
                }
                List<String> ids = new ArrayList<>();
                for (KdFileInfo file : files.getResult()) {
                    ids.add(file.getFileId());
                }
                photo.setPhotoIds(ids);
                SAttSignPhotoRequest request = new SAttSignPhotoRequest(null);
                request.setUploadSource(photo);
                Response<SAttendSign> sign = NetManager.getInstance().performRequest(request);
                if (sign.isSuccess()) {
                    // Once any accepted clock-in returns approval status 3, the flag stays true
                    // for the rest of the batch.
                    needApproval |= sign.getResult() != null && sign.getResult().getApprovalStatus() == 3;
                    post(photo, 2, null);
                } else {
                    failed++;
                    post(photo, 4, sign.getError().getErrorMessage());
                }
            }
            final Bundle bundle = new Bundle();
            bundle.putBoolean("sign_photo_offline_need_approval", needApproval);
            final int failures = failed;
            // e.g. three clock-ins where only the second fails report (false, 3, 1), with the
            // approval flag in the bundle.
            main.post(() -> notify(l -> l.onUploadResult(failures == 0, batch.size(), failures, bundle)));
        });
    }

    private static Response<List<KdFileInfo>> uploadPhotos(SAOfflinePhotoData photo) {
        SendShareLocalFileRequest request = new SendShareLocalFileRequest(null, BizPathUtils.getUploadPath("attendance"));
        request.setFilePaths(photo.getLocalPathList());
        request.setBizType("attendance");
        return NetManager.getInstance().performRequest(request);
    }

    /** Sets the photo's status and tells the screens, on the main thread. */
    private void post(SAOfflinePhotoData photo, int status, String message) {
        // Posted rather than set directly, so each change to the photo's status happens on the
        // main thread, in the order the loop made them.
        main.post(() -> {
            photo.setStatus(status, message);
            AttendEvent event = new AttendEvent();
            event.setPhoto(photo);
            EventCenter.getDefault().post(event);
        });
    }

    private void notify(java.util.function.Consumer<UploadListener> call) {
        if (listener != null) {
            call.accept(listener);
        }
    }

    /**
     * Forgets the listener; an upload under way still finishes and posts its events.
     */
    public synchronized void release() {
        listener = null;
    }
}
