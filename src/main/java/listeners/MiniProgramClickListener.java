package listeners;

import android.view.View;

import com.galvonex.im.chat.entity.MiniProgramMsgEntity;

/** Hears a tap on a mini-program message. */
public interface MiniProgramClickListener {
    void onMiniProgramClick(View view, MiniProgramMsgEntity entity);
}
