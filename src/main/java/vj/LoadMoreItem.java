package vj;

/** The row at the end of a level whose people come in pages: loads the next page. */
public class LoadMoreItem extends JobTitleBaseViewData {
    public boolean isLoading;
    private final String text;

    public LoadMoreItem(JobTitleBaseViewData parent, String text) {
        super(null, null, parent);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
