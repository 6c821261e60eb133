/*
 * Account model that Gson turns to and from JSON. AccountStore saves the toJson output and reads
 * it back with fromJson. Setters return this so calls can be chained. token, description and
 * logoutUrl have no getters, and description and logoutUrl can only be filled from JSON.
 */
package cn.evledex.calendar.config;

import cn.evledex.library.type.ResultType;
import cn.evledex.library.util.StringUtil;

import com.google.gson.Gson;

/**
 * 日历账号信息模型封装
 */
public class CalAccount implements ResultType {

    /**
     * Every field starts as an empty string. Gson runs this class's default constructor, so any
     * key missing from the JSON keeps "" instead of becoming null.
     */
    private String account = "";
    private String token = "";
    private String sid = "";
    private String rmkey = "";
    private String description = "";
    private String calendarUrl = "";
    private String logoutUrl = "";

	private String phoneNumber = "";
	private String email = "";
	private String userAddrUrl = "";
	private String importMcloudUrl = "";
	
	private String filter = "";

	/**
	 * Null or empty input gives a blank account rather than null. Malformed JSON makes Gson throw,
	 * and the exception reaches the caller, for example AccountStore.getAccount.
	 */
	public static CalAccount fromJson(String json) {
		if (StringUtil.isNullOrEmpty(json)) {
			return new CalAccount();
		}
		return new Gson().fromJson(json, CalAccount.class);
	}

	/**
	 * Serializes by the runtime class, so a subclass instance would also write its own fields.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this, this.getClass());
	}

	public CalAccount setAccount(String account) {
		this.account = account;
		return this;
	}

	public String getAccount() {
		return account;
	}

	public CalAccount setToken(String token) {
		this.token = token;
		return this;
	}

	public String getSid() {
		return sid;
	}

	public CalAccount setSid(String sid) {
		this.sid = sid;
		return this;
	}

	public String getRmkey() {
		return rmkey;
	}

	public CalAccount setRmkey(String rmkey) {
		this.rmkey = rmkey;
		return this;
	}

	public String getCalendarUrl() {
		return calendarUrl;
	}

	public CalAccount setCalendarUrl(String calendarUrl) {
		this.calendarUrl = calendarUrl;
		return this;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public CalAccount setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		return this;
	}

	public String getEmail() {
		return email;
	}

	public CalAccount setEmail(String email) {
		this.email = email;
		return this;
	}

	public String getUserAddrUrl() {
		return userAddrUrl;
	}

	public CalAccount setUserAddrUrl(String userAddrUrl) {
		this.userAddrUrl = userAddrUrl;
		return this;
	}

	public String getImportMcloudUrl() {
		return importMcloudUrl;
	}

	public CalAccount setImportMcloudUrl(String importMcloudUrl) {
		this.importMcloudUrl = importMcloudUrl;
		return this;
	}

	public String getFilter() {
		return filter;
	}

	public CalAccount setFilter(String filter) {
		this.filter = filter;
		return this;
	}

	@Override
	public String toString() {
		return "CalAccount [account=" + account + ", token=" + token + ", sid=" + sid
				+ ", rmkey=" + rmkey + ", description=" + description
				+ ", calendarUrl=" + calendarUrl + ", logoutUrl=" + logoutUrl
				+ ", phoneNumber=" + phoneNumber + ", email=" + email
				+ ", userAddrUrl=" + userAddrUrl + ", importMcloudUrl="
				+ importMcloudUrl + ", fiflter=" + filter + "]";
	}

}
