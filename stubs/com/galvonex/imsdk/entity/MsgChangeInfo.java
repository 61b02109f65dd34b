package com.galvonex.imsdk.entity;

/**
 * Stand-in for the IM SDK's entity of a change to a sent message, which its connection pushes:
 * a reaction added or taken back ("quickExpr"), a new reply count ("replyCount") or a changed
 * sign-up list ("solitaire").
 */
public class MsgChangeInfo {
    public String groupId;
    public String msgId;
    public String fromUserId;
    public long sendTime;
    public String changeType;
    public QuickExprChange quickExprChange;
    public int replyCount;
    public String solitaireJson;

    /** A reaction's change: "add" or "del" of one person's expression. */
    public static class QuickExprChange {
        public String action;
        public String expr;
        public String personId;
    }
}
