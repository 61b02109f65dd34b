package event;

/**
 * Posted on the app's bus when a message was withdrawn: its id, the action and the notice that
 * now stands in its place, with its params.
 */
public class WithdrawMsgEvent {
    public String msgId;
    public String action;
    public String content;
    public String paramJson;
}
