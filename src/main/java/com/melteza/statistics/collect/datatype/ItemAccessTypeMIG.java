/*
 * Holds two long values for one screen visit, its display time and its content size. Both start at
 * zero.
 */
package com.melteza.statistics.collect.datatype;

public class ItemAccessTypeMIG {
	private long show_time;//停留时间
	private long content_size;//界面内容大小
	public long getShow_time() {
		return show_time;
	}
	public long getContent_size() {
		return content_size;
	}
	public void setShow_time(long show_time) {
		this.show_time = show_time;
	}
	public void setContent_size(long content_size) {
		this.content_size = content_size;
	}

}
