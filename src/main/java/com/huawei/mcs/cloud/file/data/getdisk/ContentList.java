package com.huawei.mcs.cloud.file.data.getdisk;

import org.simpleframework.xml.Root;

/**
 * Files of one page of a listing: the search's file list under the name the listings use.
 */
@Root(name = "contentList", strict = false)
public class ContentList extends com.huawei.mcs.cloud.file.data.ContentList {
}
