/*
 * Holds one app that can take a file: its ResolveInfo, package and class names, app and label
 * names, and the Intent that launches it. Fields are set one by one through the setters, then the
 * whole record can cross a Parcel. writeToParcel and CREATOR.createFromParcel must handle the same
 * six fields in the same order.
 */
package com.galvonex.filemanager.bean;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Parcel;
import android.os.Parcelable;

/** An app that can take a file: its screen (package and class), names, and the intent that opens it there. */
public class FileIntentMetaData implements Parcelable {
    private ResolveInfo resolveInfo;
    private String pkgName;
    private String clsName;
    private String appName;
    private String labelName;
    private Intent intent;

    public FileIntentMetaData() {
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public void setResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getClsName() {
        return clsName;
    }

    public void setClsName(String clsName) {
        this.clsName = clsName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public String toString() {
        return "FileIntentMetaData{" + pkgName + "/" + clsName + ", " + labelName + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written order is resolveInfo, pkgName, clsName, appName, labelName, intent;
        // createFromParcel reads back in this exact order, so a new field must go in at the same
        // position on both sides.
        dest.writeParcelable(resolveInfo, flags);
        dest.writeString(pkgName);
        dest.writeString(clsName);
        dest.writeString(appName);
        dest.writeString(labelName);
        dest.writeParcelable(intent, flags);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild objects read from a Parcel.
     */
    public static final Creator<FileIntentMetaData> CREATOR = new Creator<FileIntentMetaData>() {
        @Override
        public FileIntentMetaData createFromParcel(Parcel in) {
            FileIntentMetaData data = new FileIntentMetaData();
            // Passing the class loader of the expected type lets readParcelable find the nested
            // class; a null written here comes back as null.
            data.resolveInfo = in.readParcelable(ResolveInfo.class.getClassLoader());
            data.pkgName = in.readString();
            data.clsName = in.readString();
            data.appName = in.readString();
            data.labelName = in.readString();
            data.intent = in.readParcelable(Intent.class.getClassLoader());
            return data;
        }

        @Override
        public FileIntentMetaData[] newArray(int size) {
            // Returns an array of the requested size with every slot still null.
            return new FileIntentMetaData[size];
        }
    };
}
