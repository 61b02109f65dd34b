/*
 * Holds one snapshot of storage figures in bytes, as doubles, together with the downloaded-file
 * records, stamped with the user id read when the object is built. The code that measures storage
 * fills it through the setters, and the screen reads the sizes and the list through the getters.
 * The downloaded list is never null: it starts empty, setDownloadedFiles swaps a null for an empty
 * list, and release puts in a new empty one.
 */
package filemanager.model;

import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.utils.AccountUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The storage figures of the device and of the app (bytes), and the downloaded files, of the user
 * signed in when they were taken.
 */
public class FileStorageItem {
    /**
     * Read once at construction and never set again, so the figures stay tied to whoever was
     * signed in at that moment even if the account changes later.
     */
    private final String userId = AccountUtils.getCurrentUserId();
    private double totalSize;
    private double availableSize;
    private double usedSize;
    private double appSize;
    private double downloadSize;
    private double cacheSize;
    private float usedPercent;
    private String downloadPath;
    private List<YzjStorageData> downloadedFiles = new ArrayList<>();

    public String getUserId() {
        return userId;
    }

    public void setTotalSize(double totalSize) {
        this.totalSize = totalSize;
    }

    public void setAvailableSize(double availableSize) {
        this.availableSize = availableSize;
    }

    /**
     * Returns the value given to setAvailableSize; no separate free figure is kept.
     */
    public double getFreeSize() {
        return availableSize;
    }

    public void setUsedSize(double usedSize) {
        this.usedSize = usedSize;
    }

    public double getUsedSize() {
        return usedSize;
    }

    public void setAppSize(double appSize) {
        this.appSize = appSize;
    }

    /** The app's share of the storage. */
    public double getYzjSize() {
        return appSize;
    }

    public void setDownloadSize(double downloadSize) {
        this.downloadSize = downloadSize;
    }

    public double getDownloadSize() {
        return downloadSize;
    }

    public void setCacheSize(double cacheSize) {
        this.cacheSize = cacheSize;
    }

    public double getCacheSize() {
        return cacheSize;
    }

    public void setUsedPercent(float usedPercent) {
        this.usedPercent = usedPercent;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    /** The downloaded files; none where no one was signed in. */
    public void setDownloadedFiles(List<YzjStorageData> downloadedFiles) {
        // A non-null list is kept as given, not copied, so later changes the caller makes to it
        // show here.
        this.downloadedFiles = downloadedFiles == null ? new ArrayList<>() : downloadedFiles;
    }

    public List<YzjStorageData> getDownloadedFiles() {
        return downloadedFiles;
    }

    public void setStorageData(List<YzjStorageData> storageData) {
        // Same as setDownloadedFiles, including the null handling.
        setDownloadedFiles(storageData);
    }

    public void release() {
        // Replaces the list rather than clearing it, so a list a caller got earlier from
        // getDownloadedFiles keeps its entries.
        downloadedFiles = new ArrayList<>();
    }
}
