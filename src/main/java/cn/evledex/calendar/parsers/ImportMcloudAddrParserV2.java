package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.ImportMcloudAddrResponse;

/**
 * 导入彩云通讯录: resultcode and resultmsg at the top level.
 */
public class ImportMcloudAddrParserV2 extends ReplyParser<ImportMcloudAddrResponse> {

	public ImportMcloudAddrParserV2() {
		super(ImportMcloudAddrResponse.class, null);
	}
}
