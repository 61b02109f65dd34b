package com.galvonex.contact.jobtitle.entity;

import java.io.Serializable;

/** A job title of the company and how many people hold it. */
public class JobTitleEntity implements Serializable {
    public String jobId;
    public String jobName;
    public int count;
}
