package com.galvonex.filemanager.bean;

/**
 * One way of opening files in the open-mode list: its title, its icon and its OpenMode value.
 */
public class FEOModeData {
    private final String title;
    private final int typeIconRes;
    private final int openMode;

    public FEOModeData(String title, int typeIconRes, int openMode) {
        this.title = title;
        this.typeIconRes = typeIconRes;
        this.openMode = openMode;
    }

    public String getTitle() {
        return title;
    }

    public int getTypeIconRes() {
        return typeIconRes;
    }

    public int getOpenMode() {
        return openMode;
    }
}
