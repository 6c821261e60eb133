/*
 * Describes an offered client package as Simple XML reads it from a clientVersion element. Every
 * field is a String left null when its element is missing, so flags and numbers such as
 * forceupdate, size and updateMode arrive as text.
 */
package com.huawei.mcs.auth.data.checkVersion;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The newest client the server offers, and how to get it.
 */
@Root(name = "clientVersion", strict = false)
public class ClientVersion {

    @Element(name = "name", required = false)
    public String name;

    @Element(name = "version", required = false)
    public String version;

    @Element(name = "description", required = false)
    public String description;

    @Element(name = "url", required = false)
    public String url;

    @Element(name = "forceupdate", required = false)
    public String forceupdate;

    @Element(name = "md5", required = false)
    public String md5;

    @Element(name = "size", required = false)
    public String size;

    @Element(name = "updateMode", required = false)
    public String updateMode;


    /**
     * Gives a short summary: description, md5 and size are left out.
     */
    @Override
    public String toString() {
        return "ClientVersion [name=" + name + ", version=" + version + ", forceupdate=" + forceupdate
                + ", updateMode=" + updateMode + ", url=" + url + "]";
    }
}
