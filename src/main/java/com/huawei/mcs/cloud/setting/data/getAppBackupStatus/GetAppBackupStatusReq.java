/*
 * Serializes an app-backup-status query for one or more applications into an XML document.
 * checkInput requires account, userAgent, ua and a non-empty apps array. The scalar fields are
 * then written, followed by an <apps> list whose items come from each App's own pack. Because
 * App.pack validates its id, one bad entry throws McsException and no string is returned.
 */
package com.huawei.mcs.cloud.setting.data.getAppBackupStatus;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.setting.data.App;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class GetAppBackupStatusReq extends McsInput {

    public String account;

    public String userAgent;

    public String ua;

    public int os;

    public App[] apps;

    /**
     * needMmUrl and os are ints written as they are, so they are sent as 0 when never set.
     */
    public int needMmUrl;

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

        if (CommonUtil.isObjArrayNullOrEmpty(apps)) {
            throw new McsException(McsError.IllegalInputParam, "apps is null or empty", 0);
        }
    }

    @Override
    public String pack() throws McsException {

        checkInput();

        StringBuffer sb = new StringBuffer();

        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getAppBackupStatus>");
        sb.append("<getAppBackupStatusReq>");

        sb.append("<account>").append(this.account).append("</account>");
        sb.append("<userAgent>").append(CommonUtil.addCDATA(this.userAgent)).append("</userAgent>");
        sb.append("<ua>").append(this.ua).append("</ua>");
        sb.append("<os>").append(this.os).append("</os>");
        sb.append("<needMmUrl>").append(this.needMmUrl).append("</needMmUrl>");

        // The length attribute is the array size. For example, two App entries give <apps
        // length="2"> followed by their two <app> fragments in array order.
        sb.append("<apps length=\"").append(this.apps.length).append("\">");
        for (App app : apps) {
            sb.append(app.pack());
        }
        sb.append("</apps>");

        sb.append("</getAppBackupStatusReq>");
        sb.append("</getAppBackupStatus>");

        return sb.toString();
    }

}
