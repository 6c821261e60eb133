/*
 * Simple XML binding for one pushMsgInfo entry in a push-message response. strict=false skips
 * unknown elements, and every field is an optional string that stays null when its element is
 * absent.
 */
package com.huawei.mcs.custom.market.data.getpushmsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 推送消息元素
 * 
 * 
 */
@Root(strict = false, name = "pushMsgInfo")
public class PushMsgInfo {
    // 推送消息编码
    @Element(required = false, name = "pushMsgId")
    public String pushMsgId;
    // 消息标题
    @Element(required = false, name = "title")
    public String title;
    // 消息内容
    @Element(required = false, name = "content")
    public String content;
    // 消息跳转URL
    @Element(required = false, name = "url")
    public String url;
    // 终端支持
    @Element(required = false, name = "terminal")
    public String terminal;
    // 推送消息结束时间
    @Element(required = false, name = "endTime")
    public String endTime;

    /**
     * Lists all six fields, so a logged message shows which elements the response left out as
     * null.
     */
    @Override
    public String toString() {
        return "PushMsgInfo [pushMsgId=" + pushMsgId + ", title=" + title + ", content=" + content + ", url=" + url
                + ", terminal=" + terminal + ", endTime=" + endTime + "]";
    }
}
