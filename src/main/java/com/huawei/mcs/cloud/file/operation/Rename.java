/*
 * Renames a batch of cloud files and folders one at a time, giving the remote path at each index
 * of one array the new name at the same index of the other. exec checks the input and calls
 * sendRequest, which finds the node in the local cache and sends a content or catalog update
 * request. The answer arrives in mcsCallback, and dealSuccess refreshes the cache by one of three
 * configured strategies before dealNext moves mIndex on and sends the next request. The listener
 * gets progress after each item, success after the last, and error, paused or canceled otherwise.
 * pause and cancel clear mDealNextKey so that a finished item does not start the next one.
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
import com.huawei.mcs.api.file.McsFileNode.SyncType;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.data.updatecatalog.UpdateCatalogInfoReq;
import com.huawei.mcs.cloud.file.data.updatecatalog.UpdateCatalogInfoResult;
import com.huawei.mcs.cloud.file.data.updatecontentinfo.UpdateContentInfoReq;
import com.huawei.mcs.cloud.file.data.updatecontentinfo.UpdateContentInfoResult;
import com.huawei.mcs.cloud.file.request.UpdateCatalogInfo;
import com.huawei.mcs.cloud.file.request.UpdateContentInfo;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class Rename extends McsBaseOperation {
    
    private static final String TAG = "Rename";
    
    /**
     * The entry at index i is renamed to mNewNames[i], so exec requires both arrays to have the
     * same length.
     */
    private String[] mOriginalPath;
    private String[] mNewNames;
    
    /**
     * Index of the item being renamed; dealNext increases it after each completed item, and it
     * equals mOriginalPath.length once all are done.
     */
    private int mIndex = 0;
    
    /**
     * Cached node of the current item, set by sendRequest and read by dealSuccess, by the
     * cache-refresh listeners and by callback.
     */
    McsFileNode mFileNode;
    
    private McsBaseRequest mRequest;
    private McsFileListener mCallback;
    
    /**
     * Set by dealSuccess and cleared by pause and cancel; dealNext sends the next request only
     * while it is true.
     */
    private boolean mDealNextKey = false;
    
    /**
     * Reset by exec and init and set by dealNext just before it calls sendMore, so sendMore issues
     * a request only from within the chain of completed items.
     */
    private boolean sendMore = false;
    
    public Rename(Object invoker, McsFileListener mcsFileListener, String[] originalPath,
            String[] newNames){
        init(invoker, mcsFileListener, originalPath, newNames);
    }
    
    /**
     * Stores the error on the shared result, marks the operation failed and reports error with
     * mIndex, the number of items finished so far; items renamed before the failure stay renamed.
     */
    final void dealError(McsError mcsError, String errDesc)
    {
        Logger.d(TAG, "dealError() BEGIN. mcsError:" + mcsError);
        result.mcsDesc = errDesc;
        result.mcsError = mcsError;
        status = McsStatus.failed;
        
        returnCallBack(McsEvent.error, null, mIndex);
    }
    
    /**
     * Runs after an item's rename and cache refresh succeed. With three paths, finishing index 0
     * makes mIndex 1, sends progress with {1, 3} and then the request for index 1; finishing index
     * 2 makes mIndex 3, which ends the batch with success and {3, 3}.
     */
    final void dealNext(McsFileNode[] files)
    {
        Logger.d(TAG, "dealNext() BEGIN");
        mIndex++;
        if (mIndex < mOriginalPath.length)
        {
            sendMore = true;
            returnCallBack(McsEvent.progress, files, mIndex);
            Logger.d(TAG, "event is progress. Progress will deal path which the index is " + mIndex);
            if (mDealNextKey)
            {
                sendMore();
            }
            else
            {
                Logger.d(TAG, "mDealNextKey is " + mDealNextKey + ", so stop deal next");
            }
        }
        else
        {
            Logger.i(TAG, "Finish this operation.");
            status = McsStatus.succeed;
            returnCallBack(McsEvent.success, files, mOriginalPath.length);
        }
    }
    
    /**
     * The integer config value hiCloud_SyncCacheOperation picks how the cache is brought up to
     * date, and each strategy ends in dealNext when it succeeds; any value other than 0, 1 or 2
     * leaves the operation with no further event.
     */
    private void dealSuccess(McsBaseRequest request)
    {
        Logger.d(TAG, "dealSuccess() BEGIN");
        mDealNextKey = true;
        
        // Strategy 0: update the cached node locally from the response
        if ((Integer) McsConfig.getObject("hiCloud_SyncCacheOperation") == 0)
        {
            CacheDbUtil.updateLocalUpdateTime(mFileNode.id, 0);
            CacheDbUtil.updateLocalUpdateTime(mFileNode.parentID, 0);
            if (mIndex < mOriginalPath.length)
            {
                // The name and path from before the rename are saved on the node, which is then
                // passed to the listener through dealNext.
                mFileNode.oldName = mFileNode.name;
                mFileNode.oldRemotePath = mFileNode.remotePath;
                if (request instanceof UpdateContentInfo)
                {
                    UpdateContentInfo updateContentInfo = (UpdateContentInfo) request;
                    UpdateContentInfoResult result2 = updateContentInfo.output.updateContentInfoResult;
                    if (null != result2)
                    {
                        String contentName = result2.contentName;//成功并且有返回参数contentName
                        // A non-empty name from the server wins, and an empty one falls back to
                        // the requested name; if the result object is null, the node keeps its old
                        // name.
                        if (StringUtil.isNullOrEmpty(contentName))
                        {
                            mFileNode.name = mNewNames[mIndex];
                        }
                        else
                        {
                            mFileNode.name = contentName;
                        }
                    }
                }
                else if (request instanceof UpdateCatalogInfo)
                {
                    UpdateCatalogInfo updateCatalogInfo = (UpdateCatalogInfo) request;
                    mFileNode.oldName = mFileNode.name;
                    mFileNode.oldRemotePath = mFileNode.remotePath;
                    UpdateCatalogInfoResult result2 = updateCatalogInfo.output.result;
                    if (null != result2)
                    {
                        String catalogName = result2.catalogName;
                        if (StringUtil.isNullOrEmpty(catalogName))
                        {
                            mFileNode.name = mNewNames[mIndex];
                        }
                        else
                        {
                            mFileNode.name = catalogName;
                        }
                    }
                }
            }
            
            dealNext(new McsFileNode[] { mFileNode});
            return;
        }
        
        // Strategy 1: refresh the cache by fetching the renamed item's info
        if ((Integer) McsConfig.getObject("hiCloud_SyncCacheOperation") == 1)
        {
            CacheDbUtil.updateLocalUpdateTime(mFileNode.id, 0);
            CacheDbUtil.updateLocalUpdateTime(mFileNode.parentID, 0);
            if (mIndex < mOriginalPath.length)
            {
                McsFileListener listener = new McsFileListener()
                {
                    @Override
                    public int onMcsFileEvent(Object invoker, McsOperation operation, McsEvent event,
                            McsParam result, McsFileNode[] fileNodes)
                    {
                        
                        setResultCodeReturnByOper((McsBaseOperation) operation);
                        switch (event)
                        {
                        case success:
                            Logger.i(TAG, "GetFileInfo succeed");
                            // GetFileInfo has refreshed the cache, so the node is read back by id;
                            // mFileNode still holds the name and path from before the rename, and
                            // these become oldName and oldRemotePath.
                            McsFileNode node = queryFileNodeById(mFileNode.id, mFileNode.isFile);
                            node.oldName = mFileNode.name;
                            node.oldRemotePath = mFileNode.remotePath;
                            dealNext(new McsFileNode[] { node});
                            
                            break;
                        default:
                            Logger.i(TAG, "GetFileInfo failed");
                            // A failed refresh fails the whole rename with the refresh operation's
                            // error and description.
                            dealError(((McsBaseOperation) operation).result.mcsError, ((McsBaseOperation) operation).result.mcsDesc);
                            break;
                        }
                        return 0;
                    }
                };
                
                Logger.d(TAG, "update cache " + mOriginalPath[mIndex]);
                
                // Strategy 1 asks for the item's info by its original remote path, with this
                // operation as invoker.
                GetFileInfo getFileInfo = new GetFileInfo(this, listener, new String[] { mOriginalPath[mIndex]}, false);
                getFileInfo.exec();
            }
            return;
        }
        
        // Strategy 2: refresh the cache by re-listing the parent directory
        if ((Integer) McsConfig.getObject("hiCloud_SyncCacheOperation") == 2)
        {
            McsFileListener listener = new McsFileListener()
            {
                @Override
                public int onMcsFileEvent(Object invoker, McsOperation operation, McsEvent event,
                        McsParam result, McsFileNode[] fileNodes)
                {
                    setResultCodeReturnByOper((McsBaseOperation) operation);
                    switch (event)
                    {
                    case success:
                        Logger.i(TAG, "ListDir succeed");
                        McsFileNode node = queryFileNodeById(mFileNode.id, mFileNode.isFile);
                        node.oldName = mFileNode.name;
                        node.oldRemotePath = mFileNode.remotePath;
                        dealNext(new McsFileNode[] { node});
                        break;
                    default:
                        Logger.i(TAG, "ListDir failed");
                        dealError(((McsBaseOperation) operation).result.mcsError, ((McsBaseOperation) operation).result.mcsDesc);
                        break;
                    }
                    return 0;
                }
            };
            
            // Strategy 2 lists the parent catalog, whose remote path is its id followed by a
            // slash, with SyncType.forceSync; the listener then reads the renamed node back from
            // the cache.
            ListDir listDir = new ListDir(this, listener, String.valueOf(mFileNode.parentID) + "/", 1, 2, null, 
                    SyncType.forceSync);
            listDir.exec();
            return;
        }
        
    }
    
    /**
     * Catalog nodes are looked up under their id plus "/", and file nodes under the bare id; a
     * catalog with id "abc" is found as "abc/".
     */
    final McsFileNode queryFileNodeById(String id, boolean isFile)
    {
        String remotePath = "";
        McsFileNode node = null;
        if (!isFile){
            remotePath = String.valueOf(id) + "/";
            node = CacheDbUtil.getFileNodeByRemotePath(remotePath);
        }else{
            remotePath = id;
            node = CacheDbUtil.getFileNodeByRemotePath(remotePath);
        }
        
        return node;
        
    }
    
    private McsFileNode queryFileNodeByRemotePath(String remotePath)
    {
        
        McsFileNode node = CacheDbUtil.getFileNodeByRemotePath(remotePath);
        
        return node;
    }
    
    /**
     * paramInt carries {currentNo, total}; total is 0 when no path array was given, because an
     * error can be reported before exec has checked the input.
     */
    private void returnCallBack(McsEvent event, McsFileNode[] files, int currentNo)
    {
        McsParam param = new McsParam();
        param.paramInt = new int[] { currentNo, mOriginalPath == null ? 0 : mOriginalPath.length };
        mCallback.onMcsFileEvent(mInvoker, this, event, param, files);
    }
    
    /**
     * Passing this operation to the request routes its answer to mcsCallback, and keeping it in
     * mRequest lets pause and cancel cancel it.
     */
    private void sendCatalogRequest(String remoteID, String newDirName)
    {
        mRequest = new UpdateCatalogInfo(mInvoker, this);
        
        UpdateCatalogInfoReq inputOjb = new UpdateCatalogInfoReq();
        inputOjb.msisdn = McsConfig.get("user_account");
        inputOjb.catalogID = remoteID;
        inputOjb.catalogName = newDirName;
        ((UpdateCatalogInfo) mRequest).input = inputOjb;
        
        mRequest.send();
    }
    
    /**
     * Same as sendCatalogRequest but for a file, with the content id and content name as input.
     */
    private void sendContentRequest(String remoteID, String newDirName)
    {
        mRequest = new UpdateContentInfo(mInvoker, this);
        UpdateContentInfoReq inputOjb = new UpdateContentInfoReq();
        inputOjb.msisdn = McsConfig.get("user_account");
        inputOjb.contentID = remoteID;
        inputOjb.contentName = newDirName;
        ((UpdateContentInfo) mRequest).input = inputOjb;
        
        mRequest.send();
    }
    
    private void sendMore()
    {
        if (sendMore)
        {
            sendRequest();
        }
    }
    
    /**
     * Returns with no event when status is not running. Each empty path or name, or a path missing
     * from the cache, fails the batch at the current mIndex.
     */
    private void sendRequest()
    {
        if (status != McsStatus.running)
        {
            Logger.i(TAG, "current state is " + status + ". sendrequest() stopped.");
            return;
        }
        String originalPath = mOriginalPath[mIndex];
        String newName = mNewNames[mIndex];
        if (StringUtil.isNullOrEmpty(originalPath))
        {
            dealError(McsError.IllegalInputParam, String.valueOf(originalPath) + " is invalid");
            return;
        }
        
        if (StringUtil.isNullOrEmpty(newName))
        {
            dealError(McsError.IllegalInputParam, String.valueOf(newName) + " is invalid");
            return;
        }
        
        // The node must already be in the local cache; a path missing from the cache fails with
        // FsNotFound and no request is sent.
        mFileNode = queryFileNodeByRemotePath(originalPath);
        if (mFileNode == null)
        {
            dealError(McsError.FsNotFound, String.valueOf(originalPath) + " can not be found in memory.");
            return;
        }
        
        // Files go through the content update and folders through the catalog update, both keyed
        // by the node's id.
        if (mFileNode.isFile)
        {
            sendContentRequest(mFileNode.id, newName);
        }
        else
        {
            sendCatalogRequest(mFileNode.id, newName);
        }
        
    }
    
    /**
     * Adopts the result of a nested operation, so an error from GetFileInfo or ListDir becomes
     * this operation's result.
     */
    final void setResultCodeReturnByOper(McsBaseOperation operation)
    {
        result = operation.result;
        return;
    }
    
    private void setResultCodeReturnByReq(McsBaseRequest request)
    {
        result = request.result;
        return;
    }
    
    /**
     * Used by pause and cancel, and on error it also stores the error and marks the operation
     * failed. Unlike returnCallBack, the listener gets the current node and param exactly as
     * passed in, here null.
     */
    @Override
    protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam param)
    {        
        if (event == McsEvent.error)
        {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
            status = McsStatus.failed;
        }
        
        if (mCallback != null)
        {
            mCallback.onMcsFileEvent(mInvoker, this, event, param, new McsFileNode[] { mFileNode});
        }
    }
    
    /**
     * preCancel decides whether canceling may go ahead. Once mDealNextKey is cleared, a request
     * already answered cannot chain to the next item. If a request has been sent, it is canceled
     * and reported through callback; otherwise the event goes through returnCallBack with mIndex.
     */
    @Override
    public void cancel()
    {
        if (preCancel() == false)
            return;
        
        mDealNextKey = false;
        if (mRequest != null)
        {
            mRequest.cancel();
            callback(McsEvent.canceled, null, null, null);
        }
        else
        {
            returnCallBack(McsEvent.canceled, null, mIndex);
        }
    }
    
    /**
     * Both arrays must be non-empty and of equal length, or the batch fails with
     * IllegalInputParam. Only the first item is sent here, and the rest follow one by one through
     * dealNext.
     */
    @Override
    public void exec()
    {
        sendMore = false;
        if (preExec() == false)
            return;
        
        Logger.d(TAG, "exec() BEGIN");
        if (CommonUtil.isStrArrayNullOrEmpty(mOriginalPath))
        {
            dealError(McsError.IllegalInputParam, "Input paramater 'originalPath' is null or empty");
            return;
        }
        
        if (CommonUtil.isStrArrayNullOrEmpty(mNewNames))
        {
            dealError(McsError.IllegalInputParam, "Input paramater 'newNames' is null or empty");
            return;
        }
        
        if (mOriginalPath.length != mNewNames.length)
        {
            dealError(McsError.IllegalInputParam, "Input paramater error. 'newNames.length' does not equal 'originalPath.length'");
            return;
        }
        
        sendRequest();
    }
    
    /**
     * The state is reset only when preInit allows it, so that a batch starts again from index 0
     * with no node or request.
     */
    public void init(Object invoker, McsFileListener mcsFileListener, String[] originalPath,
            String[] newNames)
    {
        if (preInit())
        {
            sendMore = false;
            mInvoker = invoker;
            mCallback = mcsFileListener;
            mOriginalPath = originalPath;
            mNewNames = newNames;
            mIndex = 0;
            mFileNode = null;
            mRequest = null;
        }
    }
    
    /**
     * The request's result is copied first, so dealSuccess and doError work on the server's
     * answer. The error case then falls into default, which does nothing more.
     */
    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam result)
    {
        setResultCodeReturnByReq((McsBaseRequest) request);
        Logger.d(TAG, " request.mcsError:" + ((McsBaseRequest) request).result.mcsError + " EVENT:" + event);
        switch (event)
        {
        case success:
            dealSuccess((McsBaseRequest) request);
            break;
        case error:
            doError();
        default:
            break;
        }
        return 0;
    }
    
    /**
     * Works like cancel but reports paused. mIndex is left unchanged, so the listener learns how
     * many items were finished before the pause.
     */
    @Override
    public void pause()
    {
        if (prePause() == false)
            return;
        mDealNextKey = false;
        if (mRequest != null)
        {
            mRequest.cancel();
            callback(McsEvent.paused, null, null, null);
        }
        else
        {
            returnCallBack(McsEvent.paused, null, mIndex);
        }
    }
    
}
