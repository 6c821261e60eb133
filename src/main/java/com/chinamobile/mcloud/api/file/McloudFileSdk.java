/*
 * Implements McloudFileApi by forwarding each call to the file API of one shared McsApi. Each
 * method except emptyCache takes the same three steps: wrap the caller's McloudFileListener with
 * McloudFileAdapterOper.fileListener, call the matching method on mcsApi.mcsFileApi(), and wrap
 * the returned operation with McloudBaseAdapterOper.operation. emptyCache has nothing to wrap.
 * Enum arguments are converted to their MCS counterparts through McloudFileAdapterEnum before the
 * call.
 */
package com.chinamobile.mcloud.api.file;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.file.adapter.McloudFileAdapterEnum;
import com.chinamobile.mcloud.api.file.adapter.McloudFileAdapterOper;
import com.huawei.mcs.api.McsApi;

/**
 * @describe 文件相关接口实现
 *
 */
public class McloudFileSdk implements McloudFileApi {
	
	/**
	 * Created lazily by getInstance and never reset afterwards, so one object serves all callers.
	 */
	private static McloudFileSdk instance = null;
	
	private McsApi mcsApi = null;
	
	private McloudFileSdk(McsApi mcsApi) {
		super();
		this.mcsApi = mcsApi;
	}		

	/**
	 * Synchronized so that two threads calling at once cannot create two instances. Only the first
	 * call's mcsApi is used; later calls return the existing instance and ignore their argument.
	 * The first caller must therefore pass a non-null McsApi, since every method dereferences it.
	 */
	public synchronized static McloudFileSdk getInstance(McsApi mcsApi) {
		if (instance == null) {
			instance = new McloudFileSdk(mcsApi);
		}
		return instance;
	}

	@Override
	public McloudOperation copy(Object userData, McloudFileListener listener, String[] remotePath, String dstDir) {
		return McloudBaseAdapterOper.operation(mcsApi.mcsFileApi().copy(userData, McloudFileAdapterOper.fileListener(listener), remotePath, dstDir));
	}

	
	@Override
	public McloudOperation delete(Object userData, McloudFileListener listener,String[] remotePaths) {
		return McloudBaseAdapterOper.operation(mcsApi.mcsFileApi().delete(userData, McloudFileAdapterOper.fileListener(listener), remotePaths));
	}
	
	@Override
	public void emptyCache() {
		mcsApi.mcsFileApi().emptyCache();
	}

	@Override
	public McloudOperation getDiskSize(Object userData, McloudFileListener listener) {
		return McloudBaseAdapterOper.operation(mcsApi.mcsFileApi().getDiskSize(userData, McloudFileAdapterOper.fileListener(listener)));
	}
	
	@Override
	public McloudOperation getFileInfo(Object userData, McloudFileListener listener,String[] filePaths, boolean isIcon) {
		return McloudBaseAdapterOper.operation(mcsApi.mcsFileApi().getFileInfo(userData, McloudFileAdapterOper.fileListener(listener), filePaths, isIcon));
	}

	@Override
	public McloudOperation listDir(Object userData, McloudFileListener listener, String path, int pageIndex, int pageNum,McloudFileNode.Order order, McloudFileNode.SyncType syncType) {
		// Order and sync type are converted to MCS enums, while pageIndex and pageNum pass through
		// unchanged, with no range check here.
		return McloudBaseAdapterOper.operation(mcsApi.mcsFileApi().listDir(userData, McloudFileAdapterOper.fileListener(listener), path, pageIndex, pageNum, McloudFileAdapterEnum.fileOrder(order), McloudFileAdapterEnum.fileSyncType(syncType)));
	}

	@Override
	public McloudOperation mkdir(Object userData, McloudFileListener listener, String[] filePaths) {
		return McloudBaseAdapterOper.operation(mcsApi.mcsFileApi().mkdir(userData, McloudFileAdapterOper.fileListener(listener), filePaths));
	}

	@Override
	public McloudOperation move(Object userData, McloudFileListener listener,String[] remotePath, String dstDir) {
		return McloudBaseAdapterOper.operation(mcsApi.mcsFileApi().move(userData, McloudFileAdapterOper.fileListener(listener), remotePath, dstDir));
	}

	@Override
	public McloudOperation rename(Object userData, McloudFileListener listener, String[] remotePaths, String[] names)
	{	
		// remotePaths and names go through as two separate arrays, with no check here that their
		// lengths match.
		return McloudBaseAdapterOper.operation(mcsApi.mcsFileApi().rename(userData, McloudFileAdapterOper.fileListener(listener), remotePaths, names));
	}
	
	@Override
	public McloudOperation search(Object userData, McloudFileListener listener,String value, String searchPath, int startIndex, int searchNum,McloudFileNode.Type type, McloudFileNode.Order order)
	{
		// Type and order are converted, while the search text, path, start index and count go
		// through unchanged.
		return McloudBaseAdapterOper.operation(mcsApi.mcsFileApi().search(userData, McloudFileAdapterOper.fileListener(listener), value, searchPath, startIndex, searchNum, McloudFileAdapterEnum.fileType(type), McloudFileAdapterEnum.fileOrder(order)));
	}

}
