package com.galvonex.meeting.live.tencent;

/**
 * Hears the live room's messages (text and likes) from the other members.
 */
public interface TencentMessageListener {

    void onMessage(TencentMessageHelper.MsgParamsBean model);
}
