package com.galvonex.filemanager.bean;

import java.io.Serializable;

/**
 * How the file picker opens: one file or several (at most how many), and which browser first.
 */
public class FEConfig implements Serializable {
    private boolean selectOne;
    private int maxSelectCount;
    private int openPriorMode;

    public void setSelectOne(boolean selectOne) {
        this.selectOne = selectOne;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public void setOpenPriorMode(int openPriorMode) {
        this.openPriorMode = openPriorMode;
    }
}
