package com.chinamobile.mcloud.api.file;

    /** shareType 文件共享类型 **/
    public enum McloudFileNode$ShareType {

        /** 外链类型(直接的网页链接) **/
        outlink,
        /** 点对点分享(终端之间直接分享) **/
        p2pshare,
        /** 可共享的节点 **/
        both;
    }
