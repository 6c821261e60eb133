/*
 * Parses the user data of a WAP push SMS into a typed message. parse reads the push header,
 * rejects application ids other than the two mail ones, and picks a body reader by content type,
 * setting messageType and filling the holder for that type. parseRaw skips the header and reads
 * its bytes as a settings body. Both methods catch every Throwable and return null, so a malformed
 * or unsupported push yields null rather than an exception. stripHeader and isSettingMessage read
 * the header again so that a multi-part settings message can be recognised and joined before
 * parsing.
 */
package com.melteza.account.smLogin;

public final class WapPushMessage {

	/**
	 * messageType keeps this value until a branch assigns a type.
	 */
	public static final int PUSH_TYPE_NULL = -1;
	public static final int PUSH_TYPE_EMN = 0;
	public static final int PUSH_TYPE_BOMBING = 6;
	public static final int PUSH_TYPE_STATUSSYN = 7;
	public static final int PUSH_TYPE_SERVERCONFIG = 8;
	public static final int PUSH_TYPE_CONFIG = 9;
	public static final int PUSH_TYPE_INFOREMIND = 10;
	public static final int PUSH_TYPE_CHECKVERSION = 11;

	/**
	 * This value is only ever temporary, because parseSettings replaces it with CONFIG or
	 * SERVERCONFIG before reading anything. A returned message therefore never carries 5.
	 */
	public static final int PUSH_TYPE_SETTINGS = 5;

	String senderAddress;

	String senderTag;

	/**
	 * Set only by the segmented settings form, to the entry's code.
	 */
	public String bodyText;

	MailServerConfig serverConfig;

	BombingInfo bombing;

	int messageType = PUSH_TYPE_NULL; 

	ServerInfo serverInfo;

	WapPushHeader wapHeader;

	StatusSyncInfo statusSync;

	MailServerConfig[] configs;

	CheckVersionInfo checkVersion;

	/**
	 * A segmented entry (kind 7) produces the configs array and type CONFIG; any other kind
	 * produces a single serverConfig and type SERVERCONFIG.
	 */
	private void parseSettings(WbxmlInputStream wbxml) {
		EntryHeaderReader reader = new EntryHeaderReader(wbxml);
		if (reader.isSegmented) {
			bodyText = reader.code;
			messageType = PUSH_TYPE_CONFIG;

			configs = new MailServerConfig[reader.count];
			// 多个邮箱
			for (int i = 0; i < configs.length; ++i) {
				MailServerConfig cfg;
				// Each config restarts the bounds: headerLen becomes its start and bodyLen its
				// 2-byte length, so readUrl stops at that boundary.
				reader.headerLen = reader.reader.getPosition();
				reader.bodyLen = reader.reader.readUint16();

				configs[i] = cfg = new MailServerConfig();
				byte[] idArr = new byte[6];
				reader.reader.read(idArr, 0, idArr.length);
				cfg.cid = HexUtils.toHexString(idArr).substring(0, 11);
				// Two bytes after the id are skipped without being read.
				reader.reader.readUint16();
				// The first address read is stored as the outgoing host and the second as the
				// incoming host.
				cfg.outHost = reader.readSourceIp();
				cfg.outPort = reader.reader.readUint16();
				cfg.inHost = reader.readTargetIp();
				cfg.inPort = reader.reader.readUint16();
				byte[] sourceIp = new byte[4];
				reader.reader.read(sourceIp, 0, 4);
				StringBuilder sb = new StringBuilder();
				sb.append(Integer.toString((int) sourceIp[0] & 0xff))
						.append('.')
						.append(Integer.toString((int) sourceIp[1] & 0xff))
						.append('.')
						.append(Integer.toString((int) sourceIp[2] & 0xff))
						.append('.')
						.append(Integer.toString((int) sourceIp[3] & 0xff));
				cfg.proxyHost = sb.toString();
				cfg.proxyPort = reader.reader.readUint16();
				cfg.sslMode = reader.reader.read();
				cfg.account = reader.reader.readNullTerminatedString();
				cfg.apnName = reader.readUrl();
				// Jumps to the next entry however much was read, using start + length + 2 for the
				// length field itself. For example, an entry starting at 40 with length 30
				// continues at 72.
				int pos = reader.headerLen + reader.bodyLen + 2;
				reader.reader.setPosition(pos);
			}
		} else {
			messageType = PUSH_TYPE_SERVERCONFIG;

			MailServerConfig mailComfig = new MailServerConfig();
			serverConfig = mailComfig;
			// In the single form, the 16-bit type from the entry header becomes sslMode.
			mailComfig.sslMode = reader.getType();
			mailComfig.maxSize = reader.reader.readUint16();
			mailComfig.outHost = reader.readSourceIp();
			mailComfig.outPort = reader.reader.readUint16();
			mailComfig.inHost = reader.readTargetIp();
			mailComfig.inPort = reader.reader.readUint16();
			mailComfig.account = reader.reader.readNullTerminatedString();
			// smsNumber, apnName and extraInfo are read in that order. Once one of them is
			// missing, the position stops advancing, so the later ones are null as well.
			mailComfig.smsNumber = reader.readName();
			mailComfig.apnName = reader.readUrl();
			mailComfig.extraInfo = reader.readExtra();
		}
	}

	/**
	 * Consumes the header in the same order as parse, because each call advances the stream, and
	 * returns the remaining bytes; the header values are discarded.
	 */
	public static final byte[] stripHeader(byte[] inputRaw) {
		WbxmlInputStream wbxml = new WbxmlInputStream(inputRaw);
		PushPduParser pduParser = new PushPduParser(wbxml);
		pduParser.getHeaderLength();
		pduParser.readContentType();
		pduParser.readAppId();
		byte[] bodyBin = new byte[wbxml.available()];
		wbxml.read(bodyBin, 0, bodyBin.length);
		return bodyBin;
	}

	/**
	 * Accepts only the two mail application ids combined with the setting content type. A header
	 * that cannot be read throws, and the receiver's outer catch absorbs it.
	 */
	public static final boolean isSettingMessage(byte[] inputRaw) {
		WbxmlInputStream wbxml = new WbxmlInputStream(inputRaw);
		PushPduParser pduParser = new PushPduParser(wbxml);
		pduParser.getHeaderLength();
		String contentType = pduParser.readContentType();
		String appId = pduParser.readAppId();

		if (appId.startsWith("x-oma-cmcc:mail.ua")
				|| appId.startsWith("x-wap-application:emn.ua")) {
			if (contentType.startsWith("application/vnd.cmcc.setting+wbxml"))
				return true;
			else
				return false;
		} else
			return false;
	}

	public static final WapPushMessage parse(byte[] inputRaw, String phoneNum) {
		WapPushMessage pushMsg = null;
		try {
			pushMsg = new WapPushMessage();

			pushMsg.senderAddress = phoneNum;
			WbxmlInputStream wbxml = new WbxmlInputStream(inputRaw);
			PushPduParser pduParser = new PushPduParser(wbxml);

			pushMsg.wapHeader = new WapPushHeader();
			pushMsg.wapHeader.version = pduParser.getHeaderLength();
			pushMsg.wapHeader.contentType = pduParser.readContentType();
			pushMsg.wapHeader.applicationId = pduParser.readAppId();

			// The check matches by prefix, so any trailing text after the id is accepted.
			if (pushMsg.wapHeader.applicationId
					.startsWith("x-oma-cmcc:mail.ua")
					|| pushMsg.wapHeader.applicationId
							.startsWith("x-wap-application:emn.ua")) {
				String contentType = pushMsg.wapHeader.contentType;
				if (contentType.startsWith("application/vnd.cmcc.emn+wbxml")
						|| contentType
								.startsWith("application/vnd.wap.emn+wbxml")) {
					pushMsg.messageType = PUSH_TYPE_EMN;
					DomainReader domainReader = new DomainReader(wbxml);
					ServerInfo server = pushMsg.serverInfo = new ServerInfo();
					server.domain = domainReader.readDomain();
					server.address = domainReader.readHost();
				} else if (contentType
						.startsWith("application/vnd.cmcc.setting+wbxml")) {
					pushMsg.messageType = PUSH_TYPE_SETTINGS;
					pushMsg.parseSettings(wbxml);
				} else if (contentType
						.startsWith("application/vnd.cmcc.bombing+wbxml")) {
					pushMsg.messageType = PUSH_TYPE_BOMBING;
					RegisterHeader register = new RegisterHeader(wbxml);
					BombingInfo bombing = pushMsg.bombing = new BombingInfo();
					bombing.digest = register.readMd5();
					bombing.nonce = register.readTimestamp();
					bombing.target = register.readText();
				} else if (contentType
						.startsWith("application/vnd.cmcc.statussyn+wbxml")) {
					pushMsg.messageType = PUSH_TYPE_STATUSSYN;
					TimestampReader timeRegister = new TimestampReader(wbxml);
					pushMsg.statusSync = new StatusSyncInfo();
					pushMsg.statusSync.timestamp = timeRegister.readTimestamp();
					pushMsg.statusSync.number = timeRegister.readText();
				} else if (contentType
						.startsWith("application/vnd.cmcc.inforemind+wbxml")) {
					pushMsg.messageType = PUSH_TYPE_INFOREMIND;
					// The inforemind layout matches RegisterHeader (2 bytes, a kind byte, 2 bytes,
					// 4 bytes) but with kind 9, and the sender tag follows.
					wbxml.readUint16();
					int read = wbxml.read();
					assert read == 9;
					wbxml.readUint16();
					wbxml.readUint32();
					pushMsg.senderTag = wbxml.readNullTerminatedString();
				} else if (contentType
						.startsWith("application/vnd.cmcc.checkversion+wbxml")) {
					pushMsg.messageType = PUSH_TYPE_CHECKVERSION;
					// The checkversion layout matches TimestampReader's header (2 bytes, a kind
					// byte, 2 bytes) but with kind 8.
					wbxml.readUint16();
					int read = wbxml.read();
					assert read == 8;
					wbxml.readUint16();
					pushMsg.checkVersion = new CheckVersionInfo();
					pushMsg.checkVersion.version = wbxml
							.readNullTerminatedString();
					pushMsg.checkVersion.url = wbxml.readNullTerminatedString();
					pushMsg.checkVersion.message = wbxml
							.readNullTerminatedString();
				} else
					throw new IllegalArgumentException(
							"Unsuport Content-Type:  " + contentType);
			} else {
				// An unsupported id throws, so the catch below returns null.
				throw new IllegalArgumentException("Unsuport X-Wap-Application-ID: "
						+ pushMsg.wapHeader.applicationId);
			}
		} catch (Throwable ex) {
			// Catching Throwable also catches AssertionError, so a failed assert, when assertions
			// are enabled, ends in null instead of a crash.
			pushMsg = null;
		}

		return pushMsg;
	}

	/**
	 * Used for joined multi-part settings. No header is read, so the bytes must begin at the
	 * settings entry, and wapHeader stays null.
	 */
	public static final WapPushMessage parseRaw(byte[] bodyBin, String phoneNum) {
		WapPushMessage pushMsg = null;
		try {
			pushMsg = new WapPushMessage();

			pushMsg.senderAddress = phoneNum;
			WbxmlInputStream wbxml = new WbxmlInputStream(bodyBin);
			pushMsg.parseSettings(wbxml);
			wbxml.close();
		} catch (Throwable ex) {
			pushMsg = null;
		}

		return pushMsg;
	}

	/**
	 * Returns one of the PUSH_TYPE constants, and callers switch on it.
	 */
	public final int getMessageType() {
		return messageType;
	}

	/**
	 * Non-null only for CONFIG messages.
	 */
	public final MailServerConfig[] getConfigs() {
		return configs;
	}

	/**
	 * Non-null only for SERVERCONFIG messages.
	 */
	public final MailServerConfig getServerConfig() {
		return serverConfig;
	}

	/**
	 * Non-null only for BOMBING messages.
	 */
	public final BombingInfo getBombing() {
		return bombing;
	}

	public final String getBodyText() {
		return bodyText;
	}

	/**
	 * Non-null only for INFOREMIND messages.
	 */
	public final String getSenderTag() {
		return senderTag;
	}
}
