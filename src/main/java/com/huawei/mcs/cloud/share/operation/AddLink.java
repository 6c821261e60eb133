/*
 * Creates public share links for files and folders named by remote path, and reports them to an
 * McsShareListener. exec() checks the paths and asks SetFolderPreset to save them. Its
 * setPresetSuccess() callback resumes in execContinue(), which resolves each path to a cached
 * McsFileNode, splits the nodes into content and catalog IDs, and sends a GetOutLink request.
 * mcsCallback() turns the reply into McsShareNode entries. Depending on a config value, it then
 * either resets cached timestamps and reports success at once, or first refreshes file info
 * through GetFileInfo. mShareNodes and fileNodes are shared across these steps and are what the
 * listener receives.
 */
package com.huawei.mcs.cloud.share.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.share.McsShareListener;
import com.huawei.mcs.api.share.McsShareNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.operation.GetFileInfo;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset.SetFolderPresetListener;
import com.huawei.mcs.cloud.share.data.GetOutLinkResOne;
import com.huawei.mcs.cloud.share.data.getoutlink.GetOutLinkOutput;
import com.huawei.mcs.cloud.share.data.getoutlink.GetOutLinkReq;
import com.huawei.mcs.cloud.share.request.GetOutLink;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class AddLink extends McsBaseOperation implements
        SetFolderPresetListener
{
    /**
     * The cap applies separately to files and to folders in one request, so each list may hold up
     * to 50 IDs.
     */
    private static final int     MAX_NUM          = 50;

    private static final String  TAG              = "AddLink";

    private String               mDesc;

    private McsFileListener      getFileInfoCallback;

    private McsShareListener     mShareCallback;

    private String[]             mRemotePaths;

    /**
     * Holds the resolved nodes in input order, one per remote path. execContinue sizes it to
     * mRemotePaths.length, and handleGetFileInfo relies on that index match.
     */
    private McsFileNode[]        fileNodes;

    /**
     * The request in flight, used by cancel and pause; it is cleared once a non-progress event
     * arrives.
     */
    private GetOutLink           mGetOutLink;

    /**
     * Handed to the listener with every callback; on failure it holds a single node with isSuccess
     * set to false.
     */
    private McsShareNode[]       mShareNodes;

    public AddLink(final Object invoker, final McsShareListener callback,
            final String[] remotePaths, final String desc)
    {
        init(invoker, callback, remotePaths, desc);
    }

    @Override
    public void exec()
    {
        // Runs only when preExec() allows it; the rest of the work continues asynchronously from
        // setPresetSuccess().
        if (preExec())
        {
            status = McsStatus.running;
            // A null or empty path array fails at once with IllegalInputParam and gives the
            // listener one unsuccessful share node.
            if (CommonUtil.isStrArrayNullOrEmpty(mRemotePaths))
            {
                status = McsStatus.failed;
                mShareNodes = new McsShareNode[1];
                mShareNodes[0] = new McsShareNode();
                mShareNodes[0].isSuccess = false;
                callback(McsEvent.error, McsError.IllegalInputParam,
                        "Input paramater 'RemotePathes' is null or empty", null);
            }
            else
            {
                // Passing this as the listener means execContinue runs only after the folder
                // preset is saved; setPresetSuccess is its only caller.
                SetFolderPreset.getInstance().saveFolderPreset(mRemotePaths,
                        this);
            }
        }
    }

    @Override
    public void setPresetSuccess()
    {
        execContinue();
    }

    private void execContinue()
    {
        List<String> fileLst = new ArrayList<String>();
        List<String> catalogLst = new ArrayList<String>();
        int fileNodeIndex = 0;
        // Filled in path order. Every failure below returns or stops before the request is sent,
        // so a request goes out only when every slot is set.
        fileNodes = new McsFileNode[mRemotePaths.length];
        GetOutLinkReq getoutlinkInput;
        for (String remotePath : mRemotePaths)
        {
            // A null entry aborts the whole operation, even if earlier paths resolved, and nothing
            // is sent.
            if(remotePath == null){
                status = McsStatus.failed;
                mShareNodes = new McsShareNode[1];
                mShareNodes[0] = new McsShareNode();
                mShareNodes[0].isSuccess = false;
                callback(McsEvent.error, McsError.IllegalInputParam,
                        "One path is invalid", null);
                return;
            }
            // The lookup uses only the local cache database, so a path missing there yields
            // FsNotFound without asking the server.
            McsFileNode fileNode = queryFileNode(remotePath);

            if (fileNode != null)
            {
                Logger.i(TAG, "fileNode.id==" + fileNode.id);
                fileNodes[fileNodeIndex] = fileNode;
                fileNodeIndex++;
                // Files go to the content ID list and folders to the catalog ID list. For three
                // paths naming two files and one folder, the request carries two content IDs and
                // one catalog ID.
                if (fileNode.isFile)
                {
                    fileLst.add(fileNode.id);
                }
                else
                {
                    catalogLst.add(fileNode.id);
                }
            }
            else
            {
                status = McsStatus.failed;
                mShareNodes = new McsShareNode[1];
                mShareNodes[0] = new McsShareNode();
                mShareNodes[0].isSuccess = false;
                callback(McsEvent.error, McsError.FsNotFound,
                        "One path can not be found in memory.", null);
                return;
            }
        }

        // Files are checked before folders, so with 51 files and 60 folders the error reports the
        // content limit. Exactly 50 of each is accepted.
        if (fileLst.size() > MAX_NUM)
        {
            status = McsStatus.failed;
            mShareNodes = new McsShareNode[1];
            mShareNodes[0] = new McsShareNode();
            mShareNodes[0].isSuccess = false;
            callback(McsEvent.error, McsError.IllegalInputParam,
                    "The number of content is out of limit.", null);
        }
        else if (catalogLst.size() > MAX_NUM)
        {
            status = McsStatus.failed;
            mShareNodes = new McsShareNode[1];
            mShareNodes[0] = new McsShareNode();
            mShareNodes[0].isSuccess = false;
            callback(McsEvent.error, McsError.IllegalInputParam,
                    "The number of catalog is out of limit.", null);
        }
        else
        {
            mGetOutLink = new GetOutLink(mInvoker, this);
            getoutlinkInput = setRequest(
                    catalogLst.toArray(new String[catalogLst.size()]),
                    fileLst.toArray(new String[fileLst.size()]));
            mGetOutLink.input = getoutlinkInput;
            mGetOutLink.send();
        }
    }

    private void parseResponseToShareNode(final GetOutLinkOutput getoutlinkOutput)
    {
        mShareNodes = new McsShareNode[getoutlinkOutput.getOutLinkRes.getOutLinkResSet.length];
        int i = 0;
        for (GetOutLinkResOne getoutLinkResOne : getoutlinkOutput.getOutLinkRes.getOutLinkResSet.getOutLinkResOne)
        {
            McsShareNode shareNode = new McsShareNode();
            // Every share node points to the same full fileNodes array, not just to the items it
            // covers.
            shareNode.file = fileNodes;
            shareNode.id = getoutLinkResOne.linkID;
            shareNode.isSuccess = true;
            shareNode.thumbUrl = getoutLinkResOne.linkUrlMin;
            shareNode.url = getoutLinkResOne.linkUrl;
            mShareNodes[i] = shareNode;
            i++;
        }

        // 0: invalidate cached timestamps; 1 or 2: fetch fresh file info
        int syncCacheOperation = (Integer) McsConfig.getObject("hiCloud_SyncCacheOperation");
        Logger.i(TAG, "syncCacheOperation===" + syncCacheOperation);
        if (0 == syncCacheOperation)
        {
            for (McsFileNode node : fileNodes)
            {
                // A file resets only its parent folder's local update time; a folder resets both
                // its own and its parent's.
                if (node.isFile)
                {
                    CacheDbUtil.updateLocalUpdateTime(node.parentID, 0L);
                }
                else
                {
                    CacheDbUtil.updateLocalUpdateTime(node.id, 0L);
                    CacheDbUtil.updateLocalUpdateTime(node.parentID, 0L);
                }
            }
            status = McsStatus.succeed;
            McsParam param = new McsParam();
            // The success param carries two counts, for example {1, 3} when the reply holds one
            // link and three paths were shared.
            param.paramLong = new long[] { mShareNodes.length, fileNodes.length };

            status = McsStatus.succeed;
            callback(McsEvent.success, null, null, param);
        }
        else if (2 == syncCacheOperation || 1 == syncCacheOperation)
        {
            // The IDs keep the same order as fileNodes and mRemotePaths, so the refreshed nodes
            // can be matched back by index.
            String[] fileIDLst = new String[fileNodes.length];
            for (int h = 0; h < fileNodes.length; h++)
            {
                fileIDLst[h] = fileNodes[h].id;
            }
            getFileInfoCallback = new McsFileListener()
            {
                @Override
                public int onMcsFileEvent(final Object invoker,
                        final McsOperation operation, final McsEvent event,
                        final McsParam param, final McsFileNode[] files)
                {
                    handleGetFileInfo(invoker, event, param);
                    return 0;
                }
            };
            // The final success or error reaches the listener from handleGetFileInfo, not from
            // here.
            new GetFileInfo(mInvoker, getFileInfoCallback, fileIDLst, false)
                    .exec();
        }
    }

    final int handleGetFileInfo(final Object invoker,
            final McsEvent event, final McsParam param)
    {
        switch (event)
        {
            case success:
                // Re-reads each node from the cache by the original remote path at the same index,
                // then points every share node at the new array.
                for (int i = 0; i < fileNodes.length; i++)
                {
                    McsFileNode fileNode = queryFileNode(mRemotePaths[i]);
                    fileNodes[i] = fileNode;
                }
                for (int i = 0; i < mShareNodes.length; i++)
                {
                    mShareNodes[i].file = fileNodes;
                }
                Logger.i(TAG, "----->GetFileInfo success");
                status = McsStatus.succeed;
                // The GetFileInfo param is passed on unchanged, so this branch does not report the
                // two counts that the mode-0 branch does.
                callback(event, null, null, param);
                break;
            case error:
                Logger.i(TAG, "----->GetFileInfo fail");
                status = McsStatus.failed;
                callback(event, null, null, param);
                break;
            default:
                break;
        }
        return 0;
    }

    private McsFileNode queryFileNode(final String remotePath)
    {
        return CacheDbUtil.getFileNodeByRemotePath(remotePath);

    }

    private GetOutLinkReq setRequest(final String[] catalogIDArray,
            final String[] contentIDArray)
    {
        GetOutLinkReq getoutlink = new GetOutLinkReq();
        getoutlink.caIDLst = catalogIDArray;
        getoutlink.coIDLst = contentIDArray;
        getoutlink.desc = mDesc;
        getoutlink.pubType = 1;
        getoutlink.account = McsConfig.get("user_account");
        return getoutlink;
    }

    @Override
    public int mcsCallback(final Object invoker,
            final McsRequest request, final McsEvent event, final McsParam param)
    {
        // Taken from whichever request reports, so callback() records any error on that request's
        // result object.
        result = ((McsBaseRequest) request).result;
        if (request instanceof GetOutLink)
        {
            switch (event)
            {
                case success:
                    parseResponseToShareNode(((GetOutLink) request).output);
                    break;
                // Failure replaces any share nodes with one unsuccessful node before doError()
                // reports it.
                case error:
                    mShareNodes = new McsShareNode[1];
                    mShareNodes[0] = new McsShareNode();
                    mShareNodes[0].isSuccess = false;
                    doError();
                    break;
                default:
                    break;
            }
        }
        // Any final event drops the request reference, so a later cancel or pause does not cancel
        // it a second time.
        if (event != McsEvent.progress)
        {
            mGetOutLink = null;
        }
        Logger.i(TAG, "Finish this operation.");
        return 0;
    }

    @Override
    public void cancel()
    {
        if (preCancel())
        {
            if (mGetOutLink != null)
            {
                mGetOutLink.cancel();
            }
            callback(McsEvent.canceled, null, null, null);
        }
    }

    @Override
    public void pause()
    {
        if (prePause())
        {
            // Pausing also cancels the in-flight request, and the paused event is sent even when
            // no request exists.
            if (mGetOutLink != null)
            {
                mGetOutLink.cancel();
            }
            callback(McsEvent.paused, null, null, null);
        }
    }

    @Override
    public void execWait(final int timeout)
    {
    }

    public void init(final Object invoker, final McsShareListener callback,
            final String[] remotePaths, final String desc)
    {
        if (preInit())
        {
            // Runs only when preInit() allows it. fileNodes starts empty, so its length is 0 until
            // execContinue resizes it.
            status = McsStatus.waitting;
            mShareCallback = callback;
            mDesc = desc;
            mInvoker = invoker;
            mRemotePaths = remotePaths;
            fileNodes = new McsFileNode[0];
        }

    }

    @Override
    protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam param)
    {
        // Error details are copied into result only for error events, and before the listener sees
        // them.
        if(event == McsEvent.error)
        {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }
        if (mShareCallback != null)
        {
            // The listener always receives this operation and the current mShareNodes. That array
            // is still null for events sent before any node is built, such as a cancel right after
            // init.
            mShareCallback.onMcsShareEvent(mInvoker, this, event, param,
                    mShareNodes);
        }
        if (event != McsEvent.progress)
        {
            mGetOutLink = null;
        }
    }

}
