package com.huawei.mcs.cloud.msg.base.mms.pdu;

/**
 * An MMS in its PDU form, held by the platform's MMS PDU classes.
 */
public class GenericPdu {

    final com.google.android.mms.pdu.GenericPdu pdu;

    GenericPdu(com.google.android.mms.pdu.GenericPdu pdu) {
        this.pdu = pdu;
    }
}
