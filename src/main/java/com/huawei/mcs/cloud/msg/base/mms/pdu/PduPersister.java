package com.huawei.mcs.cloud.msg.base.mms.pdu;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.huawei.mcs.cloud.msg.base.mms.MmsException;

/**
 * Loads MMS from the message store and stores restored ones there.
 */
public class PduPersister {

    private final Context context;

    private final com.google.android.mms.pdu.PduPersister persister;

    private PduPersister(Context context) {
        this.context = context;
        this.persister = com.google.android.mms.pdu.PduPersister.getPduPersister(context);
    }

    public static PduPersister getPduPersister(Context context) {
        return new PduPersister(context);
    }

    public GenericPdu load(Uri uri) throws MmsException {
        try {
            return new GenericPdu(persister.load(uri));
        } catch (com.google.android.mms.MmsException e) {
            throw new MmsException(e);
        }
    }

    /**
     * Stores the MMS in the box uri stands for, with body as its subject and the read and locked
     * flags given; returns the new message's address.
     */
    public Uri persist(GenericPdu pdu, Uri uri, String body, int read, int locked) throws MmsException {
        if (pdu == null) {
            throw new MmsException(new IllegalArgumentException("no PDU"));
        }
        Uri msgUri;
        try {
            msgUri = persister.persist(pdu.pdu, uri, true, false, null);
        } catch (com.google.android.mms.MmsException e) {
            throw new MmsException(e);
        }
        ContentValues values = new ContentValues();
        values.put("read", read);
        values.put("locked", locked);
        if (body != null && body.length() > 0) {
            values.put("sub", body);
        }
        context.getContentResolver().update(msgUri, values, null, null);
        return msgUri;
    }
}
