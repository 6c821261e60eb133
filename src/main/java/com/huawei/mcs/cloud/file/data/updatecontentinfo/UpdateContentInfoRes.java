/*
 * Parses the file rename reply; its updateContentInfoRes element maps to UpdateContentInfoResult,
 * or to null when absent.
 */
package com.huawei.mcs.cloud.file.data.updatecontentinfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class UpdateContentInfoRes {

    @Element(name = "updateContentInfoRes", required = false)
    public UpdateContentInfoResult updateContentInfoResult;
}
