/*
 * Runs one cloud file search in one of three ways, chosen by the node type: listing by content
 * type (photo, audio, video, document), keyword search under a catalog, or search by file suffix.
 * exec checks the index range and then hands the path to the shared SetFolderPreset. The search
 * request itself starts only from setPresetSuccess, through execContinue. Each request reports
 * back through mcsCallback, which copies that request's result and passes control to the matching
 * handler. The handler caches the returned content list, converts it to file nodes and reports the
 * counts through callback. init must run before exec, because it creates the three request objects
 * and resets the counters.
 */
package com.huawei.mcs.cloud.file.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.base.FileNodeUtil;
import com.huawei.mcs.cloud.file.data.getallcontentinfosbysuffix.GetAllContentInfosBySuffixInput;
import com.huawei.mcs.cloud.file.data.getcontentinfobytype.GetContentInfoByTypeInput;
import com.huawei.mcs.cloud.file.data.getdisk.ContentList;
import com.huawei.mcs.cloud.file.data.searchctlgcntnt.Key;
import com.huawei.mcs.cloud.file.data.searchctlgcntnt.SearchCtlgCntntReq;
import com.huawei.mcs.cloud.file.request.GetAllContentInfosBySuffix;
import com.huawei.mcs.cloud.file.request.GetContentInfosByType;
import com.huawei.mcs.cloud.file.request.SearchCtlgCntnt;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class Search extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener {
    private static final int DEPTH = -1;
    private static final int ISSUMNUM = 1;
    private static final int OBJ_TYPE = 0;
    private static final String TAG = "Search";
    private McsFileListener fileCallback;
    /**
     * Holds the nodes from the last successful response. init sets it to an empty array, and it is
     * passed to the listener on every callback, including errors, so listeners see the nodes from
     * before when a request fails.
     */
    private McsFileNode[] fileNodes;
    private McsFileNode.Order fileOrder;
    private McsFileNode.Type fileType;
    private GetAllContentInfosBySuffix getAllContentInfosBySuffix;
    private GetContentInfosByType getContentInfosByType;
    private int mEndIndex;
    private String mPath;
    private String mQuery;
    private int mStartIndex;
    private SearchCtlgCntnt searchCtlgCntnt;
    /**
     * Server-side total of matches. It is reported in slot 1 of initParamInt, while succeedCount
     * fills slot 0.
     */
    private int totalCount = 0;
    private int succeedCount = 0;
    /**
     * Read from config before each by-type request. A value of 1 makes the node parser include
     * extra info. If the config entry is not a number, it keeps its previous value, which is 0
     * after construction.
     */
    private int fileExtInfoTag = 0;

    public Search(Object invoker, McsFileListener callback, String path, String query, int startIndex, int endIndex, McsFileNode.Type type, McsFileNode.Order order) {
        init(invoker, callback, path, query, startIndex, endIndex, type, order);
    }

    /**
     * Reached only from setPresetSuccess, after the folder preset step. The four media types share
     * the by-type request. Any type not listed ends in a stateError callback and sends no request.
     */
    private void execContinue() {
        switch (this.fileType) {
            case photo:
            case audio:
            case video:
            case document:
                requestByGetContentInfosByType();
                return;
            case searchByName:
                requestBySearchCtlgCntnt();
                return;
            case searchByExt:
                requestByGetAllContentInfosBySuffix();
                return;
            default:
                callback(McsEvent.error, McsError.stateError, "not surpport by current FileNode.Type", initParamInt());
                Logger.e(TAG, "not surpport by current FileNode.Type");
                return;
        }
    }

    /**
     * A success with no disk result or no list still reports success, with the counts and nodes
     * left unchanged (zero and empty after init). totalCount is the server's nodeCount, so it can
     * be larger than succeedCount when the range covers only part of the matches, for example 20
     * returned of 135.
     */
    private void handlerGetAllContentInfosBySuffix(Object invoker, McsBaseRequest req, McsEvent event, McsParam param) {
        switch (event) {
            case success:
                List<McsFileNode> nodes = new ArrayList();
                if (!(this.getAllContentInfosBySuffix == null || this.getAllContentInfosBySuffix.output == null || this.getAllContentInfosBySuffix.output.getDiskResult == null)) {
                    ContentList contentList = this.getAllContentInfosBySuffix.output.getDiskResult.contentList;
                    if (!(contentList == null || contentList.list == null)) {
                        // Rows go into the folder-view cache before they are parsed. The last
                        // argument is true here and in the by-type path, and false for keyword
                        // search.
                        CacheDbUtil.insertOrUpdateFolderViewFileCacheTable(contentList.list, null, null, true);
                        nodes.addAll(FileNodeUtil.parseContentInfoList2FileNode(contentList.list, false));
                        this.fileNodes = nodes.toArray(new McsFileNode[nodes.size()]);
                        this.succeedCount = this.fileNodes.length;
                        this.totalCount = this.getAllContentInfosBySuffix.output.getDiskResult.nodeCount;
                        this.status = McsStatus.succeed;
                        callback(event, this.result.mcsError, this.result.mcsDesc, initParamInt());
                        return;
                    }
                }
                this.status = McsStatus.succeed;
                callback(event, this.result.mcsError, this.result.mcsDesc, initParamInt());
                return;
            case error:
                doError();
                return;
            default:
                return;
        }
    }

    private void handlerGetContentInfosByType(Object invoker, McsBaseRequest req, McsEvent event, McsParam param) {
        switch (event) {
            case success:
                List<McsFileNode> nodes = new ArrayList();
                if (!(this.getContentInfosByType == null || this.getContentInfosByType.output == null || this.getContentInfosByType.output.getDiskResult == null)) {
                    ContentList contentList = this.getContentInfosByType.output.getDiskResult.contentList;
                    // Unlike the suffix handler, this one takes totalCount as soon as the disk
                    // result exists, even when the list itself is missing.
                    this.totalCount = this.getContentInfosByType.output.getDiskResult.nodeCount;
                    if (!(contentList == null || contentList.list == null)) {
                        CacheDbUtil.insertOrUpdateFolderViewFileCacheTable(contentList.list, null, null, true);
                        // Extra node info is parsed only when the config tag read in
                        // requestByGetContentInfosByType equals 1.
                        nodes.addAll(FileNodeUtil.parseContentInfoList2FileNode(contentList.list, this.fileExtInfoTag == 1));
                        this.fileNodes = nodes.toArray(new McsFileNode[nodes.size()]);
                        this.succeedCount = this.fileNodes.length;
                        this.status = McsStatus.succeed;
                        callback(event, this.result.mcsError, this.result.mcsDesc, initParamInt());
                        return;
                    }
                }
                this.status = McsStatus.succeed;
                callback(event, this.result.mcsError, this.result.mcsDesc, initParamInt());
                return;
            case error:
                doError();
                return;
            default:
                return;
        }
    }

    private void handlerSearchCtlgCntnt(Object invoker, McsBaseRequest req, McsEvent event, McsParam param) {
        switch (event) {
            case success:
                List<McsFileNode> nodes = new ArrayList();
                if (!(this.searchCtlgCntnt == null || this.searchCtlgCntnt.output == null || this.searchCtlgCntnt.output.result == null)) {
                    com.huawei.mcs.cloud.file.data.ContentList contentList = this.searchCtlgCntnt.output.result.contentList;
                    if (!(contentList == null || contentList.getList() == null)) {
                        CacheDbUtil.insertOrUpdateFolderViewFileCacheTable(contentList.getList(), null, null, false);
                        nodes.addAll(FileNodeUtil.parseContentInfoList2FileNode(contentList.getList(), false));
                        this.fileNodes = nodes.toArray(new McsFileNode[nodes.size()]);
                        // Keyword search has no server total here, so both counts equal the number
                        // of nodes returned.
                        this.totalCount = this.succeedCount = this.fileNodes.length;
                        this.status = McsStatus.succeed;
                        callback(event, this.result.mcsError, this.result.mcsDesc, initParamInt());
                        return;
                    }
                }
                this.status = McsStatus.succeed;
                callback(event, this.result.mcsError, this.result.mcsDesc, initParamInt());
                return;
            case error:
                doError();
                return;
            default:
                return;
        }
    }

    /**
     * Builds the counts for the listener: slot 0 is nodes returned, slot 1 is the server total,
     * and the last two are always 0. For example, 20 returned of 135 gives {20, 135, 0, 0}.
     */
    private McsParam initParamInt() {
        McsParam param = new McsParam();
        param.paramInt = new int[]{this.succeedCount, this.totalCount, 0, 0};
        return param;
    }

    /**
     * The query is sent as the suffix and must not be empty. A non-empty path must already be in
     * the local cache with an id, or the search fails with FsNotFound. An empty path sends no
     * catalog id at all.
     */
    private void requestByGetAllContentInfosBySuffix() {
        if (StringUtil.isNullOrEmpty(this.mQuery)) {
            String errorMsg = "param contentSuffix is null or empty";
            callback(McsEvent.error, McsError.IllegalInputParam, errorMsg, initParamInt());
            Logger.e(TAG, errorMsg);
            return;
        }
        GetAllContentInfosBySuffixInput input = new GetAllContentInfosBySuffixInput();
        input.msisdn = McsConfig.get("user_account");
        if (!StringUtil.isNullOrEmpty(this.mPath)) {
            McsFileNode node = CacheDbUtil.getFileNodeByRemotePath(this.mPath);
            if (node == null || StringUtil.isNullOrEmpty(node.id)) {
                String errorMsg = "can not find this file or directory:" + this.mPath;
                callback(McsEvent.error, McsError.FsNotFound, errorMsg, initParamInt());
                Logger.e(TAG, errorMsg);
                return;
            }
            input.catalogID = node.id;
        }
        input.isSumnum = 1;
        input.contentType = FileNodeUtil.covertFileType(this.fileType);
        // Suffix search uses its own sort-type converter. The other two requests use
        // covertSortType.
        input.contentSortType = FileNodeUtil.covertSortTypeBySuffix(this.fileOrder);
        input.sortDirection = FileNodeUtil.covertSortDirection(this.fileOrder);
        input.contentSuffix = this.mQuery;
        input.startNumber = this.mStartIndex;
        input.endNumber = this.mEndIndex;
        this.getAllContentInfosBySuffix.input = input;
        this.getAllContentInfosBySuffix.send();
    }

    private void requestByGetContentInfosByType() {
        // Reading the config on every request lets a changed setting take effect on the next
        // by-type search.
        if (McsConfig.get("hiCloud_File_ExtInfo") != null) {
            try {
                this.fileExtInfoTag = Integer.parseInt(McsConfig.get("hiCloud_File_ExtInfo"));
            } catch (NumberFormatException e) {
                Logger.w(TAG, "McsConfig: HICLOUD_FILE_EXTINFO is error format");
            }
        }
        // Type listing ignores both mPath and mQuery. Only the type, order and index range go into
        // the request.
        GetContentInfoByTypeInput input = new GetContentInfoByTypeInput();
        input.msisdn = McsConfig.get("user_account");
        input.isSumnum = 1;
        input.contentType = FileNodeUtil.covertFileType(this.fileType);
        input.contentSortType = FileNodeUtil.covertSortType(this.fileOrder);
        input.sortDirection = FileNodeUtil.covertSortDirection(this.fileOrder);
        input.startNumber = this.mStartIndex;
        input.endNumber = this.mEndIndex;
        this.getContentInfosByType.input = input;
        this.getContentInfosByType.send();
    }

    /**
     * Keyword search also needs a non-empty query. A non-empty path is resolved through the cache
     * exactly as in suffix search. An empty path falls back to a catalog id built from the
     * configured user_nduid.
     */
    private void requestBySearchCtlgCntnt() {
        if (StringUtil.isNullOrEmpty(this.mQuery)) {
            String errorMsg = "param query KeyWord is null or empty";
            callback(McsEvent.error, McsError.IllegalInputParam, errorMsg, initParamInt());
            Logger.e(TAG, errorMsg);
            return;
        }
        SearchCtlgCntntReq input = new SearchCtlgCntntReq();
        input.account = McsConfig.get("user_account");
        if (StringUtil.isNullOrEmpty(this.mPath)) {
            // no path given: search from the user's root catalog
            input.parentCtlgID = McsConfig.get("user_nduid") + "00019700101000000001";
        } else {
            McsFileNode node = CacheDbUtil.getFileNodeByRemotePath(this.mPath);
            if (node == null || StringUtil.isNullOrEmpty(node.id)) {
                String error = "can not find this file or directory";
                callback(McsEvent.error, McsError.FsNotFound, error, initParamInt());
                Logger.e(TAG, error);
                return;
            }
            input.parentCtlgID = node.id;
        }
        Key key = new Key();
        key.keyWord = this.mQuery;
        // The whole query goes into a single key. objType 0 and depth -1 are sent as fixed values.
        input.keyList = new Key[]{key};
        input.objType = 0;
        input.depth = -1;
        input.order = FileNodeUtil.covertSortDirection(this.fileOrder);
        // The server expects the numeric sort type as a string field, so it is converted with
        // String.valueOf.
        input.orderField = String.valueOf(FileNodeUtil.covertSortType(this.fileOrder));
        input.startNum = this.mStartIndex;
        input.endNum = this.mEndIndex;
        this.searchCtlgCntnt.input = input;
        this.searchCtlgCntnt.send();
    }

    /**
     * Error events record the code and description into result and mark the status failed before
     * notifying. Other events leave result and status as the caller set them. The current
     * fileNodes go to the listener whenever one is set.
     */
    protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam param) {
        if (event == McsEvent.error) {
            this.result.mcsError = mcsError;
            this.result.mcsDesc = mcsDesc;
            this.status = McsStatus.failed;
        }
        if (this.fileCallback != null) {
            this.fileCallback.onMcsFileEvent(this.mInvoker, this, event, param, this.fileNodes);
        }
    }

    /**
     * All three requests are cancelled, whichever one is in flight. The canceled event carries a
     * null param, so listeners get no counts with it.
     */
    public void cancel() {
        if (preCancel()) {
            this.getContentInfosByType.cancel();
            this.searchCtlgCntnt.cancel();
            this.getAllContentInfosBySuffix.cancel();
            callback(McsEvent.canceled, null, null, null);
        }
    }

    public void exec() {
        if (preExec()) {
            String error;
            // Accepted ranges are startIndex -1 with any endIndex, or startIndex of 1 or more with
            // endIndex at least startIndex. For example, 1..20 passes, while 5..3, 0..10 and
            // -2..10 each fail with IllegalInputParam.
            if (this.mStartIndex > 0 && (this.mEndIndex < 0 || this.mEndIndex < this.mStartIndex)) {
                error = "param: startIndex or endIndex is error";
                callback(McsEvent.error, McsError.IllegalInputParam, error, initParamInt());
                Logger.e(TAG, error);
            } else if (this.mStartIndex == 0) {
                error = "param: startIndex is error";
                callback(McsEvent.error, McsError.IllegalInputParam, error, initParamInt());
                Logger.e(TAG, error);
            } else if (this.mStartIndex < 0 && this.mStartIndex != -1) {
                error = "param: startIndex is error";
                callback(McsEvent.error, McsError.IllegalInputParam, error, initParamInt());
                Logger.e(TAG, error);
            } else {
                // A null path becomes empty, so the preset step always gets a one-element list.
                // Completion may come synchronously or after a catalog lookup on the network.
                if (this.mPath == null) {
                    this.mPath = "";
                }
                SetFolderPreset.getInstance().saveFolderPreset(new String[]{this.mPath}, this);
            }
        }
    }

    /**
     * Runs only when preInit allows it. Each request is built with this object as its response
     * handler, which is how mcsCallback receives their events.
     */
    public void init(Object invoker, McsFileListener callback, String path, String query, int startIndex, int endIndex, McsFileNode.Type type, McsFileNode.Order order) {
        if (preInit()) {
            this.fileNodes = new McsFileNode[0];
            this.totalCount = 0;
            this.succeedCount = 0;
            this.getContentInfosByType = new GetContentInfosByType(invoker, this);
            this.searchCtlgCntnt = new SearchCtlgCntnt(invoker, this);
            this.getAllContentInfosBySuffix = new GetAllContentInfosBySuffix(invoker, this);
            this.fileCallback = callback;
            this.mPath = path;
            this.mQuery = query;
            this.mStartIndex = startIndex;
            this.mEndIndex = endIndex;
            this.fileType = type;
            this.fileOrder = order;
            this.status = McsStatus.waitting;
            this.mInvoker = invoker;
        }
    }

    public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam param) {
        // result is replaced with the reporting request's result before dispatch, because the
        // handlers pass result.mcsError and mcsDesc on success. The three checks are independent,
        // and the return value is always 0.
        this.result = ((McsBaseRequest) req).result;
        if (req instanceof GetContentInfosByType) {
            handlerGetContentInfosByType(invoker, (McsBaseRequest) req, event, param);
        }
        if (req instanceof SearchCtlgCntnt) {
            handlerSearchCtlgCntnt(invoker, (McsBaseRequest) req, event, param);
        }
        if (req instanceof GetAllContentInfosBySuffix) {
            handlerGetAllContentInfosBySuffix(invoker, (McsBaseRequest) req, event, param);
        }
        return 0;
    }

    /**
     * Works like cancel but reports paused, again with a null param.
     */
    public void pause() {
        if (prePause()) {
            this.getContentInfosByType.cancel();
            this.searchCtlgCntnt.cancel();
            this.getAllContentInfosBySuffix.cancel();
            callback(McsEvent.paused, null, null, null);
        }
    }

    /**
     * Called back by SetFolderPreset once its path queue is drained.
     */
    public void setPresetSuccess() {
        execContinue();
    }
}
