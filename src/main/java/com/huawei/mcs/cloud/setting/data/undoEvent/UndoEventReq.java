/*
 * Packs an undoEvent request into XML naming the account, the event owner and the event ID. pack()
 * runs checkInput(), so all three fields must be non-empty, then writes them in fixed order inside
 * undoEvent and undoEventReq.
 */
package com.huawei.mcs.cloud.setting.data.undoEvent;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

/**
 * UndoEventReq
 * 
 */
public class UndoEventReq extends McsInput {

    /**
     * Checks account, eventOwner and eventID in that order and throws on the first one that is
     * null or empty. The exception message therefore names only that field, even if later ones are
     * empty too.
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(account)) {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }
        if (StringUtil.isNullOrEmpty(eventOwner)) {
            throw new McsException(McsError.IllegalInputParam, "eventOwner is null or empty", 0);
        }
        if (StringUtil.isNullOrEmpty(eventID)) {
            throw new McsException(McsError.IllegalInputParam, "eventID is null or empty", 0);
        }
    }

    public String account;

    public String eventOwner;

    public String eventID;

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        {
            xml.append("<undoEvent>");
            {
                xml.append("<undoEventReq>");
                {
                    // The three values are appended unchanged. checkInput() has already ensured
                    // none is null, so the text "null" cannot appear in these elements.
                    xml.append("<account>").append(account).append("</account>");
                    xml.append("<eventOwner>").append(eventOwner).append("</eventOwner>");
                    xml.append("<eventID>").append(eventID).append("</eventID>");
                }
                xml.append("</undoEventReq>");
            }
            xml.append("</undoEvent>");
        }
        return xml.toString();
    }
}
