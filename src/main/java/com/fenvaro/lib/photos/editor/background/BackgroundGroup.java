/*
 * A Room entity for one background group: id is the primary key stored in column _id, next to name
 * and icon columns, with plain getters and setters that Room uses to read and fill rows.
 */
package com.fenvaro.lib.photos.editor.background;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One background group of the catalog, a row of table BackgroundGroup.
 */
@Entity(tableName = "BackgroundGroup")
public class BackgroundGroup {
    @PrimaryKey
    @ColumnInfo(name = "_id")
    private int id;
    private String name;
    private String icon;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
}
