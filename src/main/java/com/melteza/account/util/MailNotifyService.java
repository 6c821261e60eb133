/*
 * Sends a mail notification request as XML to a remote service on a background thread and reports
 * the returned action message. sendNotify stores the listener, builds the body with buildNotifyXml
 * and starts a MailNotifyThread. That thread parses the reply with parseActionMsg and re-sends
 * after non-OK responses while retryCount is below 3. getInstance resets retryCount whenever it is
 * called.
 */
package com.melteza.account.util;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import com.melteza.http.HttpRequest2;
import com.melteza.util.AesCipher;
import com.melteza.util.NetworkUtil;
import com.melteza.util.TextCodec;

public class MailNotifyService {

	private static MailNotifyService instance;

	private XmlSerializer serializer;

	protected HttpRequest2 client;

	private String resultCode;
	private String actionMsg;

	MailNotifyListener listener;
	/**
	 * Re-send count shared with MailNotifyThread and reset by getInstance.
	 */
	protected int retryCount;

	private MailNotifyService() {
	}

	public static MailNotifyService getInstance() {
		if (instance == null) {
			synchronized (MailNotifyService.class) {
				if (instance == null) {
					instance = new MailNotifyService();
				}
			}
		}
		instance.retryCount = 0;
		return instance;
	}

	/**
	 * Collects RespCode and ActionMsg text from any start tag. Returns the message only for code
	 * 0, and null for other codes or a parse exception.
	 */
	final String parseActionMsg(InputStream is) {
		XmlPullParser parser = Xml.newPullParser();
		String str = null;
		try {
			parser.setInput(is, "UTF-8");
			int eventCode = parser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					if ("RespCode".equals(parser.getName())) {
						resultCode = parser.nextText();
					} else if ("ActionMsg".equals(parser.getName())) {
						actionMsg = parser.nextText();
					}
					break;
				default:
					break;
				}
				eventCode = parser.next();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return str;
		}

		if (resultCode.equals("0")) {
			return actionMsg;
		} else {
			return null;
		}
	}

	private String buildNotifyXml(String userNumber, String usPsd,
			String actionCode, String message) {

		String xml = null;
		Random rd = new Random();

		// i runs from 1 to 999999 and is added to the numeric time to form Transido, as in the
		// alias requests.
		int i = rd.nextInt(999999) + 1;
		DecimalFormat df = new DecimalFormat("000000");
		String operTime; // YYYYMMDDHHMMSS
		String transido;
		String symbine;
		String verifyCode;

		String passWd;

		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		operTime = sdf.format(new Date());

		transido = new StringBuilder(String.valueOf(Long.parseLong(df
				.format(i))
				+ Long.parseLong(operTime))).toString();

		// The verify hash covers the prefixed number, the salt and the same operTime that is
		// written to OperTime.
		symbine = "YOUR_VERIFY_SALT";
		verifyCode = NetworkUtil.verifyHash(userNumber + symbine + operTime);

		// The password is AES-encrypted with a fixed key and TextCodec-encoded, as in the alias
		// requests.
		passWd = new String(TextCodec.encode(AesCipher.encrypt(
				usPsd.getBytes(), "AES_KEY_16_BYTES")));

		serializer = Xml.newSerializer();
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			serializer.setOutput(os, "utf-8");
			serializer.startDocument("utf-8", null);

			serializer.startTag(null, "MailnotifyReq");

			serializer.startTag(null, "OperTime");
			serializer.text(operTime);
			serializer.endTag(null, "OperTime");

			serializer.startTag(null, "Transido");
			serializer.text(transido);
			serializer.endTag(null, "Transido");

			// The ActionId passed to sendNotify goes into ActionID, while the ActionCode elements
			// are fixed at 1.
			serializer.startTag(null, "ActionID");
			serializer.text(actionCode);
			serializer.endTag(null, "ActionID");

			serializer.startTag(null, "ActionCode");
			serializer.text("1");
			serializer.endTag(null, "ActionCode");

			serializer.startTag(null, "ActionCode");
			serializer.text("1");
			serializer.endTag(null, "ActionCode");

			serializer.startTag(null, "ActionMsg");
			serializer.text(message);
			serializer.endTag(null, "ActionMsg");

			serializer.startTag(null, "UserNumber");
			serializer.text(userNumber);
			serializer.endTag(null, "UserNumber");

			serializer.startTag(null, "PassWd");
			serializer.text(passWd);
			serializer.endTag(null, "PassWd");

			serializer.startTag(null, "VerifyCode");
			serializer.text(verifyCode);
			serializer.endTag(null, "VerifyCode");

			serializer.startTag(null, "ExParaInfo");
			serializer.text("");
			serializer.endTag(null, "ExParaInfo");

			serializer.endDocument();

			os.close();
			xml = os.toString();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return xml;
	}

	/**
	 * Package-visible so MailNotifyThread can re-send the same url and body.
	 */
	final void startRequest(String url, String body) {
		new MailNotifyThread(this, url, body).start();
	}

	public final void sendNotify(String userNumber, String usPsd,
			String ActionId, String message, MailNotifyListener listener) {
		this.listener = listener;
		// The 86 prefix is added before the body is built, so the hash and UserNumber both carry
		// it.
		startRequest("http://203.0.113.186:7139/scanWeb/MailnotifyInterface",
				buildNotifyXml(("86" + userNumber), usPsd, ActionId, message));
	}

}
