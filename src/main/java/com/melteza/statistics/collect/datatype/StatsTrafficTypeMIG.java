/*
 * Daily traffic record for one user. It holds date and user id as strings, plus four long byte
 * counts, one per network kind: 2G/3G, 4G, 3.5G and Wi-Fi. Each count starts at zero. The setters
 * store whatever value the caller computed, including any difference from the previous day.
 */
package com.melteza.statistics.collect.datatype;

public class StatsTrafficTypeMIG {
	private String    date     ;      //流量日期
	private String    user_id  ;      //邮箱用户ID
	private long      tg       ;      //当天2G/3G网络接收流量（并昨天与2G/3G网络差值，单位：字节）
	private long      fg       ;      //当天4G网络接收流量（并昨天与4G网络差值，单位：字节）
	private long      thg      ;      //当天3.5G网络接收流量（并昨天与3.5G网络差值，单位：字节）
	private long      wifi     ;      //当天wifi网络接收流量（并昨天与wifi网络差值，单位：字节）
	public String getDate() {
		return date;
	}
	public String getUser_id() {
		return user_id;
	}
	public long getTg() {
		return tg;
	}
	public long getFg() {
		return fg;
	}
	public long getThg() {
		return thg;
	}
	public long getWifi() {
		return wifi;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setTg(long tg) {
		this.tg = tg;
	}
	public void setFg(long fg) {
		this.fg = fg;
	}
	public void setThg(long thg) {
		this.thg = thg;
	}
	public void setWifi(long wifi) {
		this.wifi = wifi;
	}

}
