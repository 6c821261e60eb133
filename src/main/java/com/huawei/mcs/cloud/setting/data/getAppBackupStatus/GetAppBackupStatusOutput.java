/*
 * Keeps just the resultCode of the answer, which defaults to 0 when absent; everything else is
 * ignored.
 */
package com.huawei.mcs.cloud.setting.data.getAppBackupStatus;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetAppBackupStatusOutput {

    @Element(name = "resultCode", required = false)
    public int resultCode;
}
