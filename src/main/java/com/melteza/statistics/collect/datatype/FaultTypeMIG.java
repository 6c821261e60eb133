/*
 * Holds five connection outcome counters: normal connections beside four kinds of failure. All
 * start at zero and the setters overwrite them. The fields are independent, and nothing here keeps
 * them consistent with each other.
 */
package com.melteza.statistics.collect.datatype;

public class FaultTypeMIG {
	private int network_fault;//  网络连接故障次数
	private int timeout      ;//网络超时的次数
	private int normal       ;//正常连接次数
	private int user_cancel  ;//用户取消连接
	private int other_fault  ;//其他连接异常
	public int getNetwork_fault() {
		return network_fault;
	}
	public int getTimeout() {
		return timeout;
	}
	public int getNormal() {
		return normal;
	}
	public int getUser_cancel() {
		return user_cancel;
	}
	public int getOther_fault() {
		return other_fault;
	}
	public void setNetwork_fault(int network_fault) {
		this.network_fault = network_fault;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public void setNormal(int normal) {
		this.normal = normal;
	}
	public void setUser_cancel(int user_cancel) {
		this.user_cancel = user_cancel;
	}
	public void setOther_fault(int other_fault) {
		this.other_fault = other_fault;
	}

}
