package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * A person as contacts and groups show them.
 */
public class PersonDetail implements Serializable {

    public String id;
    public String name;
    public String oid;
    public String wbUserId;
    public String photoUrl;
    public String defaultPhone;
    public String jobTitle;
    public String department;
}
