package ru.truba.touchgallery.bean;

import java.io.Serializable;

/**
 * A picture of a chat as the picture viewer shows it: where it is (the server's id or a local
 * path), its kind and its message.
 */
public class ImageInfo implements Serializable {
    public String idOnServer;
    public String fileId;
    public String url;
    public String localPath;
    public String ext;
    public long mSize;
    public int isGifType;
    /** 0 where the picture came as a picture message, 1 where it is a file on the server. */
    public int fromServer;
    public boolean isSecFile;
    private String msgId;
    private String groupId;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
