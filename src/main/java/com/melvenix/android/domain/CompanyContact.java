package com.melvenix.android.domain;

import java.util.List;

/**
 * A company (team network) of the user, as the MyCompany table keeps it: its name, photo, member
 * count, the user's standing in it (unstatus, e.g. "JOINED") and its members and managers, also as
 * the JSON they are stored under.
 */
public class CompanyContact {
    public String networkId;
    public String eid;
    public String networkPhotoUrl;
    public String networkName;
    public String networkSubType;
    public String usercount;
    public String applydata;
    public String sendmsguserids;
    public int hitcount;
    public boolean joinable;
    public List<CompanyContactUser> users;
    public List<CompanyContactUser> managers;
    public String usersJson;
    public String managersJson;
    public String regdate;
    public String unstatus;
    public String applyExtraContent;
    public int selected;
    public int verified;
    public int vipType;
    public String creatorId;
    public String creatorName;
    public int defNetwork;
    public int networkStatus;
}
