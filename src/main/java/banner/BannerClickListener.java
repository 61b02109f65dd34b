package banner;

import android.view.View;

import com.galvonex.domain.ChatBannerBean;

/**
 * A tap on a chat banner; {@code isExpand} is true while its content is collapsed.
 */
public interface BannerClickListener {
    void onBannerClick(ChatBannerBean banner, boolean isExpand, View view);
}
