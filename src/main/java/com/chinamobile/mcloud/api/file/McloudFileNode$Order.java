package com.chinamobile.mcloud.api.file;

    /** 文件夹的排序规则 **/
    public enum McloudFileNode$Order {
        /** 按照文件名名称升序排序 **/
        name,
        /** 按照文件名名称逆序排序 **/
        name_revers,
        /** 按照创建时间升序排序 **/
        createdate,
        /** 按照创建时间逆序排序 **/
        createdate_revers,
        /** 按照修改时间升序排序 **/
        updatedate,
        /** 按照修改时间逆序排序 **/
        updatedate_revers;
    }
