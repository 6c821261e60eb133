/*
 * Serializes an app-backup-list query into an XML document. pack calls checkInput first, so any
 * rule failure throws McsException before a string exists. The fields are then written in a fixed
 * order, one element each. Int fields left unset are sent as 0, and userAgent is the only value
 * passed through CommonUtil.addCDATA.
 */
package com.huawei.mcs.cloud.setting.data.getAppBackupList;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class GetAppBackupListReq extends McsInput {

    public String account;

    public int os;

    public String userAgent;

    public String ua;

    public int state;

    public int srt;

    public int srtDr;

    /**
     * bNum and eNum bound the requested range, and checkInput requires eNum to be no smaller than
     * bNum.
     */
    public int bNum; //起始

    public int eNum; //结束

    public int sync;

    private void checkInput() throws McsException {

        if (StringUtil.isNullOrEmpty(account)) {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }

        if (StringUtil.isNullOrEmpty(userAgent)) {
            throw new McsException(McsError.IllegalInputParam, "userAgent is null or empty", 0);
        }

        if (StringUtil.isNullOrEmpty(ua)) {
            throw new McsException(McsError.IllegalInputParam, "ua is null or empty", 0);
        }

        // Equal bounds pass, so bNum=3, eNum=3 is accepted while bNum=5, eNum=3 is rejected. No
        // lower limit is checked, so negative values also pass.
        if (eNum < bNum) {
            throw new McsException(McsError.IllegalInputParam, "eNum can not be smaller than bNum", 0);
        }

    }

    @Override
    public String pack() throws McsException {
        checkInput();

        StringBuffer sb = new StringBuffer();

        // Unlike the App fragment, this output begins with an XML declaration, so pack returns a
        // standalone document rather than a piece meant for embedding.
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getAppBackupList>");
        sb.append("<getAppBackupListReq>");

        sb.append("<account>").append(this.account).append("</account>");
        sb.append("<os>").append(this.os).append("</os>");
        sb.append("<userAgent>").append(CommonUtil.addCDATA(this.userAgent)).append("</userAgent>");
        sb.append("<ua>").append(this.ua).append("</ua>");
        sb.append("<state>").append(this.state).append("</state>");
        sb.append("<srt>").append(this.srt).append("</srt>");
        sb.append("<srtDr>").append(this.srtDr).append("</srtDr>");
        sb.append("<bNum>").append(this.bNum).append("</bNum>");
        sb.append("<eNum>").append(this.eNum).append("</eNum>");
        sb.append("<sync>").append(this.sync).append("</sync>");

        sb.append("</getAppBackupListReq>");
        sb.append("</getAppBackupList>");

        return sb.toString();
    }
}
