package com.galvonex.filemanager.bean;

/**
 * A file or folder as the file picker lists it and hands it back: where it comes from (the app's
 * downloads or the device), its name, suffix and, for a folder, how many visible children it has.
 * Folders sort before files, then by name.
 */
public class FileInfo extends FileEntry implements Comparable<FileInfo> {
    private int openMode;
    private long lastModified;
    private boolean directory;
    private String sourceName;
    private String name;
    private String suffix;
    private int childCount;

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public int getChildCount() {
        return childCount;
    }

    @Override
    public int compareTo(FileInfo o) {
        if (directory != o.directory) {
            return directory ? -1 : 1;
        }
        return String.valueOf(name).compareToIgnoreCase(String.valueOf(o.name));
    }
}
