/*
 * Holds the unified-auth reply: account, result, realSid, rmkey and partId.
 */
package cn.evledex.calendar.net.model.response;

import cn.evledex.library.type.ResultType;

/**
 * 统一认证结果: result "000" is success.
 */
public class UserLoginAuthResponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String account;
	public String result;
	public String realSid;
	public String rmkey;
	public String partId;

	@Override
	public String toString() {
		// Leaves realSid and rmkey out of the printed form and shows only account, result and
		// partId.
		return "UserLoginAuthResponse [account=" + account + ", result=" + result + ", partId=" + partId + "]";
	}
}
