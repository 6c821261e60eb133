package com.chinamobile.mcloud.api.file;

    /** 文件类型 **/
    public enum McloudFileNode$Type {
        /**
         * all, searchByName and searchByExt sit beside the media kinds; search() passes this value
         * through McloudFileAdapterEnum.fileType.
         */
        photo, audio, video, document, application, all, searchByName, searchByExt;
    }
