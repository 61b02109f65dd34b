package com.melvenix.android.ui.model;

import com.dornemex.eas.eclite.message.openserver.DepartmentListResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.recycler.model.RoleItem;

/**
 * A row of an app's open scope: a heading (TAG) or one department, member or role that may open
 * the app.
 */
public class PermissionItem {

    /** How an app is opened to people: by department, by member or by role; TAG is a heading row. */
    public enum OpenType {
        DEPARTMENT, MEMBER, ROLE, TAG
    }

    private int itemId;
    private OpenType type;
    private String title;
    private RoleItem role;
    private PersonDetail person;
    private DepartmentListResponse.Department department;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public OpenType getType() {
        return type;
    }

    public void setType(OpenType type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRole(RoleItem role) {
        this.role = role;
    }

    public void setPerson(PersonDetail person) {
        this.person = person;
    }

    public void setDepartment(DepartmentListResponse.Department department) {
        this.department = department;
    }

    /** What the row shows: the heading, or the department's, member's or role's name. */
    public String getText() {
        switch (type) {
            case DEPARTMENT:
                return department.name;
            case MEMBER:
                return person.name;
            case ROLE:
                return role.roleName;
            default:
                return title;
        }
    }
}
