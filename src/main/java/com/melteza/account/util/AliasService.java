/*
 * Queries and sets a user's alias by posting XML to a remote service on a background thread.
 * queryAlias and setAlias first store the listener. They then build a body holding a time stamp, a
 * random transaction id, a verification hash and an encrypted password, and hand it to
 * AliasRequestThread. That thread calls back into parseAlias or parseRespCode and then into the
 * stored callback. The single shared instance keeps the callback, the serializer and the parsed
 * codes in fields, so a new call replaces the listener that a still-running request will report
 * to.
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

/**
 * 查询与设置用户别名
 */
public class AliasService {

	/**
	 * Created lazily by getInstance under a class lock and checked again inside the lock, so
	 * concurrent first calls create only one instance.
	 */
	private static AliasService instance;

	private XmlSerializer serializer;

	protected HttpRequest2 client;

	private String userAlias;
	private String respCode;
	/**
	 * AliasRequestThread reads this when its response arrives, not when the request started.
	 */
	AliasCallback callback;

	private AliasService() {
	}

	public static AliasService getInstance() {
		if (instance == null) {
			synchronized (AliasService.class) {
				if (instance == null) {
					instance = new AliasService();
				}
			}
		}
		return instance;
	}

	/**
	 * Scans every start tag and keeps the RespCode and UserAlias text. Code 0 returns the alias,
	 * codes 2994 and 3003 are returned unchanged in place of an alias, and any other code returns
	 * null. A parse exception also returns null.
	 */
	final String parseAlias(InputStream is) {
		XmlPullParser parser = Xml.newPullParser();
		String str = null;
		try {
			parser.setInput(is, "UTF-8");
			int eventCode = parser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					if ("RespCode".equals(parser.getName())) {
						respCode = parser.nextText();
					} else if ("UserAlias".equals(parser.getName())) {
						userAlias = parser.nextText();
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

		if (respCode.equals("0")) {
			return userAlias;
		} else if (respCode.equals("2994") || respCode.equals("3003")) {
			return respCode;
		} else {
			return null;
		}
	}

	/**
	 * Builds the XML body for a query, or returns null if serialization throws.
	 */
	private String buildQueryXml(String OperType, String userNumber,
			String usPsd) {

		String xml = null;
		Random rd = new Random();

		// Random number from 1 to 999999.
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

		// Padding i to six digits and parsing it back gives the same number, so the id is the
		// yyyyMMddHHmmss time read as a long plus i. For i = 42 the id is that time value plus 42,
		// written as a decimal string.
		transido = new StringBuilder(String.valueOf(Long.parseLong(df
				.format(i))
				+ Long.parseLong(operTime))).toString();

		// Only type 1 gets the 86 prefix, and it is added before hashing, so the hash and the
		// UserNumber element use the same prefixed number.
		if (OperType.equals("1")) {
			userNumber = "86" + userNumber;
		}

		symbine = "YOUR_VERIFY_SALT";
		// The hash input ends with the same operTime string that is later written to OperTime.
		verifyCode = NetworkUtil.verifyHash(userNumber + symbine + operTime);

		// The password bytes are AES-encrypted with a fixed key, TextCodec-encoded, and turned
		// into a String with the platform default charset.
		passWd = new String(TextCodec.encode(AesCipher.encrypt(
				usPsd.getBytes(), "AES_KEY_16_BYTES")));

		// A fresh serializer is stored in the shared field for each body built.
		serializer = Xml.newSerializer();
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			serializer.setOutput(os, "utf-8");
			serializer.startDocument("utf-8", null);

			serializer.startTag(null, "AliasReq");

			serializer.startTag(null, "OperTime");
			serializer.text(operTime);
			serializer.endTag(null, "OperTime");

			serializer.startTag(null, "Transido");
			serializer.text(transido);
			serializer.endTag(null, "Transido");

			serializer.startTag(null, "OpType");
			serializer.text(OperType);
			serializer.endTag(null, "OpType");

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

	private void startRequest(String url, String body, boolean isQuery) {
		new AliasRequestThread(this, url, body, isQuery).start();
	}

	/**
	 * Returns the text of the RespCode element, found by scanning every start tag; a parse
	 * exception returns null.
	 */
	final String parseRespCode(InputStream is) {
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			int eventCode = parser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					if ("RespCode".equals(parser.getName())) {
						respCode = parser.nextText();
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
		return respCode;
	}

	/**
	 * Builds the set body. Unlike the query body it has no OpType element and adds NewAlias after
	 * PassWd. userNumber arrives already prefixed by setAlias.
	 */
	private String buildSetXml(String newAlias, String userNumber,
			String usPsd) {
		String xml = null;
		Random rd = new Random();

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

		symbine = "YOUR_VERIFY_SALT";
		verifyCode = NetworkUtil.verifyHash(userNumber + symbine + operTime);

		passWd = new String(TextCodec.encode(AesCipher.encrypt(
				usPsd.getBytes(), "AES_KEY_16_BYTES")));
		serializer = Xml.newSerializer();
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			serializer.setOutput(os, "utf-8");
			serializer.startDocument("utf-8", null);

			serializer.startTag(null, "AliasReq");

			serializer.startTag(null, "OperTime");
			serializer.text(operTime);
			serializer.endTag(null, "OperTime");

			serializer.startTag(null, "Transido");
			serializer.text(transido);
			serializer.endTag(null, "Transido");

			serializer.startTag(null, "UserNumber");
			serializer.text(userNumber);
			serializer.endTag(null, "UserNumber");

			serializer.startTag(null, "PassWd");
			serializer.text(passWd);
			serializer.endTag(null, "PassWd");

			serializer.startTag(null, "NewAlias");
			serializer.text(newAlias);
			serializer.endTag(null, "NewAlias");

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
	 * The listener is stored before the thread starts, because the thread reads it only when the
	 * response comes back.
	 */
	public final void queryAlias(String OperType, String userNumber,
			String usPsd, AliasCallback listener) {
		this.callback = listener;
		startRequest("http://203.0.113.186:7139/scanWeb/QueryAliasService",
				buildQueryXml(OperType, userNumber, usPsd), true);
	}

	public final void setAlias(String userNumber, String usPsd,
			String newAlias, AliasCallback listener) {
		this.callback = listener;
		// The 86 prefix is always added here, whereas queryAlias adds it only for OperType 1.
		startRequest("http://203.0.113.186:7139/scanWeb/SetAliasService",
				buildSetXml(newAlias, "86" + userNumber, usPsd), false);
	}

}
