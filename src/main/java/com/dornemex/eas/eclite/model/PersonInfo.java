package com.dornemex.eas.eclite.model;

import com.galvonex.account.login.LoginContact;

import java.io.Serializable;
import java.util.List;

/**
 * A person's card: who they are and how to reach them.
 */
public class PersonInfo implements Serializable {

    public String id;
    public String name;
    public String photoUrl;
    public String jobTitle;
    public String email;
    public String department;
    public String defaultPhone;
    public String company_name;
    /** Remarks as label and value, e.g. a department or e-mail. */
    public List<LoginContact> customRemarks;
    public RemarkBean remarkBean;

    /** The remarks of an older card: company and job title. */
    public static class RemarkBean implements Serializable {
        public String companyName;
        public String jobTitle;
    }
}
