/*
 * Filled by ImportMcloudAddrParserV2, which merges the keys of var with the top-level keys.
 */
package cn.evledex.calendar.net.model.response;

import cn.evledex.library.type.ResultType;

/**
 * 导入彩云通讯录的结果: resultcode 0 is success.
 */
public class ImportMcloudAddrResponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public int resultcode;
	public String resultmsg;
}
