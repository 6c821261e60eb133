/*
 * Changes an account's password against a web mail service in two HTTP steps. First it logs in
 * with the old password to get a session id, then it posts the old and new passwords to an update
 * call carrying that id. Both request bodies are XML built with escapeXmlText for each value and
 * passed through escapeXml before sending. Both replies are cut down to their JSON-like part and
 * parsed, and the outcome goes to PasswordChangeCallback.
 */
package cn.cj.pe.bind;

import android.content.Context;

import cn.cj.recipient.Account2;

import com.melteza.http.HttpRequest2;
import com.melteza.util.StringUtil;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public final class PasswordChangeTask extends RunOnceTask {
	private Context context;

	private Account2 account;

	private String oldPassword;

	private String newPassword;
	
	private PasswordChangeCallback callback;
    private String cookie;

	public PasswordChangeTask(Context context, Account2 account,
			String oldPassword, String newPassword, PasswordChangeCallback callback) {
		super();
		this.context = context;
		this.account = account;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.callback = callback;
	}

	@Override
	public final void execute() {
		String loginId = account.getUserId();
		String loginParam;
		// The two login bodies differ only in authType: 1 when the stored password is not marked
		// encrypted, 0 when it is.
		if (!account.isPasswordEncrypted()) {
			loginParam = "<object>"
					+ "<string name='userId'>"
					+ escapeXmlText(loginId)
					+ "</string>"
					+ "<string name='password'>"
					+ escapeXmlText(oldPassword)
					+ "</string>"
					+ "<string name='authType'>1</string>"
					+ "<string name='passType'>0</string>"
					+ "<string name='attrs'></string>" + "</object>";
		} else {
			loginParam = "<object>"
					+ "<string name='userId'>"
					+ escapeXmlText(loginId)
					+ "</string>"
					+ "<string name='password'>"
					+ escapeXmlText(oldPassword)
					+ "</string>"
					+ "<string name='authType'>0</string>"
					+ "<string name='passType'>0</string>"
					+ "<string name='attrs'></string>" + "</object>";
		}
		
		try {
			HttpRequest2 loginHttpRequest = HttpRequest2.post("http://api.host.example//RmWeb/mail?func=user:login")
					.connectTimeout(15000).readTimeout(15000).contentType("application/xml")
					.send(escapeXml(loginParam));
			
			String loginResult = loginHttpRequest.body();
			cookie = loginHttpRequest.getHeader("Set-Cookie");
			String loginParamText = "loginParam:" + loginParam;
			String loginResultText = "loginResult:" + loginResult;
			// The reply must contain an object starting with {'code': and is kept from there to
			// the last closing brace. If the marker is absent, indexOf returns -1, substring
			// throws, and the catch reports onError.
			int startIndex = loginResult.indexOf("{'code':");
			int endIndex = loginResult.lastIndexOf("}");
			loginResult = loginResult.substring(startIndex, endIndex + 1);
			// Single quotes become double quotes so JSONObject can parse the text, e.g.
			// {'code':'S_OK'} becomes {"code":"S_OK"}.
			loginResult = loginResult.replace("'", "\"");
			JSONObject loginResultJo = new JSONObject(loginResult);
			Object code = loginResultJo.opt("code");
			// FA_UNAUTHORIZED means the old password was refused. Any code other than S_OK is a
			// generic error, and only S_OK continues to the update step.
			if ("FA_UNAUTHORIZED".equals(code)) {
				callback.onBadPassword();
			} else if (!"S_OK".equals(code)) {
				callback.onError();
			} else {
				// A reply without a var object makes optJSONObject return null and the call throw,
				// which ends in onError.
				String sid = loginResultJo.optJSONObject("var").optString("sid");
				String param = "<object>"
						+ "<string name='password'>" + escapeXmlText(oldPassword) + "</string>"
						+ "<string name='newPassword'>" + escapeXmlText(newPassword) + "</string>"
						+ "<string name='authType'>" + 0 + "</string>"
						+ "</object>";
				HttpRequest2 updatePasswordHttpRequest = HttpRequest2
						.post("http://api.host.example//RmWeb/mail?func=user:updatePassword&sid=" + sid)
						.connectTimeout(15000).readTimeout(15000).contentType("application/xml")
						.send(escapeXml(param));
				HttpURLConnection conn = updatePasswordHttpRequest.getConnection();
				if(cookie != null && conn != null) {
					conn.setRequestProperty("Cookie", cookie);
				}
				String updatePasswordResult = updatePasswordHttpRequest.body();
				int startIndex1 = updatePasswordResult.indexOf("{'code':");
				int endIndex1 = updatePasswordResult.lastIndexOf("}");
				updatePasswordResult = updatePasswordResult.substring(startIndex1, endIndex1 + 1);
				updatePasswordResult = updatePasswordResult.replace("'", "\"");
				JSONObject updatePasswordResultJo = new JSONObject(updatePasswordResult);
				Object code1 = updatePasswordResultJo.opt("code");
				// The update step reports a refused password as FA_BAD_PASSWORD, a different code
				// from the login step.
				if ("FA_BAD_PASSWORD".equals(code1)) {
					callback.onBadPassword();
				} else if (!"S_OK".equals(code1)) {
					callback.onError();
				} else {
					callback.onSuccess();
				}
			}
		} catch (Exception ex) {
			// Network, parsing and missing-field failures from either step all end here.
			callback.onError();
		}
	}

	/**
	 * Replaces the five XML special characters with entities so a value stays inside its string
	 * element, e.g. a&b<c becomes a&amp;b&lt;c. String.valueOf turns a null value into the text
	 * null.
	 */
	private static String escapeXmlText(String value) {
		String text = String.valueOf(value);
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			switch (ch) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '\'': out.append("&apos;"); break;
				case '"': out.append("&quot;"); break;
				default: out.append(ch);
			}
		}
		return out.toString();
	}

	/**
	 * Drops code points that XML 1.0 does not allow, such as control characters other than tab, LF
	 * and CR, lone surrogates, FFFE and FFFF. It then removes every ]]> sequence. Null or empty
	 * input gives an empty string.
	 */
	private static String escapeXml(String content) {
		StringBuffer sb = new StringBuffer("");
		if (StringUtil.isNotEmpty(content)) {
			StringBuffer sbuf = new StringBuffer(content.length());
			int c;
			for (int i = 0; i < content.length(); i++) {
				c = content.codePointAt(i);
				if ((c == 0x0009)
						|| (c == 0x000A)
						|| (c == 0x000D)
						|| ((c >= 0x0020) && (c <= 0xD7FF))
						|| ((c >= 0xE000) && (c <= 0xFFFD))
						|| ((c >= 0x10000) && (c <= 0x10FFFF))) {
					sbuf.appendCodePoint(c);
				}
				// Skips the second char of a surrogate pair, since codePointAt already combined
				// both chars.
				i += Character.charCount(c) - 1;
			}
			content = sbuf.toString();
		} else {
			content = sb.toString();
		}
		// escapeXmlText has already turned a ]]> inside a value into ]]&gt;, so this removal does
		// not touch values.
		content = content.replaceAll("]]>", "");
		return content;
	}
}
