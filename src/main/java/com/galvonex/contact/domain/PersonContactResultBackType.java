package com.galvonex.contact.domain;

import java.io.Serializable;

/**
 * What a caller of the person picker wants back from it.
 */
public class PersonContactResultBackType implements Serializable {
    private boolean needPersonListBack;

    /** Whether the picked persons are handed back as a list. */
    public void setNeedPersonListBack(boolean needPersonListBack) {
        this.needPersonListBack = needPersonListBack;
    }
}
