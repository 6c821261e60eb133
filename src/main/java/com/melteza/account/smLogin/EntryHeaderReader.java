/*
 * Reads the header of a settings entry from the shared WBXML stream and then serves field reads
 * inside that entry. The constructor saves the start position in headerLen, skips two bytes and
 * branches on a one-byte entry kind. Kind 5 reads a type and a 32-bit length. Kind 7 marks the
 * entry as segmented and reads a 16-bit length, a 6-byte id and a count. readName, readUrl and
 * readExtra return null once the position reaches headerLen + bodyLen, so optional trailing
 * strings can be absent.
 */
package com.melteza.account.smLogin;

final class EntryHeaderReader {
    public boolean isSegmented;
    public String code;
    public int count;
    WbxmlInputStream reader;
    int headerLen;
    int bodyLen;
    private int type;

    EntryHeaderReader(WbxmlInputStream in) {
        reader = in;
        headerLen = reader.getPosition();
        reader.readUint16();
        int emailType = reader.read();
        // Any other kind leaves bodyLen and type at 0. The position is then already past
        // headerLen, so every bounded read returns null.
        if (emailType == 5) {
            type = reader.readUint16();
            // Adds the 9 bytes read since headerLen (2 + 1 + 2 + 4), so headerLen + bodyLen marks
            // the entry's end.
            bodyLen = reader.readUint32() + 9;
        } else if (emailType == 7) {
            isSegmented = true;
            // Adds the 5 bytes read since headerLen (2 + 1 + 2).
            bodyLen = reader.readUint16() + 5;

            byte[] segmentIdArr = new byte[6];
            reader.read(segmentIdArr, 0, segmentIdArr.length);
            // The hex string of the 6-byte id is cut to its first 11 characters, and
            // WapPushMessage later exposes them as bodyText.
            code = HexUtils.toHexString(segmentIdArr).substring(0, 11);
            count = reader.read();
        }
    }

    final int getType() {
        return type;
    }

    /**
     * Reads four bytes as a dotted IPv4 string, masking each byte with 0xff so that byte -64
     * prints as 192.
     */
    final String readSourceIp() {
        byte[] sourceIP = new byte[4];
        reader.read(sourceIP, 0, 4);
        StringBuilder sb = new StringBuilder();
        sb.append(Integer.toString((int) sourceIP[0] & 0xff)).append('.')
                .append(Integer.toString((int) sourceIP[1] & 0xff)).append('.')
                .append(Integer.toString((int) sourceIP[2] & 0xff)).append('.')
                .append(Integer.toString((int) sourceIP[3] & 0xff));
        return sb.toString();
    }

    final String readTargetIp() {
        byte[] targetIP = new byte[4];
        reader.read(targetIP, 0, 4);
        StringBuilder sb = new StringBuilder();
        sb.append(Integer.toString((int) targetIP[0] & 0xff)).append('.')
                .append(Integer.toString((int) targetIP[1] & 0xff)).append('.')
                .append(Integer.toString((int) targetIP[2] & 0xff)).append('.')
                .append(Integer.toString((int) targetIP[3] & 0xff));
        return sb.toString();
    }

    final String readName() {
        return (reader.getPosition() >= headerLen + bodyLen) ? null : reader
                .readNullTerminatedString();
    }

    final String readUrl() {
        return (reader.getPosition() >= headerLen + bodyLen) ? null : reader
                .readNullTerminatedString();
    }

    final String readExtra() {
        return (reader.getPosition() >= headerLen + bodyLen) ? null : reader
                .readNullTerminatedString();
    }
}
