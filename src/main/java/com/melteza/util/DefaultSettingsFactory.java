package com.melteza.util;

/**
 * 初始化图片类的各种默认设置
 *  
 */
public final class DefaultSettingsFactory {
    /** 创建默认的图片显示选项 */
    public static DisplayOptions createDefault() {
        // Each call returns a new instance that shares the static DisplayOptions.bitmapDisplayer
        // as its displayer.
        DisplayOptions displayOptions = new DisplayOptions((byte) 0);
        displayOptions.displayer = DisplayOptions.bitmapDisplayer;
        return displayOptions;
    }
}
