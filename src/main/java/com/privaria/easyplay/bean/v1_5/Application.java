/*
 * Carries one game's data from the game service to the app's lists and detail screen. It holds
 * plain fields, each with a getter and a setter, and no method changes any value by itself.
 */
package com.privaria.easyplay.bean.v1_5;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One game of the game service, as the lists and the detail screen show it. Travels through the
 * game-service transport by Java serialization.
 */
public class Application implements Serializable {

    /**
     * A primitive, so a bean whose id was never set reads 0 rather than null.
     */
    private int id;

    private String appName;

    private String appTypeName;

    private String description;

    /**
     * Boxed, so it is null when no count was set; unboxing it into an int then throws a
     * NullPointerException, so callers must check it first.
     */
    private Integer downloadNum;

    private String downloadUrl;

    /** File name under EasyPlayService.WEB_ADDRESS. */
    private String icon;

    private String icon4Famous;

    private String packageName;

    /** Size in MB, as text. */
    private String size;

    private String version;

    /**
     * getUploadTime returns the stored Date itself, not a copy, so changing the returned object
     * changes this bean.
     */
    private Date uploadTime;

    /** Screenshots; each address is an absolute image URL. */
    private List<OnlinePicture> pics;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public void setAppTypeName(String appTypeName) {
        this.appTypeName = appTypeName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(Integer downloadNum) {
        this.downloadNum = downloadNum;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon4Famous() {
        return icon4Famous;
    }

    public void setIcon4Famous(String icon4Famous) {
        this.icon4Famous = icon4Famous;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Date getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Date uploadTime) {
        this.uploadTime = uploadTime;
    }

    /**
     * Returns the stored list itself; it is null until setPics is called or a value arrives with
     * the object, so callers should check it before iterating.
     */
    public List<OnlinePicture> getPics() {
        return pics;
    }

    public void setPics(List<OnlinePicture> pics) {
        this.pics = pics;
    }
}
