/*
 * Builds a type-filtered file listing body. Only msisdn is checked; pack then writes
 * getContentInfosByType with the type, the sort key, the direction and the paging range. The class
 * does not extend McsInput, and its body has no XML declaration.
 */
package com.huawei.mcs.cloud.file.data.getcontentinfobytype;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;

/**
 * Lists the user's files of one type.
 */
public class GetContentInfoByTypeInput {

    public String msisdn;

    public int contentType;

    public int contentSortType;

    public int sortDirection;

    public int startNumber;

    public int endNumber;

    public int isSumnum;

    private void checkInput() throws McsException {
        if (msisdn == null || msisdn.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "GetContentInfoByTypeInput pack() msisdn is null or empty.", 0);
        }
    }

    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<getContentInfosByType>");
        sb.append("<MSISDN>").append(msisdn).append("</MSISDN>");
        // All six numbers are ints that default to 0. An untouched request therefore asks for type
        // 0 with sort 0, direction 0 and a range from 0 to 0.
        sb.append("<contentType>").append(contentType).append("</contentType>");
        sb.append("<contentSortType>").append(contentSortType).append("</contentSortType>");
        sb.append("<sortDirection>").append(sortDirection).append("</sortDirection>");
        sb.append("<startNumber>").append(startNumber).append("</startNumber>");
        sb.append("<endNumber>").append(endNumber).append("</endNumber>");
        sb.append("<isSumnum>").append(isSumnum).append("</isSumnum>");
        sb.append("</getContentInfosByType>");
        return sb.toString();
    }
}
