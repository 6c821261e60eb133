/*
 * Holds four contact-screen usage counters, all zero when created. The setters overwrite the
 * stored count, so the caller does any increment.
 */
package com.melteza.statistics.collect.datatype;

public class CountContactTypeMIG {
	private int  all  ;	//切换到全部联系人时使用的次数;
	private int vip     ;	//切换到VIP联系人时使用的次数;
	private int group   ;	//使用分组导航的次数;
	private int search  ;	//使用搜索的次数;
	public int getAll() {
		return all;
	}
	public int getVip() {
		return vip;
	}
	public int getGroup() {
		return group;
	}
	public int getSearch() {
		return search;
	}
	public void setAll(int all) {
		this.all = all;
	}
	public void setVip(int vip) {
		this.vip = vip;
	}
	public void setGroup(int group) {
		this.group = group;
	}
	public void setSearch(int search) {
		this.search = search;
	}

}
