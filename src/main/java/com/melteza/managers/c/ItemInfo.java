/*
 * Mutable record for one listed item with an id, name, path, time, summary and extra text, set and
 * read through plain accessors.
 */
package com.melteza.managers.c;

public final class ItemInfo {

	private String summary;
	private String id;
	private String name;
	private String path;
	/**
	 * Time is kept as a string; no parsing or format check happens in this class.
	 */
	private String time;
	private String extra;

	public final String getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final String getTime() {
		return time;
	}

	public final String getSummary() {
		return summary;
	}

	public final void setExtra(String extra) {
		this.extra = extra;
	}

	public final String getPath() {
		return path;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final void setTime(String time) {
		this.time = time;
	}

}
