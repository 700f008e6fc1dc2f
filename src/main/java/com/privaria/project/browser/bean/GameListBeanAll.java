/*
 * Holds one game's data as plain fields that are set one at a time, for example by
 * DefaultDataInserter before GameListDao writes the row. targetId, listType and iconName have
 * getters but no setter here, so beans built through the setters keep them at 0 or null.
 */
package com.privaria.project.browser.bean;

import java.io.Serializable;

/**
 * One game or one home-grid tile, as stored in the gamelist table. It travels between screens as
 * the Serializable extra "game". Where callers read a value under two names, both names use the
 * same field.
 */
public class GameListBeanAll implements Serializable {

	/**
	 * The gamelist _id; the default rows use 1, 2, ... and that is also their place on the home
	 * grid.
	 */
	private int id;

	// 列 gategoryid；getTypeId() 是同一个值
	private int categoryId;

	// 也是 getTitle()，即格子的名字
	private String name;

	private String packagename;

	private String activityname;

	// 也是 getUrl()
	private String downloadurl;

	// 没有对应的列，从数据库读出时为 null
	private String iconName;

	private String configurl;

	private int operationtype;

	private String details;

	private String howtoplay;

	private String introduction;

	/**
	 * A long that is stored in the INTEGER column lastplaytime; it stays 0 until it is set.
	 */
	private long lastplaytime;

	private String resolution1;

	private String resolution2;

	private String tplconurl;

	/**
	 * Set only through setGoodsPrice; there is no setPrice, so code that looks for the usual
	 * setter name will not find one.
	 */
	private int price;

	// 供应商 id（分类 40）或推荐 id（分类 41），没有对应的列
	private int targetId;

	// 排行榜名称（分类 42），没有对应的列
	private String listType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getTypeId() {
		return categoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return name;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getActivityname() {
		return activityname;
	}

	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}

	public String getDownloadUrl() {
		return downloadurl;
	}

	public String getUrl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public String getIconName() {
		return iconName;
	}

	public String getConfigUrl() {
		return configurl;
	}

	public void setConfigurl(String configurl) {
		this.configurl = configurl;
	}

	/**
	 * Getter and setter names differ in case here (getOperationType and setOperationtype), as they
	 * do for configurl, howtoplay, lastplaytime and tplconurl, so search by the field name when
	 * renaming.
	 */
	public int getOperationType() {
		return operationtype;
	}

	public void setOperationtype(int operationtype) {
		this.operationtype = operationtype;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getHowToPlay() {
		return howtoplay;
	}

	public void setHowtoplay(String howtoplay) {
		this.howtoplay = howtoplay;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public long getLastPlayTime() {
		return lastplaytime;
	}

	public void setLastplaytime(long lastplaytime) {
		this.lastplaytime = lastplaytime;
	}

	public String getResolution1() {
		return resolution1;
	}

	public void setResolution1(String resolution1) {
		this.resolution1 = resolution1;
	}

	public String getResolution2() {
		return resolution2;
	}

	public void setResolution2(String resolution2) {
		this.resolution2 = resolution2;
	}

	public String getTplconUrl() {
		return tplconurl;
	}

	public void setTplconurl(String tplconurl) {
		this.tplconurl = tplconurl;
	}

	public int getPrice() {
		return price;
	}

	public void setGoodsPrice(int price) {
		this.price = price;
	}

	/**
	 * Always 0 for beans made through the setters, since nothing in this class assigns targetId.
	 */
	public int getTargetId() {
		return targetId;
	}

	/**
	 * Nothing in this class assigns listType, so beans made through the setters return null here.
	 */
	public String getListType() {
		return listType;
	}
}
