/*
 * Deletes cloud files and folders given by remote path. Once the folder preset is saved, each path
 * is resolved to a cached node and split into a folder ID list and a file ID list. These lists are
 * sent in batches of at most 200 of each kind per management request. After each batch succeeds,
 * the configured sync mode decides whether the local cache is updated by deleting the batch's
 * nodes directly or by forcing a ListDir of their parent folders, and then the next batch is sent
 * until both lists are empty. Progress is reported as dealt and total counts, and pause snapshots
 * let a later exec resume.
 */
package com.huawei.mcs.cloud.file.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.data.mgtvirdirinfo.MgtVirDirInput;
import com.huawei.mcs.cloud.file.data.mgtvirdirinfo.MgtVirDirOutput;
import com.huawei.mcs.cloud.file.request.MgtVirDirInfo;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Delete extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener {
	private static final String TAG = "Delete";
	/**
	 * Limit applied separately to folder IDs and to file IDs in one request; for example, 450
	 * folders go out as 200, 200 and 50.
	 */
	private static final int MAX_DELETE_LIST_SIZE = 200;
	private MgtVirDirInfo mgtVirDirInfo;
	private String[] mPath;
	/**
	 * IDs still waiting to be sent; sendRequest replaces these lists with the unsent remainder
	 * after taking each batch.
	 */
	private List<String> mCatalogIDList = new ArrayList<String>();
	private List<String> mContentIDList = new ArrayList<String>();
	/**
	 * Counted once, after every path has resolved; dealedNum is this total minus the IDs still
	 * waiting.
	 */
	private int totalNum;
	private int dealedNum;
	/**
	 * Node lists kept in the same order as the ID lists, so sublists taken at the same index
	 * describe the same items.
	 */
	private List<McsFileNode> catalogFileNodeList;
	private List<McsFileNode> contentFileNodeList;
	/**
	 * Nodes of the batch currently in flight, used to update the cache once that batch succeeds.
	 */
	private List<McsFileNode> currentCatalogList;
	private List<McsFileNode> currentContentList;
	/**
	 * Taken before each batch is sent, so after a pause they still hold the batch that was in
	 * flight.
	 */
	private List<String> pauseCatalogList;
	private List<String> pauseContentList;
	private List<McsFileNode> pauseFCatalogList;
	private List<McsFileNode> pauseFContentList;
	private McsFileListener fileCallback;
	private McsFileListener listDirCallback;
	/**
	 * Set only when a successful batch leaves work remaining; exec clears it.
	 */
	private boolean sendMore = false;
	/**
	 * Node ID to input path, used in sync mode 2 to find the parent folders to relist.
	 */
	private Map<String, String> mNodePathMap = new HashMap<String, String>();

	public Delete(Object invoker, McsFileListener callback, String[] path) {
		init(invoker, callback, path);
	}

	/**
	 * Removes the finished batch's nodes from the folder-view cache, then clears the current lists
	 * so a later step cannot reuse them.
	 */
	private void deleteDataFromCache() {
		if (currentCatalogList != null) {
			Logger.i(TAG, "----->deleteFolderViewFolderCache");
			CacheDbUtil.deleteFolderViewFolderCache(currentCatalogList);
		}

		if (currentContentList != null) {
			Logger.i(TAG, "----->deleteFolderViewFileCache");
			CacheDbUtil.deleteFolderViewFileCache(currentContentList);
		}

		currentCatalogList = null;
		currentContentList = null;
	}

	/**
	 * Runs after the folder preset is saved. It stops at the first null or uncached path with an
	 * IllegalInputParam error, and in that case nothing is sent.
	 */
	private void execContinue() {
		for (String path : mPath) {
			if (path == null) {
				status = McsStatus.failed;
				String message = "path should not be null or empty:" + path;
				callback(McsEvent.error, McsError.IllegalInputParam, message, getMcsParam());
				Logger.e(TAG, message);
				return;
			}
			McsFileNode node = queryFileNode(path);
			if (node != null) {
				mNodePathMap.put(node.id, path);
				if (node.isFile) {
					mContentIDList.add(node.id);
					contentFileNodeList.add(node);
				} else {
					mCatalogIDList.add(node.id);
					catalogFileNodeList.add(node);
				}
			} else {
				status = McsStatus.failed;
				String message = "One path can not be found in memory:" + path;
				callback(McsEvent.error, McsError.IllegalInputParam, message, getMcsParam());
				Logger.e(TAG, message);
				return;
			}
		}
		// The first snapshot is taken before the first send, so a pause during the first request
		// resumes with every item.
		totalNum = mCatalogIDList.size() + mContentIDList.size();
		pauseCatalogList = mCatalogIDList;
		pauseContentList = mContentIDList;
		pauseFCatalogList = this.catalogFileNodeList;
		pauseFContentList = this.contentFileNodeList;
		sendRequest();
	}

	/**
	 * Builds {dealt, total}; for example, {200, 450} after the first batch of 450 folders.
	 */
	final McsParam getMcsParam() {
		McsParam param = new McsParam();
		param.paramInt = new int[] { dealedNum, totalNum };
		return param;
	}

	/**
	 * The parent folders come from the input path of each node in list. For
	 * example, "/a/b/c/" is trimmed to "/a/b" and gives "/a/b/", and "/a/x.txt" gives "/a/". Paths
	 * without a leading slash are kept whole.
	 */
	private List<String> getlistDirPath(List<McsFileNode> list) {
		List<String> pathlist = new ArrayList<String>();

		for (int i = 0; i < list.size(); i++) {
			// Relies on execContinue having mapped every node ID to its input path.
			String path = mNodePathMap.get(list.get(i).id);
			if (path.startsWith("/")) {
				if (path.endsWith("/")) {
					path = path.substring(0, path.lastIndexOf("/"));
				}
				pathlist.add(path.substring(0, path.lastIndexOf("/") + 1));
			} else {
				pathlist.add(path);
			}
		}
		// Each parent folder is listed once; "/a/x.txt" and "/a/y.txt" both give "/a/".
		return CommonUtil.removeDuplicateWithOrder(pathlist);
	}

	/**
	 * Routes a successful response to parseResult and an error to doError, ignores any other
	 * event, and always returns 0.
	 */
	private int handleMgtVirDirInfo(Object invoker, McsBaseRequest request, McsEvent event, McsParam param) {
		switch (event) {
		case success:
			parseResult(((MgtVirDirInfo) request).output, invoker, event, param);
			break;
		case error:
			doError();
			break;
		default:
			break;
		}

		return 0;
	}

	/**
	 * Runs once the forced ListDirs of all parent folders in sync mode 2 have succeeded, or on an
	 * error of any of them.
	 */
	final int handleSyncDirFileInfo(Object invoker, McsEvent event, McsParam param) {

		switch (event) {
		case success:
			// For example, with 450 total and 250 IDs still waiting, dealedNum becomes 200.
			dealedNum = totalNum - mCatalogIDList.size() - mContentIDList.size();
			param.paramInt[0] = dealedNum;
			// The current lists are dropped without deleting them from the cache, because the
			// forced ListDir has already refreshed those folders.
			currentCatalogList = null;
			currentContentList = null;
			Logger.i(TAG, "----->SyncDirFileInfo  success");
			isContinueReq(invoker, event, param);
			break;
		case error:
			doError();
			break;
		default:
			break;
		}

		return 0;
	}

	/**
	 * Re-snapshots the remaining lists for pause. If work remains, it reports progress and sends
	 * the next batch; otherwise it marks the operation succeeded and reports success.
	 */
	private void isContinueReq(Object invoker, McsEvent event, McsParam param) {
		pauseCatalogList = mCatalogIDList;
		pauseContentList = mContentIDList;
		pauseFCatalogList = this.catalogFileNodeList;
		pauseFContentList = this.contentFileNodeList;
		if (mCatalogIDList.size() > 0 || mContentIDList.size() > 0) {
			sendMore = true;
			callback(McsEvent.progress, result.mcsError, result.mcsDesc, param);
			sendMore();
		} else {
			status = McsStatus.succeed;
			callback(McsEvent.success, result.mcsError, result.mcsDesc, param);
		}
	}

	private void parseResult(MgtVirDirOutput output, Object invoker, McsEvent event, McsParam param) {
		int synCacheOperate = (Integer) McsConfig.getObject("hiCloud_SyncCacheOperation");
		Logger.i(TAG, "synCacheOperate==" + synCacheOperate);

		// 0 and 1 update the local cache directly, 2 forces a resync of the parent folders
		if (0 == synCacheOperate || 1 == synCacheOperate) {
			dealedNum = totalNum - mCatalogIDList.size() - mContentIDList.size();
			param.paramInt[0] = dealedNum;
			deleteDataFromCache();
			isContinueReq(invoker, event, param);
		} else if (2 == synCacheOperate) {
			List<String> pathlist = new ArrayList<String>();

			// Folder parents come first; file parents are added only if they are not already
			// present, so deleting "/a/b/" and "/a/x.txt" relists "/a/" once.
			if (currentCatalogList != null) {
				List<String> catalogPath = getlistDirPath(currentCatalogList);
				for (String path : catalogPath) {
					pathlist.add(path);
				}
			}

			if (currentContentList != null) {
				List<String> contentPath = getlistDirPath(currentContentList);
				for (String path : contentPath) {
					if (!pathlist.contains(path)) {
						pathlist.add(path);
					}
				}
			}

			Logger.i(TAG, "path size=" + pathlist.size() + "  ,pathlist==" + pathlist);

			// Held in an array so the anonymous listener can decrement it. A successful ListDir
			// moves on only when the count reaches zero, while any non-success ListDir event goes
			// straight to handleSyncDirFileInfo.
			final int[] pending = { pathlist.size() };
			listDirCallback = new McsFileListener() {

				@Override
				public int onMcsFileEvent(Object invoker, McsOperation operation, McsEvent event, McsParam param,
						McsFileNode[] nodes) {
					// Replaces the incoming param with fresh dealt and total counts from this
					// operation.
					param = getMcsParam();
					if (operation instanceof ListDir && (event != McsEvent.success || --pending[0] == 0)) {
						handleSyncDirFileInfo(invoker, event, param);
					}
					return 0;
				}
			};

			// One forced ListDir is started per parent folder, and all of them share
			// listDirCallback and the pending count.
			for (int i = 0; i < pathlist.size(); i++) {
				new ListDir(invoker, listDirCallback, pathlist.get(i), 1, 10, McsFileNode.Order.createdate_revers,
						McsFileNode.SyncType.forceSync).exec();
			}
		}
	}

	/**
	 * Looks the path up in the local cache only, so a path with no cached node ends execContinue
	 * with an error.
	 */
	private McsFileNode queryFileNode(String path) {
		return CacheDbUtil.getFileNodeByRemotePath(path);
	}

	/**
	 * If nothing remains, success is reported straight away. Otherwise the lists are restored from
	 * the snapshot, which includes the batch interrupted by pause, and status is set to running
	 * because sendRequest sends only in that state.
	 */
	private void restore() {
		if (pauseCatalogList.size() == 0 && pauseContentList.size() == 0) {
			McsParam param = getMcsParam();
			fileCallback.onMcsFileEvent(mInvoker, this, McsEvent.success, param, null);
		} else {
			Logger.i(TAG, "pauseCatalogList===" + pauseCatalogList);
			mCatalogIDList = pauseCatalogList;
			mContentIDList = pauseContentList;
			catalogFileNodeList = this.pauseFCatalogList;
			contentFileNodeList = this.pauseFContentList;
			status = McsStatus.running;
			sendRequest();
		}
	}

	private void sendMore() {
		if (sendMore) {
			sendRequest();
		}
	}

	/**
	 * Sends only while running and takes up to 200 IDs of each kind. With 450 folders and 30
	 * files, the first request carries 200 folders and 30 files, then 200 folders, then 50. A kind
	 * with nothing left is sent as a null array.
	 */
	private void sendRequest() {
		if (status == McsStatus.running) {
			String[] catalogIDList = null;
			String[] contentIDList = null;

			if (mCatalogIDList != null && mCatalogIDList.size() != 0) {
				Logger.i(TAG, "catalogFileNodeList===" + catalogFileNodeList.size() + ":" + catalogFileNodeList);
				Logger.i(TAG, "catalogFileNodeList===" + mCatalogIDList.size() + ":" + mCatalogIDList);

				if (mCatalogIDList.size() > MAX_DELETE_LIST_SIZE) {
					catalogIDList = CommonUtil.copyArray(mCatalogIDList.toArray(new String[mCatalogIDList.size()]), 0,
							MAX_DELETE_LIST_SIZE);
					// The sublists are views of the earlier lists, which the pause snapshot still
					// holds whole.
					currentCatalogList = catalogFileNodeList.subList(0, MAX_DELETE_LIST_SIZE);
					catalogFileNodeList = catalogFileNodeList.subList(MAX_DELETE_LIST_SIZE, catalogFileNodeList.size());
					mCatalogIDList = mCatalogIDList.subList(MAX_DELETE_LIST_SIZE, mCatalogIDList.size());
				} else {
					catalogIDList = mCatalogIDList.toArray(new String[mCatalogIDList.size()]);

					// New lists are assigned instead of clearing, because currentCatalogList and
					// the pause snapshot still refer to the old list.
					currentCatalogList = catalogFileNodeList;
					catalogFileNodeList = new ArrayList<McsFileNode>();
					mCatalogIDList = new ArrayList<String>();
				}
			}

			if (mContentIDList != null && mContentIDList.size() != 0) {
				if (mContentIDList.size() > MAX_DELETE_LIST_SIZE) {
					contentIDList = CommonUtil.copyArray(mContentIDList.toArray(new String[mContentIDList.size()]), 0,
							MAX_DELETE_LIST_SIZE);
					currentContentList = contentFileNodeList.subList(0, MAX_DELETE_LIST_SIZE);
					contentFileNodeList = contentFileNodeList.subList(MAX_DELETE_LIST_SIZE, contentFileNodeList.size());
					mContentIDList = mContentIDList.subList(MAX_DELETE_LIST_SIZE, mContentIDList.size());
				} else {
					contentIDList = mContentIDList.toArray(new String[mContentIDList.size()]);

					currentContentList = contentFileNodeList;
					contentFileNodeList = new ArrayList<McsFileNode>();
					mContentIDList = new ArrayList<String>();
				}
			}
			MgtVirDirInput input = setRequest(catalogIDList, contentIDList);
			mgtVirDirInfo.input = input;
			// The same request object is re-bound to this operation and reused for every batch.
			mgtVirDirInfo.init(mInvoker, this);
			mgtVirDirInfo.send();
		}
	}

	/**
	 * Builds a request with the configured account, both ID arrays, a fixed virtual catalog ID and
	 * opr 2.
	 */
	private MgtVirDirInput setRequest(String[] catalogIDList, String[] contentIDList) {
		MgtVirDirInput input = new MgtVirDirInput();
		input.account = McsConfig.get("user_account");
		input.catalogIDList = catalogIDList;
		input.contentIDList = contentIDList;
		input.virCatalogID = "00019700101000000054";
		input.opr = 2;

		return input;
	}

	@Override
	protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam param) {
		if (event == McsEvent.error) {
			result.mcsError = mcsError;
			result.mcsDesc = mcsDesc;
			status = McsStatus.failed;
		}

		if (fileCallback != null) {
			fileCallback.onMcsFileEvent(mInvoker, this, event, param, null);
		}
	}

	@Override
	public void cancel() {
		if (preCancel()) {
			mgtVirDirInfo.cancel();
			callback(McsEvent.canceled, null, null, null);
		}
	}

	@Override
	public void exec() {
		sendMore = false;
		if (status == McsStatus.paused) {
			restore();
		} else if (preExec()) {
			if (CommonUtil.isStrArrayNullOrEmpty(mPath)) {
				status = McsStatus.failed;
				String message = "path should not be null or empty";
				callback(McsEvent.error, McsError.IllegalInputParam, message, getMcsParam());
				Logger.e(TAG, message);
			} else {
				SetFolderPreset.getInstance().saveFolderPreset(mPath, this);
			}
		}
	}

	/**
	 * Resets every list and counter and binds a new request, but only when preInit allows it.
	 */
	public void init(Object invoker, McsFileListener callback, String[] path) {
		if (preInit()) {
			sendMore = false;
			mgtVirDirInfo = new MgtVirDirInfo(invoker, this);
			mInvoker = invoker;
			mPath = path;
			fileCallback = callback;
			dealedNum = 0;
			catalogFileNodeList = new ArrayList<McsFileNode>();
			contentFileNodeList = new ArrayList<McsFileNode>();
			currentCatalogList = new ArrayList<McsFileNode>();
			currentContentList = new ArrayList<McsFileNode>();
			pauseCatalogList = new ArrayList<String>();
			pauseContentList = new ArrayList<String>();
			pauseFCatalogList = new ArrayList<McsFileNode>();
			pauseFContentList = new ArrayList<McsFileNode>();
			mCatalogIDList = new ArrayList<String>();
			mContentIDList = new ArrayList<String>();
		}
	}

	@Override
	public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
		result.httpCode = ((McsBaseRequest) request).result.httpCode;
		result.serverCode = ((McsBaseRequest) request).result.serverCode;
		result.mcsDesc = ((McsBaseRequest) request).result.mcsDesc;
		result.mcsError = ((McsBaseRequest) request).result.mcsError;
		param = getMcsParam();
		if (request instanceof MgtVirDirInfo) {
			return handleMgtVirDirInfo(invoker, (McsBaseRequest) request, event, param);
		}
		return 0;
	}

	@Override
	public void pause() {
		if (prePause()) {
			mgtVirDirInfo.status = McsStatus.paused;
			mgtVirDirInfo.cancel();
			callback(McsEvent.paused, null, null, null);
		}
	}

	@Override
	public void setPresetSuccess() {
		execContinue();
	}
}
