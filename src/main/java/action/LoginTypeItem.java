package action;

import java.io.Serializable;

/**
 * One row of an action sheet: its text, text colour, optional icon, the id that its click reports
 * and an optional second line.
 */
public class LoginTypeItem implements Serializable {
    public final String title;
    public final int textColor;
    public final Integer icon;
    public final int id;
    public final String subTitle;

    public LoginTypeItem(String title, int textColor, Integer icon, int id, String subTitle) {
        this.title = title;
        this.textColor = textColor;
        this.icon = icon;
        this.id = id;
        this.subTitle = subTitle;
    }
}
