/*
 * Bean that describes one user action for reporting. It holds the action constant plus string
 * fields for attachment size, mail size, mail uid, login profile id, timestamp and sender. Setting
 * the action also copies that constant's code string, which keeps code and action in step.
 */
package com.melteza.statistics.collect.datatype;

public class ActionTypePE {
	
	private ActionCode action;
	private String attachSize;
    private String loginProfileId;
    private String mailUid;
    private String mailSize;
    private String timeStamp;
    private String from;
    private String code;
    
    public ActionCode getAction() {
		return action;
	}
	public String getAttachSize() {
		return attachSize;
	}
	public String getCode() {
		return code;
	}
	public String getFrom() {
		return from;
	}
	
	public String getLoginProfileId() {
		return loginProfileId;
	}
	public String getMailSize() {
		return mailSize;
	}
	public String getMailUid() {
		return mailUid;
	}
	public String getTimeStamp() {
		return timeStamp;
	}
	/**
	 * A null action throws here because getCode is called on it. Calling setCode after this can
	 * make code differ from action.
	 */
	public void setAction(ActionCode action) {
		this.action = action;
		this.setCode(action.getCode());
	}
	public void setAttachSize(String attachSize) {
		this.attachSize = attachSize;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	
	public void setLoginProfileId(String loginProfileId) {
		this.loginProfileId = loginProfileId;
	}
	public void setMailSize(String mailSize) {
		this.mailSize = mailSize;
	}
	public void setMailUid(String mailUid) {
		this.mailUid = mailUid;
	}
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * Each constant carries a fixed five-digit string code, which getCode returns unchanged.
	 */
	public enum ActionCode  {
	
		//收信
		COLLECT_MAIL("10001"),
		//发信
		COLLECT_SEND_MAIL("10002"),
	
		//推送接收邮件
		COLLECT_PUSH_MAIL("10003"),
	
		//下载附件
		COLLECT_DOWNLOAD_ATTACHMENT("10004"),
	
		//后台运行
		COLLECT_BACKSTAGE("10006"),
	
		//退出
		COLLECT_LOGOUT("10007")
		;
		private String code;
		private ActionCode(String actioncode) {
			code = actioncode;
		}
		 public final String getCode(){
			 return code;
		 }
	}
}
