/*
 * Builds the XML body that asks for a user's contacts. The single string element is named with a
 * capital letter, UserNumber.
 */
package cn.evledex.calendar.net.model.request;

import java.io.IOException;

/**
 * 获取用户的个人通讯录
 */
public class UserAddrJsonDataRequest implements IContentRequest {

	private final String userNumber;

	public UserAddrJsonDataRequest(String userNumber) {
		this.userNumber = userNumber;
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		return XmlObject.write("UserNumber", userNumber);
	}
}
