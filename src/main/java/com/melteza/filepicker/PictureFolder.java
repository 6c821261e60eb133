package com.melteza.filepicker;

/**
 * 相册文件夹
 *
 */
public final class PictureFolder {
	
	/**
	 * 文件夹名称
	 */
    public String name;
	
    /**
     * 路径
     */
    public String coverPath;
	
    /**
     * 计数
     */
    public int count;
}
