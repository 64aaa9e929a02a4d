/*
 * Maps one row of the folder table to a plain bean with a getter and a setter for each column.
 * folder_path carries a unique index, so no two rows can share a path, and video rows refer to
 * folder_id through a cascading foreign key.
 */
package com.fenvaro.video.mediadiscoverer.data.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One row of the folder table. video_count and folder_cover are kept by the triggers that
 * MediaDatabase creates on the video table.
 */
@Entity(tableName = "folder", indices = @Index(value = "folder_path", unique = true))
public class FolderEntity {
    /**
     * With autoGenerate, an insert whose id is 0 takes the next row id. That id is then the value
     * that the folder_id of video rows points to.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "folder_id")
    private long folderId;
    @ColumnInfo(name = "date_modified")
    private long dateModified;
    @ColumnInfo(name = "video_count")
    private int videoCount;
    @ColumnInfo(name = "folder_name")
    private String name;
    @ColumnInfo(name = "folder_path")
    private String path;
    @ColumnInfo(name = "folder_cover")
    private String cover;

    public long getFolderId() { return folderId; }
    public void setFolderId(long folderId) { this.folderId = folderId; }
    public long getDateModified() { return dateModified; }
    public void setDateModified(long dateModified) { this.dateModified = dateModified; }
    public int getVideoCount() { return videoCount; }
    public void setVideoCount(int videoCount) { this.videoCount = videoCount; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
}
