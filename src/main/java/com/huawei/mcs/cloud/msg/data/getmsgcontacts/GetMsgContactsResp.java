/*
 * Parses the contact list: a msgContactList wrapper holding msgContact entries; the array stays
 * null when the wrapper is absent.
 */
package com.huawei.mcs.cloud.msg.data.getmsgcontacts;

import com.huawei.mcs.cloud.msg.data.MsgContact;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetMsgContactsResp {

    @ElementArray(name = "msgContactList", entry = "msgContact", required = false)
    public MsgContact[] msgContacts;
}
