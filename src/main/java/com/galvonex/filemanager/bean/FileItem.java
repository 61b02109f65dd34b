package com.galvonex.filemanager.bean;

/**
 * One row of the file picker's list: a folder (type 100) or a file (type 101), and whether it is
 * checked.
 */
public class FileItem {
    private final FileInfo fileInfo;
    private boolean checked;

    public FileItem(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public int getItemType() {
        return fileInfo.isDirectory() ? 100 : 101;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
