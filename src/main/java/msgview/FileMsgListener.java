package msgview;

import android.view.View;

import com.galvonex.im.chat.entity.FileMsgEntity;

/** A file message row: its listener hears a tap on the file. */
public class FileMsgListener {

    public interface OnFileClickListener {
        void onFileClick(View view, FileMsgEntity entity);
    }
}
