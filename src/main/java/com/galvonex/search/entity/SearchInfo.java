package com.galvonex.search.entity;

import java.io.Serializable;

/**
 * A search hit handed back to the screen that asked for it, as the "search_info" extra.
 */
public class SearchInfo implements Serializable {
}
