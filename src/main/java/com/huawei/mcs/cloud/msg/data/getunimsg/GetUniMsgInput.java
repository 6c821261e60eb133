/*
 * Builds the XML body of a getUniMsg request from public fields that the caller sets before
 * calling pack. pack first runs checkInput, which throws McsException with IllegalInputParam when
 * account is null, empty or over 128 characters, or when a non-null string field exceeds its
 * limit. Only after that does it write every field as a child element of getUniMsg, in a fixed
 * order. toString lists the same fields for logging.
 */
package com.huawei.mcs.cloud.msg.data.getunimsg;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class GetUniMsgInput extends McsInput {
    public String account;
    public String ctlg;
    public int    dFlg;
    public int    srtDr;
    public int    numFlg;
    public int    srt;
    public String t;
    public int    eNum;
    public String bTime;
    public String eTime;
    public int    bNum;
    public int    impt;
    public String snd;
    public String lType;
    public int    mType;
    public int    rdFlg;
    public String rcv;
    public String channelList;
    public int    threadFlag;
    public int    state;
    
    
    /**
     * Only account is mandatory. ctlg, snd, rcv, bTime, eTime, t and channelList are checked only
     * for length, and only when non-null, so a 14-character bTime passes and a 15-character one is
     * rejected. lType and the int fields are not checked here.
     */
    private void checkInput() throws McsException {
        
        if(StringUtil.isNullOrEmpty(account) || account.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }
        
        if(null != ctlg && ctlg.length() > 32)
        {
            throw new McsException(McsError.IllegalInputParam, "ctlg is error", 0);
        }
        
        if(null != snd && snd.length() > 64)
        {
            throw new McsException(McsError.IllegalInputParam, "snd is error", 0);
        }
        
        if(null != rcv && rcv.length() > 256)
        {
            throw new McsException(McsError.IllegalInputParam, "rcv is error", 0);
        }
        
        if(null != bTime && bTime.length() > 14)
        {
            throw new McsException(McsError.IllegalInputParam, "bTime is error", 0);
        }
        
        if(null != eTime && eTime.length() > 14)
        {
            throw new McsException(McsError.IllegalInputParam, "eTime is error", 0);
        }
        
        if(null != t && t.length() > 256)
        {
            throw new McsException(McsError.IllegalInputParam, "t is error", 0);
        }
        
        if(null != channelList && channelList.length() > 1024)
        {
            throw new McsException(McsError.IllegalInputParam, "channelList is error", 0);
        }
                    
    }    

    @Override
    public String pack() throws McsException {
        // Validation runs before the buffer is built, so invalid input ends in an exception
        // instead of a partial request body.
        checkInput();
        StringBuffer requestData = new StringBuffer();
        requestData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        requestData.append("<getUniMsg>");
        // account needs no null guard because checkInput has already rejected null and empty
        // values.
        requestData.append("<account>").append(account).append("</account>");
        // StringBuffer.append writes "null" for a null String, so each optional string is mapped
        // to "" and produces an empty element such as <ctlg></ctlg>.
        requestData.append("<ctlg>").append((null != ctlg) ? ctlg : "").append("</ctlg>");
        // Int fields are written as decimal numbers, so a field the caller never set goes out as
        // 0.
        requestData.append("<numFlg>").append(numFlg).append("</numFlg>");
        requestData.append("<mType>").append(mType).append("</mType>");
        requestData.append("<srt>").append(srt).append("</srt>");
        requestData.append("<lType>").append((null != lType) ? lType : "").append("</lType>");
        requestData.append("<dFlg>").append(dFlg).append("</dFlg>");
        requestData.append("<srtDr>").append(srtDr).append("</srtDr>");
        requestData.append("<rdFlg>").append(rdFlg).append("</rdFlg>");
        requestData.append("<bNum>").append(bNum).append("</bNum>");
        requestData.append("<eNum>").append(eNum).append("</eNum>");
        requestData.append("<snd>").append((null != snd) ? snd : "").append("</snd>");
        // rcv and t are passed through CommonUtil.addCDATA, while the other strings are appended
        // as they are.
        requestData.append("<rcv>").append(CommonUtil.addCDATA((null != rcv) ? rcv : "")).append("</rcv>");
        requestData.append("<bTime>").append((null != bTime) ? bTime : "").append("</bTime>");
        requestData.append("<eTime>").append((null != eTime) ? eTime : "").append("</eTime>");
        requestData.append("<impt>").append(impt).append("</impt>");
        requestData.append("<t>").append(CommonUtil.addCDATA((null != t) ? t : "")).append("</t>");
        requestData.append("<channelList>").append((null != channelList) ? channelList : "").append("</channelList>");
        requestData.append("<threadFlag>").append(threadFlag).append("</threadFlag>");
        requestData.append("<state>").append(state).append("</state>");
        
        requestData.append("</getUniMsg>");
        return requestData.toString();        
    }

    @Override
    public String toString()
    {
        // Prints the raw field values, including "null" for unset strings.
        return "GetUniMsgInput [account=" + account + ", ctlg=" + ctlg
                + ", numFlg=" + numFlg + ", mType=" + mType + ", srt=" + srt
                + ", lType=" + lType + ", dFlg=" + dFlg + ", srtDr=" + srtDr
                + ", rdFlg=" + rdFlg + ", bNum=" + bNum + ", eNum=" + eNum
                + ", snd=" + snd + ", rcv=" + rcv + ", bTime=" + bTime
                + ", eTime=" + eTime + ", impt=" + impt + ", t=" + t
                + ", channelList=" + channelList + ", threadFlag=" + threadFlag
                + ", state=" + state + "]";
    }
    
}
