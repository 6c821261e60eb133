/*
 * Fetches the account's share links from the server through GetOutLinkLst and hands them to the
 * McsShareListener as McsShareNode arrays, one page per callback. With beginIndex BEGIN, one page
 * of up to 200 links starting at position 1 is requested. With a positive range, the range is
 * split into requests of at most 200 positions: each successful page is reported as progress and
 * the next request is sent from mcsCallback, until the final slice, which is reported as success.
 * beginIndex serves as the cursor for the next slice, and pauseIndex records where a paused
 * listing should restart. sendRequest builds each request through setRequest, which also maps the
 * Order to sort codes.
 */
package com.huawei.mcs.cloud.share.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.share.McsShareListener;
import com.huawei.mcs.api.share.McsShareNode;
import com.huawei.mcs.api.share.McsShareNode.Order;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.share.data.OutLink;
import com.huawei.mcs.cloud.share.data.getoutlinklist.GetOutLinkListInput;
import com.huawei.mcs.cloud.share.data.getoutlinklist.GetOutLinkListOutput;
import com.huawei.mcs.cloud.share.request.GetOutLinkLst;
import com.huawei.tep.utils.Logger;

public class ListLink extends McsBaseOperation {
    private static final String TAG = "ListLink";

    /**
     * Page size: one request covers at most 200 positions, so the range 1 to 450 is fetched as 1
     * to 200, 201 to 400 and 401 to 450.
     */
    private static final int MAX_RETURN = 200;

    /**
     * Server objType codes translated into McsShareNode.Type; any other code leaves node.type
     * unset.
     */
    private static final int SHARE_TYPE_FILE = 1;

    private static final int SHARE_TYPE_FOLDER = 2;

    private static final int SHARE_TYPE_GROUP = 3;

    private GetOutLinkLst getOutLinkLst;

    private McsShareListener shareCallback;

    /**
     * Count parsed from the latest response, used only to lower totalNum.
     */
    private int resultCount;

    /**
     * Start of the next slice to request; sendRequest moves it on by 200, or sets it to BEGIN once
     * the final slice is sent, which also tells parseResponseToShareNode that the page just
     * received is the last.
     */
    private int beginIndex = 0;

    private int endIndex = 0;

    private McsShareNode[] linkNode;

    /**
     * Second value of paramInt: the requested range size for a positive beginIndex, otherwise 200,
     * lowered to the response count whenever that count is not larger.
     */
    private int totalNum = MAX_RETURN;

    private boolean isSendMore;

    /**
     * Restart point for exec after a pause: the original beginIndex until the first page arrives,
     * then the start of the next unsent slice, or BEGIN once the last page is in.
     */
    private int pauseIndex;

    private final static int BEGIN = -1; // 此值表示使用外链集合下第一个元素作为起始位置

    private McsShareNode.Order mOrder;

    public ListLink(Object invoker, McsShareListener shareCallback, int beginIndex, int endIndex, McsShareNode.Order order) {
        pauseIndex = 0;
        init(invoker, shareCallback, beginIndex, endIndex, order);
    }

    private McsParam getMcsParam() {
        McsParam mcsParam = new McsParam();
        // paramInt is {links in the current page, totalNum}; a null linkNode is first replaced by
        // one unsuccessful node, so listeners get a non-null array.
        int[] result = new int[] { 0, totalNum };
        if (null == linkNode) {
            linkNode = new McsShareNode[1];
            linkNode[0] = new McsShareNode();
            linkNode[0].isSuccess = false;
        } else {
            result[0] = linkNode.length;
        }
        mcsParam.paramInt = result;
        return mcsParam;
    }

    private void parseGetOutLinkLst(Object invoker, McsBaseRequest req, McsEvent event, McsParam mcsParam) {
        switch (event) {
        case success:
            // Integer.parseInt throws NumberFormatException if count is not a decimal integer.
            resultCount = Integer.parseInt(((GetOutLinkLst) req).output.getOutLinkLstRes.count);
            // Keeps the smaller of the server count and the requested size, e.g. range 1 to 450
            // with count 120 gives 120.
            if (resultCount <= totalNum) {
                totalNum = resultCount;
            }
            parseResponseToShareNode(invoker, event, mcsParam, ((GetOutLinkLst) req).output);
            break;
        case error:
            // Called only for its side effect of making linkNode non-null before doError reports
            // the failure; the returned param is discarded.
            getMcsParam();
            doError();
        default:
            break;
        }
    }

    private void parseResponseToShareNode(Object invoker, McsEvent event, McsParam mcsParam, GetOutLinkListOutput output) {
        int length = output.getOutLinkLstRes.outLinks.length;
        // An empty page ends the listing as success even if more slices were planned; linkNode is
        // left as it was.
        if (0 == length) {
            mcsParam = getMcsParam();
            status = McsStatus.succeed;
            callback(event, null, null, mcsParam);
            return;
        }
        // beginIndex already points past this page, so this is where a resume should continue.
        pauseIndex = beginIndex;
        // Each page replaces linkNode; nodes are not accumulated across pages.
        linkNode = new McsShareNode[length];
        McsFileNode[] fileNode = new McsFileNode[length];
        int indexs = 0;
        for (OutLink link : output.getOutLinkLstRes.outLinks) {
            McsShareNode node = new McsShareNode();
            McsFileNode file = new McsFileNode();

            file.name = link.lkName;

            fileNode[indexs] = file;

            // All nodes of a page share one fileNode array, filled position by position, so node
            // i's own link name is in element i.
            node.file = fileNode;
            node.id = link.linkID;
            node.desc = link.desc;

            node.downloads = link.dlTimes;
            node.thumbUrl = link.smallThumbnail;
            node.url = link.url;

            switch (link.objType) {
            case SHARE_TYPE_FILE:
                node.type = McsShareNode.Type.sharedFile;
                break;
            case SHARE_TYPE_FOLDER:
                node.type = McsShareNode.Type.sharedFolder;
                break;
            case SHARE_TYPE_GROUP:
                node.type = McsShareNode.Type.sharedGroup;
                break;

            default:
                break;
            }

            node.isSuccess = true;

            linkNode[indexs] = node;
            indexs++;
        }
        McsParam param = getMcsParam();
        Logger.i(TAG, "beginIndex==" + beginIndex);
        // For range 1 to 450: after pages 1 to 200 and 201 to 400, beginIndex is 201 and then 401
        // and progress is sent; after 401 to 450 it is BEGIN and success is sent.
        if (BEGIN != beginIndex) {
            isSendMore = true;
            callback(McsEvent.progress, null, null, param);
            Logger.i(TAG, "循环调用");
            sendMoreReq();
        } else {
            status = McsStatus.succeed;
            callback(event, null, null, param);
        }
    }

    private void sendMoreReq() {
        Logger.i(TAG, "isSendMore---->" + isSendMore);
        if (isSendMore) {
            sendRequest();
        }
    }

    private void sendRequest() {
        Logger.i(TAG, "sendRequest===" + status);
        if (status == McsStatus.paused || status == McsStatus.canceled) {
            return;
        }

        // BEGIN mode always asks for positions 1 to 200, whatever endIndex holds.
        if (beginIndex == BEGIN) {
            GetOutLinkListInput outLinkInput = setRequest(1, MAX_RETURN, mOrder);
            getOutLinkLst.input = outLinkInput;
            beginIndex = BEGIN;
            getOutLinkLst.init(mInvoker, this);
            getOutLinkLst.send();
            return;
        }

        // The remaining range fits in one page: request it whole and mark it as the last slice.
        if (endIndex - beginIndex + 1 <= MAX_RETURN) {
            GetOutLinkListInput outLinkInput = setRequest(beginIndex, endIndex, mOrder);
            getOutLinkLst.input = outLinkInput;
            beginIndex = BEGIN;
        } else if (endIndex - beginIndex + 1 > MAX_RETURN) {
            // Otherwise request the next 200 positions and move the cursor past them.
            GetOutLinkListInput outLinkInput = setRequest(beginIndex, beginIndex + MAX_RETURN - 1, mOrder);
            getOutLinkLst.input = outLinkInput;
            beginIndex += MAX_RETURN;
        }
        getOutLinkLst.init(mInvoker, this);
        getOutLinkLst.send();
    }

    private GetOutLinkListInput setRequest(int tbeginIndex, int tendIndex, McsShareNode.Order order) {
        GetOutLinkListInput getOutLinkListInput = new GetOutLinkListInput();

        getOutLinkListInput.account = McsConfig.get("user_account");
        getOutLinkListInput.bNum = tbeginIndex;
        getOutLinkListInput.eNum = tendIndex;
        getOutLinkListInput.bTime = "";
        getOutLinkListInput.eTime = ""; 
        getOutLinkListInput.linkType = 0;
        // srt picks the sort key (0 update time, 1 create time, 2 downloads) and srtDr the
        // direction, 1 for the _Reverse orders; a null or other order falls back to 0 and 0, the
        // same as UpdateTime.
        int srt = 0;
        int srtDr = 0;

        if (order == Order.createTime) {
            srt = 1;
            srtDr = 0;
        } else if (order == Order.createTime_Reverse) {
            srt = 1;
            srtDr = 1;
        } else if (order == Order.Downloads) {
            srt = 2;
            srtDr = 0;
        } else if (order == Order.Downloads_Reverse) {
            srt = 2;
            srtDr = 1;
        } else if (order == Order.UpdateTime) {
            srt = 0;
            srtDr = 0;
        } else if (order == Order.UpdateTime_Reverse) {
            srt = 0;
            srtDr = 1;
        }
        getOutLinkListInput.srt = srt;
        getOutLinkListInput.srtDr = srtDr;
        return getOutLinkListInput;
    }

    @Override
    protected void callback(McsEvent event, McsError error, String msg, McsParam mcsParam) {
        if (event == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = msg;
        }
        // Only terminal events drop the request reference; progress and paused keep it for the
        // next page or for resuming.
        if (McsEvent.progress != event && McsEvent.paused != event) {
            getOutLinkLst = null;
            Logger.i(TAG, "getOutLinkLst = null");
        }
        if (shareCallback != null) {
            shareCallback.onMcsShareEvent(mInvoker, this, event, mcsParam, linkNode);
        }
    }

    @Override
    public void cancel() {
        if (preCancel()) {

            if (getOutLinkLst != null) {
                getOutLinkLst.cancel();
            }
            isSendMore = false;
            // Listeners receive canceled with a null McsParam and the nodes of the last page
            // received.
            callback(McsEvent.canceled, null, null, null);
        }
    }

    @Override
    public void exec() {
        if (status == McsStatus.paused) {
            Logger.e(TAG, "current state is paused");
            // A pauseIndex of BEGIN with nodes present means the last page was already received, so
            // resuming only repeats success with the current nodes.
            if (-1 == pauseIndex && 0 != linkNode.length) {
                McsParam mcsParam = getMcsParam();
                shareCallback.onMcsShareEvent(mInvoker, this, McsEvent.success, mcsParam, linkNode);
            } else {
                // A pause before the first page arrives restarts the original range, or the BEGIN
                // page, because pauseIndex still holds the beginIndex that exec started with.
                beginIndex = pauseIndex;
                status = McsStatus.running;
                Logger.i(TAG, "恢复");
                isSendMore = false;
                sendRequest();
            }
        } else if (preExec()) {
            // Only BEGIN or a positive beginIndex is accepted, and a positive one needs endIndex
            // to be at least beginIndex; endIndex is not checked in BEGIN mode.
            if (-1 > beginIndex || 0 == beginIndex) {
                status = McsStatus.failed;
                callback(McsEvent.error, McsError.IllegalInputParam, "beginIndex should be == -1 or > 0", null);
                Logger.e(TAG, "beginIndex should be == -1 or > 0");
                return;
            } else if ((0 < beginIndex) && (endIndex < beginIndex)) {
                status = McsStatus.failed;
                callback(McsEvent.error, McsError.IllegalInputParam,
                        "if beginIndex is > 0,endIndex should be >=beginIndex", null);
                Logger.e(TAG, "if beginIndex is > 0,endIndex should be >=beginIndex");
                return;
            }

            if (BEGIN != beginIndex) {
                // Range size, e.g. 1 to 450 gives 450; BEGIN mode keeps the field's current value,
                // initially 200.
                totalNum = endIndex - beginIndex + 1;
            }
            pauseIndex = beginIndex;
            sendRequest();

        }
    }

    public void init(Object invoker, McsShareListener shareCallback, int beginIndex, int endIndex, McsShareNode.Order order) {
        if (preInit()) {
            getOutLinkLst = new GetOutLinkLst(invoker, this);
            mInvoker = invoker;
            this.shareCallback = shareCallback;
            this.beginIndex = beginIndex;
            this.endIndex = endIndex;
            mOrder = order;
            // Starts empty rather than null, so a pause before any page leaves length 0 and exec
            // resumes by sending again.
            linkNode = new McsShareNode[0];
            isSendMore = false;
        }
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam mcsParam) {
        McsBaseRequest baseRequest = (McsBaseRequest) req;
        result = baseRequest.result;

        if (req instanceof GetOutLinkLst) {
            parseGetOutLinkLst(invoker, baseRequest, event, mcsParam);
        }
        return 0;
    }

    @Override
    public void pause() {
        if (prePause()) {
            if (getOutLinkLst != null) {
                getOutLinkLst.status = McsStatus.paused;
                // The in-flight page is dropped; exec later restarts from pauseIndex, which
                // requests that page again.
                getOutLinkLst.cancel();
            }
            isSendMore = false;
            callback(McsEvent.paused, null, null, null);
        }
    }
}
