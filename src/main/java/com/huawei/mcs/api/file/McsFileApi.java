/*
 * Declares the cloud-disk file operations, each taking a caller context and a McsFileListener and
 * returning an McsOperation handle; mkdir, rename, delete, copy and move take arrays so one call
 * can cover several directories or files.
 */
package com.huawei.mcs.api.file;

import com.huawei.mcs.api.base.McsOperation;

public interface McsFileApi {
	public McsOperation listDir(Object context, McsFileListener listener,
			String dirParentID, int page ,int positino, McsFileNode.Order order, McsFileNode.SyncType syncType);
	
	public McsOperation search(Object context, McsFileListener listener, 
			String keyword, String dirID, int page ,int position, McsFileNode.Type type, McsFileNode.Order order);
	
	public McsOperation getFileInfo(Object eventContext, McsFileListener listener,
			String[] dirIDs, boolean isFolder);
	
	public McsOperation mkdir(Object context, McsFileListener listener, String[] dirNames);
	
	public McsOperation rename(Object context, McsFileListener listener, 
			String[] dirIDs, String[] newNames);
	
	public McsOperation delete(Object context, McsFileListener listener, String[] dirIDs);
	
	public McsOperation copy(Object context, McsFileListener listener, 
			String[] dirIDs, String parentID);
	
	public McsOperation move(Object context, McsFileListener listener, 
			String[] dirIDs, String parentID);
	
	/**
	 * 显示云空间总空间容量和已用容量
	 */
	public McsOperation getDiskSize(Object context, McsFileListener listener);
	
	/**
	 * emptyCache is the only member here that takes no listener and returns no McsOperation.
	 */
	public void emptyCache();
}
