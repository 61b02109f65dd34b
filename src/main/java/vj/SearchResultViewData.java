package vj;

/** The level of a search's results in the job-title picker. */
public class SearchResultViewData extends JobTitleBaseViewData {
    public SearchResultViewData() {
        super(null, null, null);
    }
}
