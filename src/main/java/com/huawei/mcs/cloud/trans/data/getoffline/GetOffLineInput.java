/*
 * Builds the getOffLine XML query for offline task details. pack first calls checkInput, which
 * rejects a missing msisdn or one longer than 128 characters. covertToString then writes msisdn,
 * status and the startNumber and endNumber pair.
 */
package com.huawei.mcs.cloud.trans.data.getoffline;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

/**
 * 获取离线资料详情信息请求的数据
 * 
 */
public class GetOffLineInput extends McsInput {
    public String msisdn;
    public int status;
    public int startNumber;
    public int endNumber;

    /**
     * Only msisdn is checked; status, startNumber and endNumber are ints passed through unchecked,
     * including 0 or negative values.
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }
    }

    private String covertToString() {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getOffLine>");
        sb.append("<MSISDN>").append(msisdn).append("</MSISDN>");
        // Ints are appended in decimal, so startNumber 1 and endNumber 20 give
        // <startNumber>1</startNumber><endNumber>20</endNumber>.
        sb.append("<status>").append(status).append("</status>");
        sb.append("<startNumber>").append(startNumber).append("</startNumber>");
        sb.append("<endNumber>").append(endNumber).append("</endNumber>");
        sb.append("</getOffLine>");
        return sb.toString();
    }

    public String pack() throws McsException {
        checkInput();
        return covertToString();
    }

    @Override
    public String toString() {
        return "GetOffLineInput [msisdn=" + msisdn + ", status=" + status + ", startNumber=" + startNumber
                + ", endNumber=" + endNumber + "]";
    }

}
