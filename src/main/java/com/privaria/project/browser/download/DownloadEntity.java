/*
 * Mutable record for one row of the download table. DownloadDao fills it from a cursor in toEntity
 * and writes it column by column in insert. Each field maps to one column: gameid, name, url,
 * size, downloadtime, gameposition, downloadstatus, downloadedsize and downloadpath.
 */
package com.privaria.project.browser.download;

public class DownloadEntity {

	private int gameId;
	private String name;
	private String url;
	private int size;
	private int downloadTime;
	private int gamePosition;
	/**
	 * A new entity starts at status 6, one of the two statuses queryUnfinishedTasks selects,
	 * unless setDownloadStatus changes it before insert.
	 */
	private int downloadStatus = 6;
	private int downloadedSize;
	private String downloadPath;
	public String getDownloadPath() {
		return downloadPath;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setDownloadPath(String path) {
		this.downloadPath = path;
	}

	public int getGameId() {
		return this.gameId;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setDownloadedSize(int downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getSize() {
		return this.size;
	}

	public void setDownloadTime(int downloadTime) {
		this.downloadTime = downloadTime;
	}

	public int getDownloadStatus() {
		return this.downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public int getDownloadedSize() {
		return this.downloadedSize;
	}

	public void setGamePosition(int gamePosition) {
		this.gamePosition = gamePosition;
	}

	public int getDownloadTime() {
		return this.downloadTime;
	}

	public String getUrl() {
		return this.url;
	}

	public int getGamePosition() {
		return this.gamePosition;
	}

	/**
	 * Reports only size, status, downloaded size and time. Id, name, url, position and path are
	 * left out.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("size : " + this.size)
				.append(" downloadstatus : " + this.downloadStatus)
				.append(" downloadedsize : " + this.downloadedSize)
				.append(" downloadtime : " + this.downloadTime);
		return builder.toString();
	}

}
