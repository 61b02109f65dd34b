package com.melvenix.android.domain;

/**
 * What to share to a social app: where (shareTarget 2: WeChat; isShareToFriendCircle: its
 * moments), the kind (shareType 3: a link) with its url, title, text and thumbnail.
 */
public class ShareParams {
    public int shareTarget;
    public boolean isShareToFriendCircle;
    public int shareType;
    public String shareUrl;
    public String shareTitle;
    public String shareContent;
    public byte[] thumbData;
}
