package app.contacts.callback;

import com.galvonex.domain.ChatBannerBean;

/**
 * A chat screen's banners over its messages: a workflow banner and the group's announcement.
 */
public interface ChatEventListener {
    void showBanner(ChatBannerBean banner);

    void showBanner(ChatBannerBean banner, boolean immediately);

    /** Drops the banner of the type ("NOTICE" or "WORKFLOW"). */
    void clearBanner(String type);
}
