/*
 * Receives a list lookup. GetBlackWhiteItemParser lifts type out of var so it sits beside code and
 * summary.
 */
package cn.evledex.calendar.net.model.response;

import cn.evledex.library.type.ResultType;

/**
 * 邀请人在白名单(1)、黑名单(2)或都不在(0)
 */
public class GetBlackWhiteItemResponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String code;
	public String summary;
	public int type;
}
