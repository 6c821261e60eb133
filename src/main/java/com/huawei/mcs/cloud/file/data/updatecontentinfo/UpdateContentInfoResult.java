/*
 * Reads the contentName element of the file rename reply and ignores any other element.
 */
package com.huawei.mcs.cloud.file.data.updatecontentinfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The file as renamed.
 */
@Root(strict = false)
public class UpdateContentInfoResult {

    @Element(name = "contentName", required = false)
    public String contentName;
}
