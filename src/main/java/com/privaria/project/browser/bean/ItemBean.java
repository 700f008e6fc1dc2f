package com.privaria.project.browser.bean;

/**
 * One link of the home-screen grids and of the add-website list. The icon key (the <img> value)
 * is read as getName() and getIconName(), the URL is also the urlMap key (getKey()), and the
 * category is also the group label (getCategoryName()).
 */
public class ItemBean {

	private String id;

	// 图标名：browser_bg_<name>
	private String name;

	private String title;

	private String url;

	private String category;

	public ItemBean() {
	}

	public ItemBean(String name, String url, String title) {
		this.name = name;
		this.url = url;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getIconName() {
		return name;
	}

	public void setImg(String img) {
		this.name = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public String getKey() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCategory() {
		return category;
	}

	public String getCategoryName() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
