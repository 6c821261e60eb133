package com.huawei.mcs.auth.data.getCert;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The server's certificate chain (PEM) and the time it is valid from.
 */
@Root(name = "root", strict = false)
public class GetCertOutput {

    @Element(name = "content", required = false)
    public String content;

    @Element(name = "notBefore", required = false)
    public String notBefore;


    @Override
    public String toString() {
        return "GetCertOutput [notBefore=" + notBefore + ", content length="
                + (content == null ? 0 : content.length()) + "]";
    }
}
