package msgevent;

import com.dornemex.eas.eclite.model.MsgQuickExpr;

import java.util.List;

/**
 * Posted on greenrobot's bus when a message's reactions, reply count and sign-up list were
 * fetched whole (after changes were missed).
 */
public class CompensateWholeMsgChgEvent {
    public String msgId;
    public String groupId;
    public List<MsgQuickExpr> quickExprs;
    public int replyCount;
    public String solitaireJSON;
}
