/*
 * Reads a bombing push body from the shared stream. The constructor skips a 2-byte field, a kind
 * byte expected to be 6, another 2-byte field and a 4-byte field. After that, readMd5,
 * readTimestamp and readText must be called in that order.
 */
package com.melteza.account.smLogin;

final class RegisterHeader {
    WbxmlInputStream reader;

    RegisterHeader(WbxmlInputStream in) {
        reader = in;
        reader.readUint16();
        int read = reader.read();
        // The assert runs only when assertions are enabled; otherwise a different kind byte is
        // passed over without notice.
        assert read == 6;
        reader.readUint16();
        reader.readUint32();
    }

    /**
     * Throws when fewer than 16 bytes remain, and WapPushMessage.parse turns that into a null
     * message.
     */
    final byte[] readMd5() {
        byte[] buf = new byte[16];
        if (reader.read(buf, 0, buf.length) == buf.length)
            return buf;
        else
            throw new IllegalArgumentException("MD5 string is not valid");
    }

    final byte[] readTimestamp() {
        byte[] buf = new byte[20];
        if (reader.read(buf, 0, buf.length) == buf.length)
            return buf;
        else
            throw new IllegalArgumentException("TimeStamp string is not valid");
    }

    final String readText() {
        return reader.readNullTerminatedString();
    }
}
