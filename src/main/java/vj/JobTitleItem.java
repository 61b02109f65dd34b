package vj;

import com.galvonex.contact.jobtitle.entity.JobTitleEntity;

/** A job title's row: opens the people who hold it, and checks them all in multiple choice. */
public class JobTitleItem extends JobTitleBaseViewData {
    private final boolean checkVisible;

    public JobTitleItem(JobTitleEntity jobTitle, boolean checkVisible) {
        super(jobTitle.jobId, jobTitle, null);
        this.checkVisible = checkVisible;
    }

    public JobTitleEntity getJobTitle() {
        return entity();
    }

    public boolean isDividerVisible() {
        return true;
    }

    public boolean isArrowVisible() {
        return true;
    }

    public boolean isCheckVisible() {
        return checkVisible;
    }
}
