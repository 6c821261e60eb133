/*
 * Parses the answer's result code and disk block; a missing resultCode reads as 0 and a missing
 * netDiskInfo as null.
 */
package com.huawei.mcs.cloud.setting.data.QueryUserInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class QueryUserInfosOutput {

    @Element(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "netDiskInfo", required = false)
    public NetDiskInfo netDiskInfo;
}
