package com.galvonex.ui.todonoticenew.data;

import java.util.List;

/**
 * One todo as the server sends it: what it is, where it opens, whether it was read, its handled
 * mark, and its buttons.
 */
public class TodoItem {
    public String todosourceid;
    public String title;
    public String content;
    public String url;
    public String appid;
    public long createdate;
    /** 1 once opened. */
    public int read;
    /** 1 when marked as handled (button action "1"). */
    public int dealState;
    /** Handed to a button's own URL (action "3"). */
    public String sourceitem;
    public ButtonConfig btnConfig;

    public static class ButtonConfig {
        public List<ButtonParam> btnParamList;
    }

    /**
     * A button: its text and action ("1" mark handled, "2" mark done, "3" post to btnUrl) while
     * the todo is unhandled, the done variants once it is, and whether it then leaves the list.
     */
    public static class ButtonParam {
        public String btnText;
        public String btnDoneText;
        public String btnAction;
        public String btnDoneAction;
        public String btnIsDeal;
        public String btnIsDoneDeal;
        public String btnUrl;
    }
}
