/*
 * Pairs a file's path with its size and carries both across a Parcel. The fields are protected so
 * that a subclass can fill them.
 */
package com.galvonex.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file that the file picker hands back: its path and size.
 */
public class FileEntry implements Parcelable {
    protected String path;
    protected long size;

    /**
     * Leaves the path null and the size 0, for a subclass that sets the fields afterwards.
     */
    protected FileEntry() {
    }

    public FileEntry(String path, long size) {
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The path is written before the size, and createFromParcel reads them back in that order.
        dest.writeString(path);
        dest.writeLong(size);
    }

    public static final Creator<FileEntry> CREATOR = new Creator<FileEntry>() {
        @Override
        public FileEntry createFromParcel(Parcel in) {
            return new FileEntry(in.readString(), in.readLong());
        }

        @Override
        public FileEntry[] newArray(int size) {
            return new FileEntry[size];
        }
    };
}
