package com.chinamobile.mcloud.api.file;

import com.chinamobile.mcloud.api.base.McloudOperation;

/**
 * @describe 文件接口
 */
public interface McloudFileApi {

    /** 文件复制接口 **/
	McloudOperation copy(Object userData, McloudFileListener listener,String[] remotePath, String dstDir);

	/** 文件删除接口 **/
	McloudOperation delete(Object userData, McloudFileListener listener,String[] remotePaths);

	/** 清空缓存
	 * 该接口直接清除缓存，没有参数，也不进行回调
	 */
	void emptyCache();
	
	/**获取可用磁盘空间容量
	 * disksize; //可用的磁盘空间容量，单位为Bytes。
	 */
	McloudOperation getDiskSize(Object userData, McloudFileListener listener);

	/**  获取文件信息接口     根据文件路径和文件ID，获取文件在云端的节点信息 **/
	McloudOperation getFileInfo(Object userData, McloudFileListener listener,String[] filePaths, boolean isIcon);

	/**  目录浏览接口
	 * path 查询路径
	 * pageIndex 起始位置
	 * pageNum 查询最大文件数量
	 * order 排序规则
	 * syncType 缩略图同步状态过滤规则
	 * **/
	McloudOperation listDir(Object userData, McloudFileListener listener, String path, int pageIndex,int pageNum, McloudFileNode.Order order, McloudFileNode.SyncType syncType);

	/**  创建文件夹**/
	McloudOperation mkdir(Object userData, McloudFileListener listener, String[] filePaths);

	/**  文件移动接口**/
	McloudOperation move(Object userData, McloudFileListener listener, String[] remotePath, String dstDir);
	
	/** 重命名文件/文件夹 **/
	McloudOperation rename(Object userData, McloudFileListener listener, String[] remotePaths,String[] names);	
	
	//搜索功能
	McloudOperation search(Object userData, McloudFileListener listener,String value, String searchPath, int startIndex, int searchNum,McloudFileNode.Type type, McloudFileNode.Order order);
}
