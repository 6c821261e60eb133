/*
 * Describes one exception entry: an int type, its log text (null until set) and the number of
 * times it occurred.
 */
package com.melteza.statistics.collect.datatype;

public class ExceptionTypeMIG {
	private int type; //异常类型
	private String log;//异常日志
	private int count;//发生次数
	public int getType() {
		return type;
	}
	public String getLog() {
		return log;
	}
	public int getCount() {
		return count;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setLog(String log) {
		this.log = log;
	}
	public void setCount(int count) {
		this.count = count;
	}
	

}
