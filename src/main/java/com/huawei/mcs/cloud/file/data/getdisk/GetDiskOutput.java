package com.huawei.mcs.cloud.file.data.getdisk;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer of getDisk and of the searches that page files the same way.
 */
@Root(strict = false)
public class GetDiskOutput {

    @Element(name = "getDiskResult", required = false)
    public GetDiskResult getDiskResult;


    @Root(strict = false)
    public static class GetDiskResult {
        @Element(name = "contentList", required = false)
        public ContentList contentList;

        @Element(name = "nodeCount", required = false)
        public int nodeCount;
    }
}
