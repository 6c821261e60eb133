/*
 * Integer content category codes. The values are not contiguous: they run 0 to 5 and then jump to
 * 12 for APPLICATION, so code must not assume a dense range.
 */
package com.huawei.mcs.cloud.trans.base.constant;

public interface TransConstant$ContentType {
        //所有目录
        public static final int ALL = 0;
        //图片目录
        public static final int PHOTO = 1;
        //音频目录
        public static final int AUDIO = 2;
        // 视频目录
        public static final int VIDEO = 3;

        public static final int MESSAGE = 4;
        public static final int DOCUMENT = 5;

        //应用
        public static final int APPLICATION = 12;

    }
