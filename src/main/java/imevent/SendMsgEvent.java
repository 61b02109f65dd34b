package imevent;

import com.dornemex.eas.eclite.message.SendResponse;

/**
 * Posted on the app's bus when the server has answered a sent message.
 */
public class SendMsgEvent {

    private final SendResponse response;

    public SendMsgEvent(SendResponse response) {
        this.response = response;
    }

    public SendResponse getResponse() {
        return response;
    }
}
