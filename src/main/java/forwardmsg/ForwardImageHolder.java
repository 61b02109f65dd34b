/*
 * Shows a forwarded single image, taken from a local file for msgType 4 or from a server file ID
 * in the item's param JSON. bind picks the source and works out the image size. showImage then
 * fits the ImageView into a 160dp-wide or 150dp-tall box that keeps the aspect ratio, and loads
 * the picture. Taps open a single-picture preview for local files or the multi-image viewer for
 * server images. createView must run before bind, since it supplies the ImageView.
 */
package forwardmsg;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import common.DensityUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.ten.cyzj.R;
import com.galvonex.ui.activity.SinglePicturePreviewActivity;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import forward.ForwardHolderCallback;
import forward.ForwardItemHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.ImageInfo;

import image.ImageLoader;

public class ForwardImageHolder implements ForwardItemHolder {

    /**
     * Must be set by createView before bind or showImage run.
     */
    private ImageView imageView;

    @Override
    public void setCallback(ForwardHolderCallback callback) {
    }

    @Override
    public void bind(List<SendMessageItem> itemList) {
        // Only the first item of the list is shown; later items are ignored.
        if (itemList == null || itemList.size() == 0) {
            return;
        }
        final SendMessageItem item = itemList.get(0);
        // Items other than local images need a param JSON; without it nothing is bound.
        if (item.msgType != 4 && TextUtils.isEmpty(item.param)) {
            return;
        }
        try {
            if (item.msgType == 4) {
                if (TextUtils.isEmpty(item.localPath)) return;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds reads only the dimensions into options, without allocating
                // the bitmap.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(item.localPath, options);
                showImage(options.outWidth, options.outHeight, null, new File(item.localPath));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SinglePicturePreviewActivity.start(imageView.getContext(), item.localPath);
                    }
                });
                return;
            }
            // An invalid param string throws JSONException, which is caught below and leaves the
            // view unbound.
            JSONObject contentObject = new JSONObject(item.param);
            final String fileId = contentObject.optString("file_id");
            if (TextUtils.isEmpty(fileId)) return;
            int width = contentObject.optInt("picWidth");
            int height = contentObject.optInt("picHeight");
            // picWidth and picHeight take priority; width and height are read only when both are
            // missing or zero.
            if (width == 0 && height == 0) {
                width = contentObject.optInt("width");
                height = contentObject.optInt("height");
            }
            final String url = YzjRemoteUrlAssembler.assembleUrl(fileId, YzjRemoteUrlAssembler.DownloadType.W280, "xuntong");
            // If either dimension is still unknown, the size is fetched asynchronously and the
            // image is shown once it arrives; the click listener below is set right away in both
            // cases.
            if (width == 0 || height == 0) {
                ImageLoader.loadImageSize(imageView.getContext(), url, new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoaded(int w, int h, int orw, int orh) {
                        showImage(w, h, url, null);
                    }
                });
            } else {
                showImage(width, height, url, null);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer gets one server-side ImageInfo, identified by the file ID and
                    // opened at index 0.
                    ArrayList<ImageInfo> mImageList = new ArrayList<>();
                    ImageInfo info = new ImageInfo();
                    info.fromServer = 1;
                    info.idOnServer = fileId;
                    mImageList.add(info);
                    MultiImagesFrameActivity.start(imageView.getContext(), null, mImageList, 0);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setForwardMode(boolean isMultiForward, String groupId) {

    }

    @Override
    public void createView(Context context, FrameLayout container) {
        View view = LayoutInflater.from(context).inflate(R.layout.forward_image_content, container, true);
        imageView = view.findViewById(R.id.forward_image_item);
    }

    /**
     * Worked example where 160dp is 480px and 150dp is 450px: 800x400 becomes 480px wide and
     * 480*400/800 = 240px tall; 300x600 becomes 450px tall and 450*300/600 = 225px wide. Equal
     * sides, including both zero, leave the layout params untouched.
     */
    private void showImage(int width, int height, String url, File localFile) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        if (width > height) {
            lp.width = DensityUtils.dip2px(MelvenixApplication.getAppContext(), 160);
            lp.height = lp.width * height / width;
            imageView.setLayoutParams(lp);
        } else if (width < height) {
            lp.height = DensityUtils.dip2px(MelvenixApplication.getAppContext(), 150);
            lp.width = lp.height * width / height;
            imageView.setLayoutParams(lp);
        }
        // A non-null local file takes precedence over the URL; both loads pass the default picture
        // drawable to the loader.
        if (localFile != null) {
            ImageLoader.loadLocalImage(MelvenixApplication.getAppContext(), localFile, R.drawable.image_default_pic, imageView);
        } else {
            ImageLoader.loadUrlImage(MelvenixApplication.getAppContext(), url, imageView, R.drawable.image_default_pic);
        }
    }
}
