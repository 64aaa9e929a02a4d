/*
 * Holds one video row as a mutable bean that Room reads and writes field by field through its
 * getters and setters. The copy constructor carries every column across, and it is how
 * PrivateVideoEntity is built from a video. The foreign key on folder_id cascades, so deleting or
 * renumbering a folder row deletes or renumbers its videos as well. The unique index on video_path
 * lets a lookup by path return at most one row.
 */
package com.fenvaro.video.mediadiscoverer.data.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One row of the video table. The columns are those MediaDatabase_Impl creates for schema 3; the
 * private and recycle_bin tables repeat them.
 */
@Entity(tableName = "video",
        foreignKeys = @ForeignKey(entity = FolderEntity.class, parentColumns = "folder_id", childColumns = "folder_id",
                onUpdate = ForeignKey.CASCADE, onDelete = ForeignKey.CASCADE),
        indices = {@Index(value = "video_path", unique = true), @Index("video_title"), @Index("folder_id"), @Index("folder_path")})
public class VideoEntity {
    // With autoGenerate, an entity inserted with id 0 gets a new id. VideoDao_Impl matches updates
    // and deletes by this value.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "video_id")
    private long videoId;
    // When foreign keys are enforced, this must name an existing folder row, and the cascade rules
    // above apply to it.
    @ColumnInfo(name = "folder_id")
    private long folderId;
    @ColumnInfo(name = "video_size")
    private long size;
    @ColumnInfo(name = "date_modified")
    private long dateModified;
    @ColumnInfo(name = "video_duration")
    private long duration;
    /** Position in milliseconds where watching last stopped. */
    @ColumnInfo(name = "video_last_watch_time")
    private long lastPosition;
    /** That position as a percentage of the duration. */
    @ColumnInfo(name = "video_last_watch_progress")
    private int progress;
    @ColumnInfo(name = "video_width")
    private int width;
    @ColumnInfo(name = "video_height")
    private int height;
    @ColumnInfo(name = "audio_track")
    private int audioTrack;
    @ColumnInfo(name = "video_audio_track_index")
    private int audioTrackIndex;
    @ColumnInfo(name = "thumbnail_error_count")
    private int thumbnailErrorCount;
    @ColumnInfo(name = "video_play_count")
    private int playCount;
    @ColumnInfo(name = "video_title")
    private String title;
    @ColumnInfo(name = "video_thumbnail")
    private String coverPath;
    @ColumnInfo(name = "video_path")
    private String path;
    @ColumnInfo(name = "folder_path")
    private String folderPath;
    /** Where the file lived before it was moved into the private folder. */
    @ColumnInfo(name = "video_private_path")
    private String originalPath;
    // Stored as 1 or 0 in video_is_private.
    @ColumnInfo(name = "video_is_private")
    private boolean isPrivate;
    @ColumnInfo(name = "recycle_bin_path")
    private String recycleBinPath;

    // Room builds a row with this no-argument constructor and then fills each field through its
    // setter, as getVideoByPath does.
    public VideoEntity() {
    }

    // Copies all twenty fields one by one. A field added to the class must also be added here, or
    // copies will lack it. The strings are shared rather than duplicated, which is harmless
    // because String is immutable.
    public VideoEntity(@NonNull VideoEntity other) {
        // The id is copied as well, so a copy written to another table keeps this video_id unless
        // it is set to 0 first.
        videoId = other.videoId;
        folderId = other.folderId;
        size = other.size;
        dateModified = other.dateModified;
        duration = other.duration;
        lastPosition = other.lastPosition;
        progress = other.progress;
        width = other.width;
        height = other.height;
        audioTrack = other.audioTrack;
        audioTrackIndex = other.audioTrackIndex;
        thumbnailErrorCount = other.thumbnailErrorCount;
        playCount = other.playCount;
        title = other.title;
        coverPath = other.coverPath;
        path = other.path;
        folderPath = other.folderPath;
        originalPath = other.originalPath;
        isPrivate = other.isPrivate;
        recycleBinPath = other.recycleBinPath;
    }

    public long getVideoId() { return videoId; }
    public void setVideoId(long videoId) { this.videoId = videoId; }
    public long getFolderId() { return folderId; }
    public void setFolderId(long folderId) { this.folderId = folderId; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public long getDateModified() { return dateModified; }
    public void setDateModified(long dateModified) { this.dateModified = dateModified; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public long getLastPosition() { return lastPosition; }
    public void setLastPosition(long lastPosition) { this.lastPosition = lastPosition; }
    /** The background service's name for {@link #setLastPosition(long)}. */
    public void setLastPlayPosition(long lastPosition) { setLastPosition(lastPosition); }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    /** The player's name for {@link #setProgress(int)}. */
    public void setProgressPercent(int progress) { setProgress(progress); }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getAudioTrack() { return audioTrack; }
    public void setAudioTrack(int audioTrack) { this.audioTrack = audioTrack; }
    public int getAudioTrackIndex() { return audioTrackIndex; }
    public void setAudioTrackIndex(int audioTrackIndex) { this.audioTrackIndex = audioTrackIndex; }
    public int getThumbnailErrorCount() { return thumbnailErrorCount; }
    public void setThumbnailErrorCount(int thumbnailErrorCount) { this.thumbnailErrorCount = thumbnailErrorCount; }
    public int getPlayCount() { return playCount; }
    public void setPlayCount(int playCount) { this.playCount = playCount; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCoverPath() { return coverPath; }
    public void setCoverPath(String coverPath) { this.coverPath = coverPath; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getFolderPath() { return folderPath; }
    public void setFolderPath(String folderPath) { this.folderPath = folderPath; }
    public String getOriginalPath() { return originalPath; }
    public void setOriginalPath(String originalPath) { this.originalPath = originalPath; }
    public boolean isPrivate() { return isPrivate; }
    public void setPrivate(boolean isPrivate) { this.isPrivate = isPrivate; }
    public String getRecycleBinPath() { return recycleBinPath; }
    public void setRecycleBinPath(String recycleBinPath) { this.recycleBinPath = recycleBinPath; }
}
