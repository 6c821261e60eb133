/*
 * Singleton wrapping a SimpleDateFormat whose pattern separates time parts with hyphens instead of
 * colons. It is created through TimestampFormatterHolder on first getInstance call.
 */
package com.melteza.util;

import java.text.SimpleDateFormat;

public final class TimestampFormatter {

    SimpleDateFormat format;

    /** 私有化构造函数 */
    private TimestampFormatter() {
        this.format = new SimpleDateFormat("MM-dd HH-mm-ss");
    }

    TimestampFormatter(byte b) {
        this();
    }

    /** 获取单例 */
    public static TimestampFormatter getInstance() {
        return TimestampFormatterHolder.INSTANCE;
    }
}
