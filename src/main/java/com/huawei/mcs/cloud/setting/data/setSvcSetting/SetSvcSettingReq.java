/*
 * Builds the XML body of a setSvcSetting request from an account and an optional loginNotify
 * value. pack() validates first, then writes the XML declaration and the nested setSvcSetting and
 * setSvcSettingReq elements.
 */
package com.huawei.mcs.cloud.setting.data.setSvcSetting;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

/**
 * SetSvcSettingReq
 * 
 */
public class SetSvcSettingReq extends McsInput {

    /**
     * Rejects a null or empty account with IllegalInputParam before any XML is built. loginNotify
     * is not checked because pack() handles its empty case.
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(account)) {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }
    }

    public String account;

    public String loginNotify;

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        {
            xml.append("<setSvcSetting>");
            {
                xml.append("<setSvcSettingReq>");
                {
                    xml.append("<account>").append(account).append("</account>");
                    // A null or empty loginNotify becomes the empty element <loginNotify/>, so the
                    // element is always present. For example, loginNotify "" yields
                    // <loginNotify/>.
                    if (StringUtil.isNullOrEmpty(loginNotify))
                        xml.append("<loginNotify/>");
                    else
                        xml.append("<loginNotify>").append(loginNotify).append("</loginNotify>");
                }
                xml.append("</setSvcSettingReq>");
            }
            xml.append("</setSvcSetting>");
        }
        return xml.toString();
    }
}
