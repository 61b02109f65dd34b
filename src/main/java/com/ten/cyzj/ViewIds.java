/*
 * Re-exposes nine view ids from R.id under the same names as int constants, so screens can reach
 * these views through this class; each constant holds exactly the value of its R.id namesake.
 */
package com.ten.cyzj;

/**
 * The view ids that the member list screens name as R.ViewIds.
 */
public final class ViewIds {
    public static final int act_group_member_sl = R.id.act_group_member_sl;
    public static final int act_group_member_rv = R.id.act_group_member_rv;
    public static final int act_group_member_bsl = R.id.act_group_member_bsl;
    public static final int searchBtn = R.id.searchBtn;
    public static final int search_header_clear = R.id.search_header_clear;
    public static final int txtSearchedit = R.id.txtSearchedit;
    public static final int ll_select_all = R.id.ll_select_all;
    public static final int im_select_all = R.id.im_select_all;
    public static final int item_person_selected_cli = R.id.item_person_selected_cli;
}
