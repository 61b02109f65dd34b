package com.galvonex.contact.domain;

import java.io.Serializable;

/**
 * What a person picker hands back: with needPersonListBack, the picked people themselves.
 */
public class PersonContactResultType implements Serializable {
    private boolean needPersonListBack;

    public void setNeedPersonListBack(boolean needPersonListBack) {
        this.needPersonListBack = needPersonListBack;
    }
}
