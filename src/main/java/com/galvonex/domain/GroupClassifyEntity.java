package com.galvonex.domain;

import java.io.Serializable;

/**
 * The class (folder) a group is filed under in the group list.
 */
public class GroupClassifyEntity implements Serializable {
}
