package msgview;

import com.galvonex.im.chat.entity.ImageMsgEntity;

/** A message row that previews a picture: its listener hears a tap on it. */
public class PreviewMsgItem {

    public interface OnPreviewClickListener {
        void onImageClick(ImageMsgEntity entity);
    }
}
