/*
 * Lifts the keys of var to the top level, so type lands beside code and summary in
 * GetBlackWhiteItemResponse.
 */
package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.GetBlackWhiteItemResponse;

/**
 * 黑白名单查询: var holds type.
 */
public class GetBlackWhiteItemParser extends ReplyParser<GetBlackWhiteItemResponse> {

	public GetBlackWhiteItemParser() {
		super(GetBlackWhiteItemResponse.class, null);
	}
}
