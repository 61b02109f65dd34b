package vj;

import com.galvonex.contact.jobtitle.entity.JobTitleOrgEntity;

/** A department's row under a job title: the job's holders in that department. */
public class JobTitleOrgViewData extends JobTitleBaseViewData {
    public JobTitleOrgViewData(JobTitleOrgEntity org, JobTitleItem job) {
        super(org.orgId, org, job);
    }
}
