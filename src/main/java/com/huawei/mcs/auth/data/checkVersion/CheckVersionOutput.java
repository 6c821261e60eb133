/*
 * Answer of checkVersion read by Simple XML: a result code, its description and, when one is
 * offered, the newest client.
 */
package com.huawei.mcs.auth.data.checkVersion;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class CheckVersionOutput {

    /**
     * The "return" element maps to an int, which stays 0 when the element is absent.
     */
    @Element(name = "return", required = false)
    public int resultCode;

    @Element(name = "desc", required = false)
    public String desc;

    @Element(name = "clientVersion", required = false)
    public ClientVersion clientVesion;
}
