/*
 * Reads the header of a WAP Push PDU from a WbxmlInputStream. getHeaderLength checks the PDU type
 * and reads the header length, then readContentType and readAppId decode the Content-Type and
 * X-Wap-Application-Id fields. Those fields may be short integers, long integers, text strings,
 * value lengths or uintvars. Every method moves the same reader position, so calls must follow the
 * order the fields appear in the PDU. Known numeric codes map to fixed MIME type or application id
 * strings, and unknown codes give null.
 */
package com.melteza.account.smLogin;

import java.io.ByteArrayOutputStream;

final class PushPduParser {

    private WbxmlInputStream   reader;

    PushPduParser(WbxmlInputStream in) {
        this.reader = in;
    }

    /**
     * A first byte below 0x1f is an octet count of at most 30 followed by that many big-endian
     * bytes, so 02 03 0A gives 0x030A. A first byte above 0x7f is a short integer worth its low
     * seven bits, so 0x8A gives 10. Bytes 0x1f to 0x7f are rejected.
     */
    private static int readIntegerValue(WbxmlInputStream inStream) {
        int res = 0;

        int b = inStream.peek();
        if (b < 0x1f) {
            res = inStream.read();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (res > 30) {
                throw new IllegalArgumentException("Octet-count > 30: " + res);
            }
            for (int i = 0; i < res; i++)
                out.write(inStream.read());
            byte[] value = out.toByteArray();
            long result = 0;
            for (int i = value.length - 1, mul = 1; i >= 0; i--, mul *= 256) {
                // Java bytes are signed; adding 256 turns -1 back into 255 before it is weighted
                // by its power of 256.
                int bi = (value[i] < 0 ? value[i] + 256 : value[i]);
                result += bi * mul;
            }
            // When more than four octets are read, the cast keeps only the low 32 bits.
            res = (int) result;
        } else if (b > 0x7f) {
            res = inStream.read();
            res &= 0x7f;
        } else {
            throw new IllegalArgumentException("Not an Integer field: " + b);
        }

        return res;
    }

    /**
     * Only the three codes below are known; any other code returns null.
     */
    private static String getContentType(int typeCode) {
        String result = null;
        switch (typeCode) {
            case 0x030A:
                result = "application/vnd.wap.emn+wbxml";
                break;
            case 0x030E:
                result = "application/vnd.cmcc.setting+wbxml";
                break;
            case 0x030F:
                result = "application/vnd.cmcc.bombing+wbxml";
                break;
        }
        return result;
    }

    private static String readTextString(WbxmlInputStream in) {
        StringBuilder res = new StringBuilder();
        // A leading 0x7F or quote byte is a marker rather than text and is skipped.
        int c = in.peek();
        if (c == 0x7F || c == 0x22)
            in.read();
        // stops at the terminating null or at the end of the data
        while ((c = in.read()) > 0) {
            res.append((char) c);
        }
        return res.toString();
    }

    /**
     * A first byte up to 30 is the length itself, and 31 means a uintvar length follows; the
     * length is returned but no bytes are skipped.
     */
    private static int readValueLength(WbxmlInputStream inStream) {
        int b = inStream.read();
        if (b == 31) {
            b = readUintvar(inStream);
        } else if (b > 31) {
            throw new IllegalArgumentException("Invalid Length, should <=31, " + b);
        }
        return b;
    }

    /**
     * Each byte adds seven bits, most significant first, while its top bit is set, so 0x81 0x00
     * gives 128; a sixth continued byte is read and then rejected.
     */
    private static int readUintvar(WbxmlInputStream inStream) {
        int value = 0;
        int b;
        int itCount = 0;

        do {
            itCount++;
            b = inStream.read();
            value <<= 7;
            value |= (b & 0x7f);
        } while ((b & 0x80) != 0 && itCount <= 5);

        if (itCount > 5) {
            throw new IllegalArgumentException("More than 5 octets found in uintvar");
        }

        return value;
    }

    /**
     * Consumes the transaction id and the type byte, which must be 6 for push, then the uintvar
     * header length. The 2 added covers the first two bytes but not the uintvar's own bytes.
     */
    final int getHeaderLength() {
        reader.read(); // TransactionId
        int pushType = reader.read(); // Push Msg Type
        if (pushType != 6) {
            throw new IllegalArgumentException("Received non-PUSH WAP PDU. Type = " + pushType);
        }
        int headerLength = readUintvar(reader);
        return headerLength + 2;
    }

    /**
     * The value is either a length-prefixed form, an inline text string whose first byte is 32 to
     * 127, or an integer when the first byte is 128 or more.
     */
    final String readContentType() {
        int nextByte = reader.peek();
        if (nextByte <= 31) {
            // Content-Type
            readValueLength(reader);
            nextByte = reader.peek();
            if (nextByte > 31 && nextByte < 128) {
                return readTextString(reader);
            }
            int cType = readIntegerValue(reader);
            return getContentType(cType);
        } else if (nextByte < 128) {
            return readTextString(reader);
        } else {
            int cType = readIntegerValue(reader);
            return getContentType(cType);
        }
    }

    final String readAppId() {
        String ret = null;
        // Masking with 0x7F makes 0xAF match 0x2f; for any other field nothing is consumed and
        // null is returned.
        int cType = (reader.peek() & 0x7F);
        if (cType == 0x2f) { // X-Wap-Application-Id
            reader.read();
            int nextByte = reader.peek();
            if (nextByte <= 31) {
                readValueLength(reader);
                nextByte = reader.peek();
                if (nextByte > 31 && nextByte < 128) {
                    ret = readTextString(reader);
                } else {
                    // In the length-prefixed form a non-text value is taken as one short-integer
                    // byte and resolved through the content type table.
                    int b = reader.read();
                    b &= 0x7f;
                    ret = getContentType(b);
                }
            } else if (nextByte < 128) {
                ret = readTextString(reader);
            } else {
                int cType1 = readIntegerValue(reader);
                // Integer ids 0x09 and 0x9026 map to fixed strings; any other value leaves the
                // result null.
                switch (cType1) {
                    case 0x09:
                        ret = "x-wap-application:emn.ua";
                        break;
                    case 0x9026:
                        ret = "x-oma-cmcc:mail.ua";
                        break;
                }
            }
        }
        return ret;
    }

}
