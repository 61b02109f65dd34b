package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * A department of the company as the department picker hands it back: id, name and head count.
 */
public class OrgInfo implements Serializable {
    public String id;
    public String name;
    public int personCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
