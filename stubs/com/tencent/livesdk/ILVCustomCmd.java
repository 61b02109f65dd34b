package com.tencent.livesdk;

/**
 * Stand-in for the Tencent iLive SDK's custom command (see ILiveRoomManager): a numbered command
 * with a text parameter, sent to the room (dest: the room id) or to one member (dest: their id).
 */
public class ILVCustomCmd {

    private String destId;
    private int cmd;
    private String param;
    private ILVText.ILVTextType type = ILVText.ILVTextType.eGroupMsg;

    public String getDestId() {
        return destId;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public ILVText.ILVTextType getType() {
        return type;
    }

    public void setType(ILVText.ILVTextType type) {
        this.type = type;
    }
}
