/*
 * Turns one keyword into the key element that SearchCtlgCntntReq.pack() repeats inside keyList.
 */
package com.huawei.mcs.cloud.file.data.searchctlgcntnt;

import com.huawei.mcs.util.CommonUtil;

/**
 * A keyword to search names for.
 */
public class Key {

    public String keyWord;

    public String pack() {
        StringBuffer sb = new StringBuffer();
        sb.append("<key>");
        // A null keyword gives an empty keyWord element; any other text goes through
        // CommonUtil.addCDATA.
        sb.append("<keyWord>").append(keyWord == null ? "" : CommonUtil.addCDATA(keyWord)).append("</keyWord>");
        sb.append("</key>");
        return sb.toString();
    }
}
