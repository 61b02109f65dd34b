/*
 * Serializable description of a media folder, holding its name, id, cover, checked state, rank and
 * list of BMediaFile entries. compareTo puts higher rank first. copy duplicates the scalar fields
 * but shares the same list object, so release on either the copy or the original empties the list
 * both see.
 */
package com.galvonex.mediapicker.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaFolder implements Serializable, Comparable<MediaFolder> {

    private int coverType;
    private String folderName;
    private String folderId;
    private int rank;
    private boolean isCheck;
    private String folderCover;
    private List<BMediaFile> mediaFileList;

    public MediaFolder() {
    }

    public MediaFolder(String folderId, String folderName, String folderCover, List<BMediaFile> mediaFileList) {
        this.folderId = folderId;
        this.folderName = folderName;
        this.folderCover = folderCover;
        this.mediaFileList = mediaFileList;
    }

    public MediaFolder copy() {
        MediaFolder folder = new MediaFolder();
        folder.coverType = this.coverType;
        folder.folderName = this.folderName;
        folder.folderId = this.folderId;
        folder.rank = this.rank;
        folder.isCheck = this.isCheck;
        folder.folderCover = this.folderCover;
        // Same list reference, not a new list; later adds or clears show up in both folders.
        folder.mediaFileList = this.mediaFileList;
        return folder;
    }

    public int getCoverType() {
        return coverType;
    }

    public String getFolderCover() {
        return folderCover;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public List<BMediaFile> getMediaFileList() {
        return mediaFileList;
    }

    public int getRank() {
        return rank;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    public void setFolderCover(String folderCover) {
        this.folderCover = folderCover;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    /**
     * Accepts only an ArrayList, although the constructor and getter work with List.
     */
    public void setMediaFileList(ArrayList<BMediaFile> mediaFileList) {
        this.mediaFileList = mediaFileList;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void release(){
        // Clears the shared list in place and keeps the reference; a null list is left alone.
        if(mediaFileList != null){
            mediaFileList.clear();
        }
    }

    @Override
    public int compareTo(MediaFolder o) {
        // Arguments are reversed for descending order. With this.rank 3 and o.rank 1,
        // Integer.compare(1, 3) is negative, so the rank-3 folder sorts first.
        return Integer.compare(o.rank, this.rank);
    }
}
