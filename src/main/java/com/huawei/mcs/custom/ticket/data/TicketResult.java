/*
 * Binds resultCode, ticket and desc of a ticket sign-in answer; each stays null when its element
 * is absent.
 */
package com.huawei.mcs.custom.ticket.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer of a ticket sign-in.
 */
@Root(strict = false)
public class TicketResult {

    @Element(name = "resultCode", required = false)
    public String resultCode;

    @Element(name = "ticket", required = false)
    public String ticket;

    @Element(name = "desc", required = false)
    public String desc;
}
