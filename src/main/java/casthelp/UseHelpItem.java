package casthelp;

/**
 * A usage step of the cast help: its picture and its caption, as resources.
 */
public class UseHelpItem {

    private final int image;
    private final int text;

    public UseHelpItem(int image, int text) {
        this.image = image;
        this.text = text;
    }

    public int getImage() {
        return image;
    }

    public int getText() {
        return text;
    }
}
