package com.huawei.mcs.cloud.msg.base.mms.pdu;

import android.content.Context;

/**
 * Encodes an MMS into PDU bytes.
 */
public class PduComposer {

    private final com.google.android.mms.pdu.PduComposer composer;

    public PduComposer(Context context, GenericPdu pdu) {
        composer = new com.google.android.mms.pdu.PduComposer(context, pdu.pdu);
    }

    /**
     * Null when the MMS cannot be encoded.
     */
    public byte[] make() {
        return composer.make();
    }
}
