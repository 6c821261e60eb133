/*
 * Maps one usrLev entry of the levels answer.
 */
package com.huawei.mcs.cloud.setting.data.getLevel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The level a user has reached.
 */
@Root(name = "usrLev", strict = false)
public class UsrLev {

    @Element(name = "account", required = false)
    public String account;

    /**
     * level is an int, so a missing level element reads as 0.
     */
    @Element(name = "level", required = false)
    public int level;
}
