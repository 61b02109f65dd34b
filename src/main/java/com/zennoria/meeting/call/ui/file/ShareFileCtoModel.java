package com.zennoria.meeting.call.ui.file;

import java.util.Objects;

/**
 * A file shared in a meeting, as the meeting server lists it: its id in the meeting (bizId), the
 * document it is, who added it and where its conversion for showing stands (0 converting, 1 ready,
 * 2 failed). Two models of the same id are equal.
 */
public class ShareFileCtoModel {
    private String id;
    private String fileId;
    private String fileName;
    private String userId;
    private int status;

    public ShareFileCtoModel(String bizId) {
        this.id = bizId;
    }

    public String getId() {
        return id;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUserId() {
        return userId;
    }

    public void setShareUserId(String userId) {
        this.userId = userId;
    }

    public boolean isConverting() {
        return status == 0;
    }

    public boolean isSuccess() {
        return status == 1;
    }

    public boolean isFail() {
        return status == 2;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ShareFileCtoModel && Objects.equals(id, ((ShareFileCtoModel) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
