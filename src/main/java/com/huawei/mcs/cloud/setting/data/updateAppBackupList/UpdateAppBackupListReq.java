/*
 * Builds the updateAppBackupList request XML from an account, an os code and a non-empty array of
 * UpdateApp entries. pack() validates the account and the array, then writes the header and
 * wrappers. It embeds each entry's own pack() output inside an updateApps element whose length
 * attribute carries the array size.
 */
package com.huawei.mcs.cloud.setting.data.updateAppBackupList;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * UpdateAppBackupListReq
 * 
 */
public class UpdateAppBackupListReq extends McsInput {

    /**
     * Both a non-empty account and a non-empty updateApps array are required. Either failing
     * throws IllegalInputParam before any output is built.
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(account)) {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }
        if (CommonUtil.isObjArrayNullOrEmpty(updateApps))
            throw new McsException(McsError.IllegalInputParam, "eventID is null or empty", 0);
    }

    public String account;

    public int os;

    public UpdateApp[] updateApps;

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        {
            xml.append("<updateAppBackupList>");
            {
                xml.append("<updateAppBackupListReq>");
                {
                    xml.append("<account>").append(account).append("</account>");
                    xml.append("<os>").append(os).append("</os>");
                    // The length attribute is the array length, so three entries give <updateApps
                    // length="3">. This matches the number of child fragments written below.
                    xml.append("<updateApps length=\"").append(updateApps.length).append("\">");
                    {
                        for (UpdateApp updateApp : updateApps) {
                            // Each entry is validated by its own pack(). One entry with an empty
                            // id aborts the whole request with that entry's exception.
                            xml.append(updateApp.pack());
                        }
                    }
                    xml.append("</updateApps>");
                }
                xml.append("</updateAppBackupListReq>");
            }
            xml.append("</updateAppBackupList>");
        }
        return xml.toString();
    }
}
