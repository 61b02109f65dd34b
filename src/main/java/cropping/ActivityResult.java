/*
 * The code and the Intent are written to the parcel in that order and read back in the same order,
 * so the two methods must change together.
 */
package cropping;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the crop screen hands back inside its result: a code (97 a crop, 96 an error) and its data.
 */
public class ActivityResult implements Parcelable {
    public final int code;
    public final Intent data;

    public ActivityResult(int code, Intent data) {
        this.code = code;
        this.data = data;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeParcelable(data, flags);
    }

    public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
        @Override
        public ActivityResult createFromParcel(Parcel in) {
            // The Intent is read with its own class loader.
            return new ActivityResult(in.readInt(), in.readParcelable(Intent.class.getClassLoader()));
        }

        @Override
        public ActivityResult[] newArray(int size) {
            return new ActivityResult[size];
        }
    };
}
