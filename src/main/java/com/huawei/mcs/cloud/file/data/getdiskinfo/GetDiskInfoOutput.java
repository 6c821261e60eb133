/*
 * Reads the diskInfo element into DiskInfo's diskSize and freeDiskSize. A missing element leaves
 * the field null.
 */
package com.huawei.mcs.cloud.file.data.getdiskinfo;

import com.huawei.mcs.cloud.file.data.DiskInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetDiskInfoOutput {

    @Element(name = "diskInfo", required = false)
    public DiskInfo diskInfo;
}
