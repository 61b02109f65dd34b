/*
 * Carries the person picker's display options as one Serializable object, so they can travel in an
 * Intent extra. The object is plain fields with accessors; any field the caller does not set keeps
 * the default declared below.
 */
package com.galvonex.contact.domain;

import java.io.Serializable;
import java.util.List;

/**
 * How the person picker shows itself, handed to it as an extra: its title and button, which
 * sections it shows, how many persons may be picked, and the persons it offers alone.
 */
public class PersonContactUIInfo implements Serializable {

    private String title;
    private String bottomBtnText;
    /**
     * Defaults differ: the role tags and the user's own entry start shown, while the section
     * flags, filterEmptyHeaderView and showSelectAll start false.
     */
    private boolean showHeaderCompanyRoleTags = true;
    private boolean showOrganizationView;
    private boolean showGroupView;
    private boolean showExtraFriendView;
    private boolean filterEmptyHeaderView;
    private boolean showSelectAll;
    private boolean showMe = true;
    /**
     * The limit starts at -1 and is stored as given, with no range check.
     */
    private int maxSelect = -1;
    /**
     * Both id lists start null, not empty, so getWhitePersonIds returns null when no list was set.
     */
    private List<String> whitePersonIds;
    private List<String> whiteWbUserId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBottomBtnText() {
        return bottomBtnText;
    }

    public void setBottomBtnText(String bottomBtnText) {
        this.bottomBtnText = bottomBtnText;
    }

    public boolean isShowHeaderCompanyRoleTags() {
        return showHeaderCompanyRoleTags;
    }

    public void setShowHeaderCompanyRoleTags(boolean showHeaderCompanyRoleTags) {
        this.showHeaderCompanyRoleTags = showHeaderCompanyRoleTags;
    }

    public void setShowOrganizationView(boolean showOrganizationView) {
        this.showOrganizationView = showOrganizationView;
    }

    public void setShowGroupView(boolean showGroupView) {
        this.showGroupView = showGroupView;
    }

    public void setShowExtraFriendView(boolean showExtraFriendView) {
        this.showExtraFriendView = showExtraFriendView;
    }

    public boolean isFilterEmptyHeaderView() {
        return filterEmptyHeaderView;
    }

    public void setFilterEmptyHeaderView(boolean filterEmptyHeaderView) {
        this.filterEmptyHeaderView = filterEmptyHeaderView;
    }

    public void setShowSelectAll(boolean showSelectAll) {
        this.showSelectAll = showSelectAll;
    }

    public void setShowMe(boolean showMe) {
        this.showMe = showMe;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public List<String> getWhitePersonIds() {
        return whitePersonIds;
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it show through.
     */
    public void setWhitePersonIds(List<String> whitePersonIds) {
        this.whitePersonIds = whitePersonIds;
    }

    public void setWhiteWbUserId(List<String> whiteWbUserId) {
        this.whiteWbUserId = whiteWbUserId;
    }
}
