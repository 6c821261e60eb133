package com.huawei.mcs.cloud.file.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Size of the user's cloud disk and what is left of it, in the server's unit.
 */
@Root(name = "diskInfo", strict = false)
public class DiskInfo {

    @Element(name = "diskSize", required = false)
    public long diskSize;

    @Element(name = "freeDiskSize", required = false)
    public long freeDiskSize;
}
