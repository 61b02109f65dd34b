package com.galvonex.domain;

import java.io.Serializable;

/**
 * A role of the company (a role tag): its id, name and how many people hold it.
 */
public class RoleInfo implements Serializable {
    private String id;
    private String rolename;
    private int personCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public int getPersonCount() {
        return personCount;
    }

    public void setPersonCount(int personCount) {
        this.personCount = personCount;
    }
}
