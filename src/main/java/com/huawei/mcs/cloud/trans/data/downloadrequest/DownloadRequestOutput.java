package com.huawei.mcs.cloud.trans.data.downloadrequest;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Where a file can be downloaded from.
 */
@Root(strict = false)
public class DownloadRequestOutput {

    @Element(name = "downloadURL", required = false)
    public String downloadURL;
}
