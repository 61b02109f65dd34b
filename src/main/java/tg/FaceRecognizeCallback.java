package tg;

import com.galvonex.face.data.wrapper.FaceCompareWrapper;

/**
 * Told when a face recognition passed.
 */
public interface FaceRecognizeCallback {

    void onRecognized(FaceCompareWrapper result);
}
