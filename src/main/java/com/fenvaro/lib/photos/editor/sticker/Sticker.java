package com.fenvaro.lib.photos.editor.sticker;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One sticker, a row of table Sticker. highRes is the file name of the full image and highResUrl
 * its path on the asset server; localPath is where the image is once on the device.
 */
@Entity(tableName = "Sticker")
public class Sticker {
    @PrimaryKey
    @ColumnInfo(name = "_id")
    private int id;
    private String name;
    private String groupName;
    private String type;
    private String icon;
    private String iconUrl;
    private String highRes;
    private String highResUrl;
    private String localPath;
    private int netType;
    private boolean downloaded;
    private String versionCode;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getHighRes() { return highRes; }
    public void setHighRes(String highRes) { this.highRes = highRes; }
    public String getHighResUrl() { return highResUrl; }
    public void setHighResUrl(String highResUrl) { this.highResUrl = highResUrl; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public int getNetType() { return netType; }
    public void setNetType(int netType) { this.netType = netType; }
    public boolean isDownloaded() { return downloaded; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
    public String getVersionCode() { return versionCode; }
    public void setVersionCode(String versionCode) { this.versionCode = versionCode; }

    /** Path of the full image on the asset server. */
    public String getRemotePath() {
        return highResUrl;
    }

    /** Name of the full image file inside the group's folder. */
    public String getFileName() {
        return highRes;
    }
}
