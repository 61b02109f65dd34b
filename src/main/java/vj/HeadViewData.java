package vj;

/** A heading row of the job-title picker. */
public class HeadViewData extends JobTitleBaseViewData {
    public HeadViewData() {
        super(null, null, null);
    }
}
