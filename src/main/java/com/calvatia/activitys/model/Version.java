/*
 * Holds the latest release as reported: a version string, release notes and a download address.
 * All three are raw strings, and no comparison logic lives here.
 */
package com.calvatia.activitys.model;

/**
 * 最新版本
 */
public class Version {
	private String version;
	private String releaseNote;// 更新说明
	private String url;// 下载地址

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getReleaseNote() {
		return releaseNote;
	}

	public void setReleaseNote(String releaseNote) {
		this.releaseNote = releaseNote;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
