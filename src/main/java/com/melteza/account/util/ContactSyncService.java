/*
 * Reads and uploads a user's contact sync name by posting signed XML to a remote service on a
 * background thread. getContactInfo and uploadContactInfo store the listener and build a body
 * whose sign_code hashes the request fields together with an app secret. They then start a
 * ContactSyncThread, which parses the reply with parseName or parseResultCode and re-sends after
 * non-OK responses using retryCount. getInstance resets retryCount on every call, so each fetch of
 * the instance starts a fresh retry budget.
 */
package com.melteza.account.util;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import com.melteza.http.HttpRequest2;
import com.melteza.util.AesCipher;
import com.melteza.util.NetworkUtil;
import com.melteza.util.TextCodec;

/**
 * 通讯录同步的状态查询与设置
 */
public class ContactSyncService {

	private static ContactSyncService instance;

	private XmlSerializer serializer;

	protected HttpRequest2 client;
	
	private String parsedResultCode;
	private String userName;
	private String resultCode;
	ContactSyncListener listener;
	
	/**
	 * Counts re-sends after non-OK responses; ContactSyncThread stops re-sending once this reaches
	 * 3.
	 */
	protected int retryCount;

	private ContactSyncService() {
	}

	public static ContactSyncService getInstance() {
		if (instance == null) {
			synchronized (ContactSyncService.class) {
				if (instance == null) {
					instance = new ContactSyncService();
				}
			}
		}
		// Reset on every lookup, not only on creation, so the count covers only requests started
		// after this call.
		instance.retryCount = 0;
		return instance;
	}

	/**
	 * Clears both fields first, so values from an earlier reply cannot carry over. Returns the
	 * name only when resultcode is 000, and null for any other code, a missing code or a parse
	 * exception.
	 */
	final String parseName(InputStream is) {
		parsedResultCode = null;
		userName = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			int eventCode = parser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					if ("resultcode".equals(parser.getName())) {
						parsedResultCode = parser.nextText();
					} else if ("name".equals(parser.getName())) {
						userName = parser.nextText();
					}
					break;
				default:
					break;
				}
				eventCode = parser.next();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}

		if ("000".equals(parsedResultCode)) {
			return userName;
		} else {
			return null;
		}
	}

	/**
	 * The guid parameter fills the app_secret slot of the signature. Callers pass the app secret
	 * there, and it is only hashed, never written into the body.
	 */
	private String buildGetXml(String userNumber, String usPsd, String guid) {

		String xml = null;

		String timeStamp; // YYYY-MM-DD hh:mm:ss
		String pval;
		String signcode;

		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// This time format uses dashes and colons, unlike the compact form used by the alias and
		// notify services.
		timeStamp = sdf.format(new Date());

		pval = new String(TextCodec.encode(AesCipher.encrypt(usPsd.getBytes(),
				"AES_KEY_16_BYTES")));
		
		// Pairs are joined as key then value in alphabetical key order: app_key, app_secret, pval,
		// request_method, timestamp, usernumber. The same timestamp, pval and usernumber strings
		// are written into the body below.
		signcode = NetworkUtil.signHash("app_key" + "YOUR_APP_KEY" + "app_secret"
				+ guid + "pval" + pval + "request_method"
				+ "PeSingleservice_sync_get" + "timestamp"
				+ timeStamp + "usernumber" + userNumber);

		serializer = Xml.newSerializer();
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			serializer.setOutput(os, "utf-8");
			serializer.startDocument("utf-8", null);

			serializer.startTag(null, "request");

			serializer.startTag(null, "request_method");
			serializer.text("PeSingleservice_sync_get");
			serializer.endTag(null, "request_method");

			serializer.startTag(null, "timestamp");
			serializer.text(timeStamp);
			serializer.endTag(null, "timestamp");

			serializer.startTag(null, "app_key");
			String app_key = "YOUR_APP_KEY";
			serializer.text(app_key);
			serializer.endTag(null, "app_key");

			serializer.startTag(null, "sign_code");
			serializer.text(signcode);
			serializer.endTag(null, "sign_code");

			serializer.startTag(null, "usernumber");
			serializer.text(userNumber);
			serializer.endTag(null, "usernumber");

			serializer.startTag(null, "pval");
			serializer.text(pval);
			serializer.endTag(null, "pval");
			serializer.endDocument();
			os.close();
			xml = os.toString();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return xml;
	}

	/**
	 * Same layout as buildGetXml plus a name element; the name is sent but is not part of the
	 * signed string.
	 */
	private String buildUploadXml(String userNumber, String usPsd,
			String userName, String guid) {

		String xml = null;
		String timeStamp; // YYYY-MM-DD hh:mm:ss
		String pval;
		String signcode;

		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		timeStamp = sdf.format(new Date());

		pval = new String(TextCodec.encode(AesCipher.encrypt(usPsd.getBytes(),
				"AES_KEY_16_BYTES")));
		
		signcode = NetworkUtil.signHash("app_key" + "YOUR_APP_KEY" + "app_secret"
				+ guid + "pval" + pval + "request_method"
				+ "PeSingleservice_sync_upload" + "timestamp"
				+ timeStamp + "usernumber" + userNumber);

		serializer = Xml.newSerializer();
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			serializer.setOutput(os, "utf-8");
			serializer.startDocument("utf-8", null);

			serializer.startTag(null, "request");

			serializer.startTag(null, "request_method");
			serializer.text("PeSingleservice_sync_upload");
			serializer.endTag(null, "request_method");

			serializer.startTag(null, "timestamp");
			serializer.text(timeStamp);
			serializer.endTag(null, "timestamp");

			serializer.startTag(null, "app_key");
			String app_key = "YOUR_APP_KEY";
			serializer.text(app_key);
			serializer.endTag(null, "app_key");

			serializer.startTag(null, "sign_code");
			serializer.text(signcode);
			serializer.endTag(null, "sign_code");

			serializer.startTag(null, "usernumber");
			serializer.text(userNumber);
			serializer.endTag(null, "usernumber");

			serializer.startTag(null, "name");
			serializer.text(userName);
			serializer.endTag(null, "name");

			serializer.startTag(null, "pval");
			serializer.text(pval);
			serializer.endTag(null, "pval");

			serializer.endDocument();
			os.close();
			xml = os.toString();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return xml;
	}

	/**
	 * Package-visible so ContactSyncThread can re-send the same url and body on retry.
	 */
	void startRequest(String url, String body, boolean isGet) {
		new ContactSyncThread(this, url, body, isGet).start();
	}

	/**
	 * Returns at the first resultcode element and leaves the rest of the stream unread; returns
	 * null if there is none or parsing throws.
	 */
	final String parseResultCode(InputStream is) {
		resultCode = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			int eventCode = parser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					if ("resultcode".equals(parser.getName())) {
						resultCode = parser.nextText();
						return resultCode;
					}
					break;
				default:
					break;
				}
				eventCode = parser.next();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return resultCode;
	}

	public final void getContactInfo(String userNumber, String usPsd,
			ContactSyncListener listener) {
		this.listener = listener;
		// The number gets the 86 prefix before signing, so the signature and the usernumber
		// element agree.
		startRequest("http://203.0.113.90:80/IcontactInfo/peSingleService/PeSingleservice_sync_get",
				this.buildGetXml("86" + userNumber, usPsd, "YOUR_APP_SECRET"), true);
	}

	public final void uploadContactInfo(String userNumber, String usPsd,
			String userName, ContactSyncListener listener) {
		this.listener = listener;
		startRequest("http://203.0.113.90:80/IcontactInfo/peSingleService/PeSingleservice_sync_upload",
				this.buildUploadXml("86" + userNumber, usPsd, userName, "YOUR_APP_SECRET"), false);
	}
}
