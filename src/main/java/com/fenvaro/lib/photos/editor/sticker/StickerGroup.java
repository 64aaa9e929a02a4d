/*
 * Holds one sticker group as a Room row keyed by _id. StickerLoader fills it through
 * StickerCategory with id, name, icon, iconUrl, netType, paid, payment, the catalog's versioncode
 * and count. It leaves downloadCount and downloaded at their defaults, 0 and false.
 */
package com.fenvaro.lib.photos.editor.sticker;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One sticker group of the catalog, a row of table StickerGroup. downloadCount counts the stickers
 * of the group that are on the device; downloaded is set once all of them are.
 */
@Entity(tableName = "StickerGroup")
public class StickerGroup {
    /**
     * Taken from the catalog group's "id" field, so the key comes from the file rather than from
     * Room.
     */
    @PrimaryKey
    @ColumnInfo(name = "_id")
    private int id;
    private String name;
    private String icon;
    /**
     * StickerLoader sets this to the size of the parsed sticker list, not from a catalog field, so
     * it always matches the stickers actually read.
     */
    private int count;
    private String iconUrl;
    private int netType;
    private int downloadCount;
    private boolean downloaded;
    private boolean paid;
    private int payment;
    /**
     * The catalog's top-level versioncode, identical for every group parsed from one file.
     */
    private String versionCode;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public int getNetType() { return netType; }
    public void setNetType(int netType) { this.netType = netType; }
    public int getDownloadCount() { return downloadCount; }
    public void setDownloadCount(int downloadCount) { this.downloadCount = downloadCount; }
    public boolean isDownloaded() { return downloaded; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
    public boolean isPaid() { return paid; }
    public void setPaid(boolean paid) { this.paid = paid; }
    public int getPayment() { return payment; }
    public void setPayment(int payment) { this.payment = payment; }
    public String getVersionCode() { return versionCode; }
    public void setVersionCode(String versionCode) { this.versionCode = versionCode; }
}
