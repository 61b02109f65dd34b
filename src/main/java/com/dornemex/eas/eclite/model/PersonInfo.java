package com.dornemex.eas.eclite.model;

import java.io.Serializable;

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
    public String company;
}
