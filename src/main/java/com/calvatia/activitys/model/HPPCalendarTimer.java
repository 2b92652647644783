/*
 * Holds one exam countdown: a target time and a flag saying whether it is switched on. Both are
 * strings, so the flag must be compared with "1" rather than tested as a boolean, and the time
 * must be parsed before any countdown is worked out.
 */
package com.calvatia.activitys.model;

/**
 * 考试倒计时
 */
public class HPPCalendarTimer {
	private String id;
	private String name;
	private String description;
	private String timing;// yyyy-MM-dd HH:mm:ss
	private String enabled;// 是否开启 0否 1是

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTiming() {
		return timing;
	}

	public void setTiming(String timing) {
		this.timing = timing;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}
}
