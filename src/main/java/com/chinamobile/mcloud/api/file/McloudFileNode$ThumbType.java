package com.chinamobile.mcloud.api.file;

    /** 缩略图类型 **/
    public enum McloudFileNode$ThumbType {
        /**
         * Declaration order fixes each constant's ordinal(), so new constants belong at the end.
         */
        bigThumb, // 大图
        middleThumb, // 中图
        smallThumb;// 小图
    }
