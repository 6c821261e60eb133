package com.melteza.account.smLogin;

/**
 * Reads a status-sync body. The constructor skips a 2-byte field, a kind byte expected to be 10
 * and another 2-byte field. Then readTimestamp takes 20 bytes and readText reads the following
 * null-terminated string.
 */
final class TimestampReader {
    WbxmlInputStream reader;

    TimestampReader(WbxmlInputStream in) {
        reader = in;
        reader.readUint16();
        int read = reader.read();
        assert read == 10;
        reader.readUint16();
    }

    /**
     * A short read throws, and parse turns that into a null message.
     */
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
