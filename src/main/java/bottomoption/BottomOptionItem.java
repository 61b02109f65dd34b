package bottomoption;

/**
 * One option of a bottom options menu: its text and its icon.
 */
public class BottomOptionItem {
    public final String title;
    public final int iconRes;

    public BottomOptionItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }
}
