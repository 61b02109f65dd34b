package com.galvonex.newappcenter.data;

/**
 * A role of the company that people can be picked by.
 */
public class CompanyRoleTagInfo {
}
