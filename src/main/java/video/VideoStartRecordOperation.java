package video;

import android.app.Activity;

/**
 * video.startRecord: records a video with the device's camera ("isMulti" ignored; "front" for the
 * front camera) and answers it as video.select answers picked ones.
 */
public class VideoStartRecordOperation extends VideoSelectOperation {
    private boolean front;

    public VideoStartRecordOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(jsbridge.JsRequest request, jsbridge.JsResponse response) throws Exception {
        front = request.getParams() != null && request.getParams().optBoolean("front");
        super.handle(request, response);
    }

    @Override
    protected void start(boolean multi) {
        picker.recordVideo(front);
    }
}
