package com.melteza.statistics.collect.datatype;

/**
 * Each constant holds the fixed code string that setAction copies into ActionTypePE.
 */
public enum ActionTypePE$ActionCode  {
	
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
	private ActionTypePE$ActionCode(String actioncode) {
		code = actioncode;
	}
	 public final String getCode(){
		 return code;
	 }
}
