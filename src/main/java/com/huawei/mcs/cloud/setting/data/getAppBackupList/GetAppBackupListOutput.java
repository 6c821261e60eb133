/*
 * Reads only resultCode from the answer; other elements are skipped, and a missing code reads as
 * 0.
 */
package com.huawei.mcs.cloud.setting.data.getAppBackupList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetAppBackupListOutput {

    @Element(name = "resultCode", required = false)
    public int resultCode;
}
