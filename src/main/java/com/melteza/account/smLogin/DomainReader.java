/*
 * Reads the server domain and then the host from an EMN push body that WapPushMessage passes in,
 * advancing the shared stream. readDomain must run before readHost. Each one first checks a fixed
 * byte prefix at the current position and returns null on a mismatch or a short read.
 */
package com.melteza.account.smLogin;

final class DomainReader {

	WbxmlInputStream reader;

	DomainReader(WbxmlInputStream in) {
		reader = in;
	}

	final String readDomain() {
		String str = null;
		final byte[] prefix = { 3, 13, 106, 0, -123, 7, 3 };
		byte[] buf = new byte[prefix.length];
		if (reader.read(buf, 0, buf.length) != buf.length)
			return str;
		for (int i = 0; i < buf.length; ++i) {
			if (prefix[i] != buf[i])
				return str;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(reader.readNullTerminatedString());
		// 顶级域名以单字节编码
		switch (reader.peek() & 0xff) {
		case 0x85:
			sb.append(".com");
			break;
		case 0x86:
			sb.append(".edu");
			break;
		case 0x87:
			sb.append(".net");
			break;
		case 0x88:
			sb.append(".org");
			break;
		default:
			return sb.toString();
		}
		reader.read();
		str = sb.toString();
		return str;
	}

	final String readHost() {
		String str = null;
		final byte[] prefix = { 5, -61, 6 };
		byte[] buf = new byte[prefix.length];
		if (reader.read(buf, 0, buf.length) != buf.length)
			return str;
		for (int i = 0; i < buf.length; ++i) {
			if (prefix[i] != buf[i])
				return str;
		}
		str = reader.readNullTerminatedString();
		return str;
	}
}
