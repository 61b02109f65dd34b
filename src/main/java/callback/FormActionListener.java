package callback;

import android.view.View;

import com.galvonex.attendance.data.external.PhotoUrl;

/**
 * The clock-in form's answer to taps on its photo list: the add cell (no photo, type 0), a photo,
 * or a photo's delete mark.
 */
public interface FormActionListener {

    boolean isEnabled();

    void onPhotoClick(PhotoUrl photoUrl, int type, View view);

    void onPhotoDelete(PhotoUrl photoUrl, int type);
}
