/*
 * Keeps only resultCode from the rank answer; when absent it reads as 0.
 */
package com.huawei.mcs.cloud.setting.data.getUsrRank;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetUsrRankOutput {

    @Element(name = "resultCode", required = false)
    public int resultCode;
}
