/*
 * Answer of the dynamic-password request. Only the mode element is read, and any other element is
 * ignored.
 */
package com.huawei.mcs.auth.data.getdyncpasswd;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class GetDyncPasswdOutput {

    @Element(name = "mode", required = false)
    public String mode;
}
