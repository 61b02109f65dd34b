package com.galvonex.ui.recycler.model;

import com.galvonex.ui.recycler.holder.OnItemClickListener;

/**
 * A role as a checkable row: its id, name and holder count, whether it is checked, and who hears a
 * tap on it.
 */
public class RoleItem<T> {
    public String roleId;
    public String roleName;
    public int personCount;
    public boolean checked;
    public OnItemClickListener<T> clickListener;
}
