/*
 * Serializes an event-list query into an XML document. checkInput runs before any output and
 * rejects a missing account or eventSort, a missing spaceOwner when spaceSort is 2, and a range
 * whose eNum is below bNum. Optional values become empty elements instead of being dropped, so the
 * element sequence stays the same whichever fields are set.
 */
package com.huawei.mcs.cloud.setting.data.getEvents;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * @Title: GetEventsReq
 * @Description: 获取事件列表Req
 */
public class GetEventsReq extends McsInput {

    private static final String TAG = "GetEventsReq";

    public String account;

    public String[] eventIDs;

    public String eventSort;

    public int spaceSort;

    public String spaceOwner;

    public int bNum; //开始

    public int eNum; //截止

    public String bTime;

    public String eTime;

    private void checkInput() throws McsException {

        if (StringUtil.isNullOrEmpty(account)) {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }

        if (StringUtil.isNullOrEmpty(eventSort)) {
            throw new McsException(McsError.IllegalInputParam, "eventSort is null or empty", 0);
        }

        // spaceOwner is required only for spaceSort 2; for other values an empty one is allowed
        // and written as <spaceOwner/>.
        if (spaceSort == 2 && StringUtil.isNullOrEmpty(spaceOwner)) {
            throw new McsException(McsError.IllegalInputParam, "spaceOwner is null or empty when spaceSort == 2", 0);
        }

        // bNum=1, eNum=1 passes, while bNum=10, eNum=1 throws; negative values are not checked.
        if (eNum < bNum) {
            throw new McsException(McsError.IllegalInputParam, "eNum can not be smaller than bNum", 0);
        }

    }

    @Override
    public String pack() throws McsException {
        checkInput();

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getEvents>");
        sb.append("<getEventsReq>");

        sb.append("<account>").append(this.account).append("</account>");

        // Two ids {"e1","e2"} give <eventIDs length="2"><item>e1</item><item>e2</item></eventIDs>.
        // With no ids, an empty open/close pair is written without the length attribute.
        if (!CommonUtil.isStrArrayNullOrEmpty(eventIDs)) {
            sb.append("<eventIDs length=\"").append(eventIDs.length).append("\">");

            for (String id : eventIDs) {
                sb.append("<item>").append(id).append("</item>");
            }

            sb.append("</eventIDs>");
        } else {
            sb.append("<eventIDs></eventIDs>");
        }

        sb.append("<eventSort>").append(this.eventSort).append("</eventSort>");
        sb.append("<spaceSort>").append(this.spaceSort).append("</spaceSort>");
        // A non-empty spaceOwner is written even when spaceSort is not 2.
        if (StringUtil.isNullOrEmpty(spaceOwner)) {
            sb.append("<spaceOwner/>");
        } else {
            sb.append("<spaceOwner>").append(this.spaceOwner).append("</spaceOwner>");
        }

        sb.append("<bNum>").append(this.bNum).append("</bNum>");

        sb.append("<eNum>").append(this.eNum).append("</eNum>");

        // bTime and eTime are handled independently: either may be set alone, and no ordering
        // between them is checked.
        if (StringUtil.isNullOrEmpty(bTime)) {
            sb.append("<bTime/>");
        } else {
            sb.append("<bTime>").append(this.bTime).append("</bTime>");
        }

        if (StringUtil.isNullOrEmpty(eTime)) {
            sb.append("<eTime/>");
        } else {
            sb.append("<eTime>").append(this.eTime).append("</eTime>");
        }

        sb.append("</getEventsReq>");
        sb.append("</getEvents>");

        return sb.toString();
    }

}
