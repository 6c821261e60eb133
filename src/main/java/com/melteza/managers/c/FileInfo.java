/*
 * Mutable holder for one file's name, MIME type, date, size, local path and URL, filled through
 * setters and read through getters.
 */
package com.melteza.managers.c;

public final class FileInfo {

	private String name;
	private String mimeType;
	private long date;
	/**
	 * Held as an int, so the setter can only take sizes up to Integer.MAX_VALUE.
	 */
	private int size;
	private String path;
	private String url;

	public final String getName() {
		return name;
	}

	public final String getMimeType() {
		return mimeType;
	}

	public final int getSize() {
		return size;
	}

	public final String getPath() {
		return path;
	}

	public final String getUrl() {
		return url;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setDate(long date) {
		this.date = date;
	}

	public final void setSize(int size) {
		this.size = size;
	}

	public final void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final void setUrl(String url) {
		this.url = url;
	}
}
