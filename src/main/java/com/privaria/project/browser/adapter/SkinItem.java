/*
 * Holds one skin's display title, the name used to build its resource and file names, and the type
 * SkinAdapter tests against "internal" to choose a preview source.
 */
package com.privaria.project.browser.adapter;

public class SkinItem {

	private int skinId;

	private String title;

	private String name;

	private String type;

	public String getTitle() {

		return title;
	}

	public void setSkinId(int skinId) {

		this.skinId = skinId;
	}

	public void setTitle(String title) {

		this.title = title;
	}

	public String getName() {

		return name;
	}

	public void setName(String name) {

		this.name = name;
	}

	public String getType() {

		return type;
	}

	public void setType(String type) {

		this.type = type;
	}
}
