/*
 * Bundles a local file's path, the operation type and the file extension so they can travel across
 * a Parcel. All three are fixed at construction.
 */
package com.galvonex.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** What is done with a local file: opened (type 0) or shared (type 1), and its extension. */
public class FOperateCfg implements Parcelable {
    private final String localFilePath;
    private final int openType;
    private final String fileExt;

    public FOperateCfg(String localFilePath, int openType, String fileExt) {
        this.localFilePath = localFilePath;
        this.openType = openType;
        this.fileExt = fileExt;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public int getOpenType() {
        return openType;
    }

    public String getFileExt() {
        return fileExt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as string, int, string; createFromParcel reads the same sequence, so a change to
        // one side needs the same change on the other.
        dest.writeString(localFilePath);
        dest.writeInt(openType);
        dest.writeString(fileExt);
    }

    public static final Creator<FOperateCfg> CREATOR = new Creator<FOperateCfg>() {
        @Override
        public FOperateCfg createFromParcel(Parcel in) {
            // Arguments evaluate left to right, so the reads follow the write order and land in
            // path, type and extension.
            return new FOperateCfg(in.readString(), in.readInt(), in.readString());
        }

        @Override
        public FOperateCfg[] newArray(int size) {
            return new FOperateCfg[size];
        }
    };
}
