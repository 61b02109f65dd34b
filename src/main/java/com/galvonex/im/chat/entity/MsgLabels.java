package com.galvonex.im.chat.entity;

/** The labels that summaries of forwarded messages begin with. */
public class MsgLabels {
    public static final String forward_from = "[Chat record] ";
    public static final String cloudFileBegin = "[File] ";
    public static final String picFile = "[Image]";
}
