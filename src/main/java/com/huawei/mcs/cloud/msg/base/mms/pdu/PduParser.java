package com.huawei.mcs.cloud.msg.base.mms.pdu;

/**
 * Reads an MMS from its encoded PDU bytes.
 */
public class PduParser {

    private final byte[] data;

    public PduParser(byte[] data) {
        this.data = data;
    }

    /**
     * Null when the bytes are no valid PDU.
     */
    public GenericPdu parse() {
        com.google.android.mms.pdu.GenericPdu pdu = new com.google.android.mms.pdu.PduParser(data, true).parse();
        return pdu == null ? null : new GenericPdu(pdu);
    }
}
