package todo;

/**
 * A todo notice as its content page shows it: its title and its text.
 */
public class TodoNoticeData {
    public String itemtitle;
    public String content;
}
