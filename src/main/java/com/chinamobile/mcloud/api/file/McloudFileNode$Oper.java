package com.chinamobile.mcloud.api.file;

    /** 文件操作类型 **/
    public enum McloudFileNode$Oper {
        /**
         * Declaration order fixes each constant's ordinal(), so new constants belong at the end.
         */
        create, download, overwrite;
    }
