package com.galvonex.contact.jobtitle.entity;

import java.io.Serializable;

/** A department in which people hold a job title. */
public class JobTitleOrgEntity implements Serializable {
    public String orgId;
    public String orgName;
}
