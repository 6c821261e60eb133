/*
 * Builds the <app> XML fragment for one application and rejects a missing or empty id before any
 * text is produced. It carries no XML declaration because GetAppBackupStatusReq.pack splices each
 * fragment inside its <apps> list.
 */
package com.huawei.mcs.cloud.setting.data;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class App extends McsInput {

    public String id;

    public String ver;

    private void checkInput() throws McsException {

        if (StringUtil.isNullOrEmpty(id)) {
            throw new McsException(McsError.IllegalInputParam, "app id is null or empty", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();

        StringBuffer sb = new StringBuffer();

        sb.append("<app>");

        sb.append("<id>").append(this.id).append("</id>");
        // An unset ver is written as an empty <ver/> element rather than being left out.
        if (StringUtil.isNullOrEmpty(ver)) {
            sb.append("<ver/>");
        } else {
            sb.append("<ver>").append(this.ver).append("</ver>");
        }

        sb.append("</app>");

        return sb.toString();
    }
}
