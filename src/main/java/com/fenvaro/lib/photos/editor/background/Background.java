package com.fenvaro.lib.photos.editor.background;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One background image, a row of table Background. type "color" keeps an ARGB colour in name
 * ("#rrggbb"); other types name an image by highRes or localPath.
 */
@Entity(tableName = "Background")
public class Background {
    @PrimaryKey
    @ColumnInfo(name = "_id")
    private int id;
    private String name;
    private String icon;
    private String highRes;
    private String groupName;
    private String type;
    private String localPath;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getHighRes() { return highRes; }
    public void setHighRes(String highRes) { this.highRes = highRes; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
}
