/*
 * Packs a suffix search within one folder. pack requires msisdn and contentSuffix, then writes
 * getAllContentInfosBySuffix with the folder, the type, the sort key and direction, the suffix and
 * the paging range, each in its own element after an XML declaration.
 */
package com.huawei.mcs.cloud.file.data.getallcontentinfosbysuffix;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Finds a folder's files by their suffix.
 */
public class GetAllContentInfosBySuffixInput extends McsInput {

    public String msisdn;

    public String catalogID;

    public int contentType;

    public int contentSortType;

    public int sortDirection;

    public String contentSuffix;

    public int startNumber;

    public int endNumber;

    public int isSumnum;

    /**
     * catalogID is not checked; only msisdn and contentSuffix must be non-empty.
     */
    private void checkInput() throws McsException {
        if (msisdn == null || msisdn.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "GetAllContentInfosBySuffixInput pack() msisdn is null or empty.", 0);
        }
        if (contentSuffix == null || contentSuffix.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "GetAllContentInfosBySuffixInput pack() contentSuffix is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getAllContentInfosBySuffix>");
        sb.append("<MSISDN>").append(msisdn).append("</MSISDN>");
        // A null catalogID is written as an empty catalogID element rather than as the text null.
        sb.append("<catalogID>").append(catalogID == null ? "" : catalogID).append("</catalogID>");
        sb.append("<contentType>").append(contentType).append("</contentType>");
        sb.append("<contentSortType>").append(contentSortType).append("</contentSortType>");
        sb.append("<sortDirection>").append(sortDirection).append("</sortDirection>");
        // The suffix goes in as given, with no CDATA wrapping, unlike the names in the create and
        // search requests.
        sb.append("<contentSuffix>").append(contentSuffix).append("</contentSuffix>");
        // startNumber, endNumber and isSumnum are ints that stay 0 unless set. They are written as
        // given, with no check on their order or range.
        sb.append("<startNumber>").append(startNumber).append("</startNumber>");
        sb.append("<endNumber>").append(endNumber).append("</endNumber>");
        sb.append("<isSumnum>").append(isSumnum).append("</isSumnum>");
        sb.append("</getAllContentInfosBySuffix>");
        return sb.toString();
    }
}
