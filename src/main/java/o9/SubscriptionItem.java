package o9;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * One cell of the subscriptions grid: a header (type 0) across the row, an account's tile (type
 * 1), or an entry with an icon and a title (such as "add").
 */
public class SubscriptionItem {
    private int type = 2;
    private String title;
    private int iconResId;
    private PersonDetail personDetail;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    /** Headers fill a whole row of the grid. */
    public boolean isFullSpan() {
        return type == 0;
    }
}
