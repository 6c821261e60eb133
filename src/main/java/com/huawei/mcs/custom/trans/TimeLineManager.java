/*
 * Keeps one row per transfer task in a custom table, grouped by batch ID, and reports each batch
 * to the server as one event once the transfer list table holds no tasks for it. doBakTaskAdded
 * and doFileTaskAdded write these rows when tasks are added or restored. doTasksDelete removes
 * rows and then runs autoReportEvent. autoReportEvent skips batches already in curReportBatchIDs
 * and puts a batch there before sending. NewEventCallback takes the ID out again when the reply
 * arrives and, on success, deletes the batch's rows.
 */
package com.huawei.mcs.custom.trans;

import android.text.format.DateFormat;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.file.base.FileNodeUtil;
import com.huawei.mcs.cloud.setting.data.newEvent.NewEventReq;
import com.huawei.mcs.cloud.setting.request.NewEvent;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkTransListDb;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkTransListCustModel;
import com.huawei.mcs.cloud.trans.base.db.util.TransBeanUtil;
import com.huawei.mcs.custom.trans.base.CustTransUtil;
import com.huawei.mcs.custom.trans.base.db.HiCloudSdkTransListCustDb;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 时间线业务逻辑管理类
 * 
 */
public class TimeLineManager {

    public static final String TAG = "TimeLineManager";

    /**
     * Caps how many <obj> entries are written into subObjects; objectNum still gives the full row
     * count.
     */
    private static final int MAX_REPORT_NUM = 10;

    /**
     * Batch IDs with a report in flight, shared with NewEventCallback, which removes an ID
     * whatever the outcome. The queue is unbounded, so offer fails only if Integer.MAX_VALUE
     * entries are reached.
     */
    static BlockingQueue<String> curReportBatchIDs = new LinkedBlockingQueue<String>();

    /**
     * 查询可上报批次并自动上报
     */
    public synchronized static void autoReportEvent() {
        // The method is synchronized, so two passes cannot both find a batch missing from
        // curReportBatchIDs and send it twice; the contains check and the offer run under the same
        // lock.
        List<String> batchIDs = HiCloudSdkTransListCustDb.queryAllBatchIDs(McsRuntime.getContext());

        if (batchIDs == null || batchIDs.isEmpty()) {
            Logger.i(TAG, "transTask, autoReportEvent, no task in TransListCustDb");
            return;
        }

        for (String batchID : batchIDs) {
            if (curReportBatchIDs.contains(batchID)) {
                Logger.w(TAG, "transTask, autoReportEvent, batchID is reporting, batchID = " + batchID);
                continue;
            }

            // A batch waits until the transfer list table has no tasks left for it; for example, a
            // batch of three files is not reported while any of the three is still listed.
            if (0 != HiCloudSdkTransListDb.queryBatchTaskNum(McsRuntime.getContext(), batchID)) {
                continue;
            }

            List<HiCloudSdkTransListCustModel> custModels =
                    HiCloudSdkTransListCustDb.queryByBatchID(McsRuntime.getContext(), batchID);
            // The batch is marked before sending, so a pass that runs before the reply arrives
            // skips it.
            if (!curReportBatchIDs.offer(batchID)) {
                Logger.w(TAG, "transTask, autoReportEvent, curReportBatchIDs.offer failed, batchID = " + batchID);
            }
            newEvent(custModels);
        }
    }

    /**
     * 任务添加/恢复时的业务处理；该方法会更新db
     * @param restoreNodes
     * @param autoBackup
     */
    public static void doBakTaskAdded(McsTransNode[] restoreNodes, boolean autoBackup) {
        if (restoreNodes == null || restoreNodes.length <= 0) {
            return;
        }

        for (int i = 0; i < restoreNodes.length; i++) {
            // Nodes without a batch ID get no row, so they never appear in a batch report.
            if (restoreNodes[i].batchID == null) {
                continue;
            }
            HiCloudSdkTransListCustModel custModel = genBakCustModel(restoreNodes[i]);
            // autoFlag is 1 when the batch comes from automatic backup and 0 otherwise.
            custModel.autoFlag = autoBackup ? 1 : 0;
            HiCloudSdkTransListCustDb.insertOrUpdate(McsRuntime.getContext(), custModel);
        }
    }

    /**
     * 任务添加时的业务处理；该方法会更新db
     * @param fileNodes
     * @param space
     * @param transNodeLst
     * @param extInfo
     */
    public static void doFileTaskAdded(McsFileNode[] fileNodes, String space, McsTransNode[] transNodeLst, String extInfo) {
        if (transNodeLst == null || transNodeLst.length <= 0) {
            return;
        }

        // fileNodes is read at the same index as transNodeLst, so the two arrays pair by position
        // and fileNodes must be at least as long.
        for (int i = 0; i < transNodeLst.length; i++) {
            if (transNodeLst[i].batchID == null) {
                continue;
            }

            HiCloudSdkTransListCustModel custModel = genFileCustModel(transNodeLst[i], fileNodes[i], space, extInfo);
            HiCloudSdkTransListCustDb.insertOrUpdate(McsRuntime.getContext(), custModel);
        }
    }

    /**
     * 任务删除时的业务处理；该方法会更新db
     * @param transIDs
     */
    public static void doTasksDelete(String[] transIDs) {
        if (CommonUtil.isStrArrayNullOrEmpty(transIDs)) {
            return;
        }

        // Only the custom rows go here; whether a batch is then reported depends on the transfer
        // list table, which autoReportEvent checks.
        for (String transID : transIDs) {
            HiCloudSdkTransListCustDb.deleteByTransID(McsRuntime.getContext(), transID);
        }

        // 任务删除成功后，上报批次
        autoReportEvent();
    }

    /**
     * 构造cltCust对象
     * @param transNode
     * @return
     */
    private static HiCloudSdkTransListCustModel genBakCustModel(McsTransNode transNode) {
        // Backup and restore tasks have no name, file type or space here, so these are set to
        // empty strings, contentID comes from the node's file and extInfo is left unset.
        HiCloudSdkTransListCustModel custModel = new HiCloudSdkTransListCustModel();

        custModel.transID = transNode.id;
        custModel.batchID = transNode.batchID;
        custModel.contentID = transNode.file.id;
        custModel.contentName = "";
        custModel.contentType = "";
        custModel.mode = TransBeanUtil.convertTransMode2Int(transNode.mode);
        custModel.type = TransBeanUtil.convertTransType2Int(transNode.type);
        custModel.space = "";

        return custModel;
    }

    /**
     * 构造cltCust对象
     * @param transNode
     * @param fileNode
     * @param space
     * @param extInfo
     * @return
     */
    private static HiCloudSdkTransListCustModel genFileCustModel(
            McsTransNode transNode, McsFileNode fileNode, String space, String extInfo) {
        // Unlike the backup model, this one takes its name and type from the file node and its
        // space and extInfo from the caller; contentType is the converted file type written as a
        // decimal string.
        HiCloudSdkTransListCustModel custModel = new HiCloudSdkTransListCustModel();

        custModel.transID = transNode.id;
        custModel.batchID = transNode.batchID;
        custModel.contentID = fileNode.id;
        custModel.contentName = fileNode.name;
        custModel.contentType = String.valueOf(FileNodeUtil.covertFileType(fileNode.type));
        custModel.mode = TransBeanUtil.convertTransMode2Int(transNode.mode);
        custModel.type= TransBeanUtil.convertTransType2Int(transNode.type);
        custModel.space = space;
        custModel.extInfo = extInfo;

        return custModel;
    }

    /**
     * 上报事件
     * @param custModels
     */
    private static void newEvent(List<HiCloudSdkTransListCustModel> custModels) {
        // Nothing is sent for an empty list, so no callback follows.
        if (custModels == null || custModels.isEmpty()) {
            return;
        }

        // Batch-level fields (batch ID, event type, extInfo and space) are taken from the first
        // row only.
        HiCloudSdkTransListCustModel custModel = custModels.get(0);

        Logger.d(TAG, "transTask, newEvent, custModel: batchID ="
                + custModel.batchID + ", type = " + custModel.type);

        // The batch ID becomes the callback tag, which NewEventCallback casts back to String; one
        // shared callback instance serves every batch.
        NewEvent newEvent = new NewEvent(custModel.batchID, newEventCallback);

        NewEventReq newEventReq = new NewEventReq();

        newEventReq.account = McsConfig.get("user_account");
        newEventReq.eventType = CustTransUtil.getEventType(custModel);
        // This is the full row count, not the listed count: 25 rows give objectNum 25 but only 10
        // <obj> entries.
        newEventReq.objectNum = custModels.size();
        newEventReq.extInfo = custModel.extInfo;
        newEventReq.space = custModel.space;

        StringBuilder subObjs = new StringBuilder();
        String errCode = "1"; // 固定为1

        for (int i = 0, size = Math.min(custModels.size(), MAX_REPORT_NUM); i < size; i++) {
            HiCloudSdkTransListCustModel model = custModels.get(i);

            // Null fields become empty strings so that every entry keeps its six '|'-separated
            // fields.
            String contentName = (model.contentName == null) ? "" : model.contentName;
            String contentID = (model.contentID == null) ? "" : model.contentID;
            String objPath = "";

            // The path is built only when both parts are present; space "photos" with contentID
            // "123" gives "photos/123".
            if (model.space != null && model.contentID != null) {
                objPath = model.space + "/" + model.contentID;
            }

            String contentType = (model.contentType == null) ? "" : model.contentType;
            // The time is taken as each entry is built, not from the task, as 14 digits: year,
            // month, day, 24-hour hour, minute and second.
            String reportTime = (DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis())).toString();

            // Entries are appended with no separator between them, each in the order name, error
            // code, content ID, path, type, time.
            subObjs.append(String.format("<obj>%1$s|%2$s|%3$s|%4$s|%5$s|%6$s</obj>",
                            contentName, errCode, contentID, objPath, contentType, reportTime));
        }

        newEventReq.subObjects = subObjs.toString();

        newEvent.input = newEventReq;
        // The result arrives through newEventCallback with the batch ID as its tag.
        newEvent.send();
    }

    /**
     * 事件上报结果回调
     */
    private static McsResponse newEventCallback = new NewEventCallback();
}
