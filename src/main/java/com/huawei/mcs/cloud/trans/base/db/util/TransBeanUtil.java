/*
 * Maps transfer nodes to HiCloudSdkTransList rows and back. Four pairs of switch methods turn enum
 * values into the stored ints and back again, each with a default so that null or unknown values
 * never fail. A round trip loses some detail: sending becomes running, unknown types become
 * upload, and the times the model holds are never set from a node. convertModel2TransNode also
 * rebuilds the file node and works out percent from the stored sizes.
 */
package com.huawei.mcs.cloud.trans.base.db.util;

import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.cloud.trans.base.constant.TransConstant$ContentType;
import com.huawei.mcs.cloud.trans.base.constant.TransConstant$TransState;
import com.huawei.mcs.cloud.trans.base.constant.TransConstant$TransType;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkTransListModel;

/**
 * Converts transfer nodes to rows of HiCloudSdkTransList and back; types, modes and states are
 * stored as the TransConstant numbers.
 */
public final class TransBeanUtil {

    /**
     * No instances are made, since every member is static.
     */
    private TransBeanUtil() {
    }

    /**
     * null and any type not listed give UPLOAD, so upload and unknown types are stored alike.
     */
    public static int convertTransType2Int(McsTransNode.Type type) {
        if (type == null) {
            return TransConstant$TransType.UPLOAD;
        }
        switch (type) {
            case download:
                return TransConstant$TransType.DOWNLOAD;
            case downloadURL:
                return TransConstant$TransType.DOWNLOAD_URL;
            case downloadThumbnail:
                return TransConstant$TransType.DOWNLOAD_THUMBNAIL;
            case backup:
                return TransConstant$TransType.BACKUP;
            case restore:
                return TransConstant$TransType.RESTORE;
            case shoot:
                return TransConstant$TransType.SHOOT;
            default:
                return TransConstant$TransType.UPLOAD;
        }
    }

    /**
     * Any int not listed, UPLOAD included, reads back as upload, so a stored value outside these
     * constants never fails.
     */
    public static McsTransNode.Type convertInt2TransType(int type) {
        switch (type) {
            case TransConstant$TransType.DOWNLOAD:
                return McsTransNode.Type.download;
            case TransConstant$TransType.DOWNLOAD_URL:
                return McsTransNode.Type.downloadURL;
            case TransConstant$TransType.DOWNLOAD_THUMBNAIL:
                return McsTransNode.Type.downloadThumbnail;
            case TransConstant$TransType.BACKUP:
                return McsTransNode.Type.backup;
            case TransConstant$TransType.RESTORE:
                return McsTransNode.Type.restore;
            case TransConstant$TransType.SHOOT:
                return McsTransNode.Type.shoot;
            default:
                return McsTransNode.Type.upload;
        }
    }

    /**
     * The content type a transfer's mode stands for; no mode counts as all.
     */
    public static int convertTransMode2Int(McsFileNode.Type mode) {
        // Anything not listed below falls to ALL as well.
        if (mode == null) {
            return TransConstant$ContentType.ALL;
        }
        switch (mode) {
            case photo:
                return TransConstant$ContentType.PHOTO;
            case audio:
                return TransConstant$ContentType.AUDIO;
            case video:
                return TransConstant$ContentType.VIDEO;
            case document:
                return TransConstant$ContentType.DOCUMENT;
            case application:
                return TransConstant$ContentType.APPLICATION;
            default:
                return TransConstant$ContentType.ALL;
        }
    }

    /**
     * Inverse of convertTransMode2Int. An int outside the five listed gives all.
     */
    public static McsFileNode.Type convertInt2TransMode(int mode) {
        switch (mode) {
            case TransConstant$ContentType.PHOTO:
                return McsFileNode.Type.photo;
            case TransConstant$ContentType.AUDIO:
                return McsFileNode.Type.audio;
            case TransConstant$ContentType.VIDEO:
                return McsFileNode.Type.video;
            case TransConstant$ContentType.DOCUMENT:
                return McsFileNode.Type.document;
            case TransConstant$ContentType.APPLICATION:
                return McsFileNode.Type.application;
            default:
                return McsFileNode.Type.all;
        }
    }

    /**
     * running and sending both store as SENDING. null or any status not listed, waitting among
     * them, stores as WAIT.
     */
    public static int convertStatus2State(McsStatus status) {
        if (status == null) {
            return TransConstant$TransState.WAIT;
        }
        switch (status) {
            case paused:
                return TransConstant$TransState.PAUSE;
            case running:
            case sending:
                return TransConstant$TransState.SENDING;
            case succeed:
                return TransConstant$TransState.SUCCESS;
            case failed:
                return TransConstant$TransState.ERROR;
            case pendding:
                return TransConstant$TransState.PENDDING;
            case canceled:
                return TransConstant$TransState.CANCEL_ERROR;
            default:
                return TransConstant$TransState.WAIT;
        }
    }

    /**
     * SENDING always reads back as running. Unknown states give waitting.
     */
    public static McsStatus convertState2Status(int state) {
        switch (state) {
            case TransConstant$TransState.PAUSE:
                return McsStatus.paused;
            case TransConstant$TransState.SENDING:
                return McsStatus.running;
            case TransConstant$TransState.SUCCESS:
                return McsStatus.succeed;
            case TransConstant$TransState.ERROR:
                return McsStatus.failed;
            case TransConstant$TransState.PENDDING:
                return McsStatus.pendding;
            case TransConstant$TransState.CANCEL_ERROR:
                return McsStatus.canceled;
            default:
                return McsStatus.waitting;
        }
    }

    /**
     * node must not be null. createTime, clearTime, urlExpireTime, pauseTime, resumeTime and
     * finishTime stay null. With no file node, every file column keeps its default.
     */
    public static HiCloudSdkTransListModel convertTransNode2Model(McsTransNode node) {
        HiCloudSdkTransListModel model = new HiCloudSdkTransListModel();
        model.transID = node.id;
        model.batchID = node.batchID;
        model.type = convertTransType2Int(node.type);
        model.mode = convertTransMode2Int(node.mode);
        model.state = convertStatus2State(node.status);
        model.remoteURL = node.url;
        model.localPath = node.localPath;
        model.transSize = node.completeSize;
        model.queneOrder = (int) node.order;
        model.param = node.param;
        model.taskID = node.uploadID;
        McsFileNode file = node.file;
        if (file != null) {
            model.contentID = file.id;
            model.parentCatalogID = file.parentID;
            model.contentName = file.name;
            model.contentSuffix = file.suffix;
            model.remotePath = file.remotePath;
            model.size = file.size;
            // eTag and version are kept as text, and parseLong reads them back.
            model.etag = String.valueOf(file.eTag);
            model.fileVersion = String.valueOf(file.version);
            model.digest = file.digest;
            model.localThumbPath = file.localThumbPath;
            model.fullPathInID = file.fullPathInID;
            model.shareParentID = file.shareParentID;
        }
        return model;
    }

    /**
     * Always attaches a file node marked as a file, even when the row holds no content data.
     */
    public static McsTransNode convertModel2TransNode(HiCloudSdkTransListModel model) {
        McsTransNode node = new McsTransNode();
        node.id = model.transID;
        node.batchID = model.batchID;
        node.type = convertInt2TransType(model.type);
        node.mode = convertInt2TransMode(model.mode);
        node.status = convertState2Status(model.state);
        node.url = model.remoteURL;
        node.localPath = model.localPath;
        node.completeSize = model.transSize;
        node.order = model.queneOrder;
        node.param = model.param;
        node.uploadID = model.taskID;
        McsFileNode file = new McsFileNode();
        file.isFile = true;
        file.id = model.contentID;
        file.parentID = model.parentCatalogID;
        file.name = model.contentName;
        file.suffix = model.contentSuffix;
        file.remotePath = model.remotePath;
        file.size = model.size;
        file.eTag = parseLong(model.etag);
        file.version = parseLong(model.fileVersion);
        file.digest = model.digest;
        file.localThumbPath = model.localThumbPath;
        file.fullPathInID = model.fullPathInID;
        file.shareParentID = model.shareParentID;
        node.file = file;
        // Skipping size 0 avoids division by zero and leaves percent at its default. The division
        // truncates: completeSize 512 of size 2048 gives 25, and 1 of 3 gives 33.
        if (node.file.size > 0) {
            node.percent = (int) (node.completeSize * 100 / node.file.size);
        }
        return node;
    }

    /**
     * null, or text that is not a decimal long such as "abc", gives 0; "42" gives 42.
     */
    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
