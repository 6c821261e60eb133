/*
 * Maps getDiskResult to GetDiskOutput.GetDiskResult, giving a type listing the contentList and
 * nodeCount of a folder listing.
 */
package com.huawei.mcs.cloud.file.data.getcontentinfobytype;

import com.huawei.mcs.cloud.file.data.getdisk.GetDiskOutput;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetContentInfoByTypeOutput {

    @Element(name = "getDiskResult", required = false)
    public GetDiskOutput.GetDiskResult getDiskResult;
}
