/*
 * Resolves preset folder paths to catalog ids before a file operation continues, fetching and
 * storing any id the local preset table lacks. Callers pass a list of paths to the public
 * saveFolderPreset. Paths are handled one at a time from the head of allRemotePath, either at once
 * or after a MultiGetCatalogFileInfos response arrives in mcsCallback. setNextPath then advances
 * the queue and calls the listener once it is empty. curRemotePath holds the path of the lookup in
 * flight, so only one lookup runs at a time.
 */
package com.huawei.mcs.cloud.file.operation;

import android.text.TextUtils;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.file.base.db.HiCloudSdkFolderPresetTableDb;
import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos.MultiGetCatalogInfosReq;
import com.huawei.mcs.cloud.file.request.MultiGetCatalogFileInfos;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One shared instance serves every caller. The path queue is shared, and mListener notifies every
 * caller still waiting on the queue.
 */
public class SetFolderPreset implements McsResponse {
    private static final String TAG = "SetFolderPreset";
    private static SetFolderPreset instance = null;
    private static String idndCatalogID = "00019700101000000001";
    /**
     * Pending paths. The head is the path being processed and is removed only after it finishes,
     * so a non-empty list means a batch is still running.
     */
    private List<String> allRemotePath = new ArrayList();
    private String curRemotePath;
    private SetFolderPresetListener mListener;
    private MultiGetCatalogFileInfos multiGetCatalogFileInfos;

    public interface SetFolderPresetListener {
        void setPresetSuccess();
    }

    private SetFolderPreset() {
    }

    public static synchronized SetFolderPreset getInstance() {
        SetFolderPreset setFolderPreset;
        synchronized (SetFolderPreset.class) {
            if (instance == null) {
                instance = new SetFolderPreset();
            }
            setFolderPreset = instance;
        }
        return setFolderPreset;
    }

    /**
     * An empty path becomes the fixed catalog id followed by "/". Only paths that do not start
     * with "/" and do end with "/" are checked. Their trailing slash is stripped, for example "X/"
     * becomes "X", and the result is looked up only if the configured preset id string contains
     * it. A request is sent only when the table has no catalog id for that path. Every other case
     * moves straight on to the next path.
     */
    private void saveFolderPreset(String path) {
        MultiGetCatalogInfosReq multiReq;
        String catalogId;
        Logger.d(TAG, "begin saveFolderPreset() path = " + path);
        this.curRemotePath = path;
        if ("".equals(this.curRemotePath)) {
            this.curRemotePath = idndCatalogID + "/";
        }
        if (!this.curRemotePath.startsWith("/") && this.curRemotePath.endsWith("/")) {
            this.curRemotePath = this.curRemotePath.substring(0, this.curRemotePath.length() - 1);
            if (!TextUtils.isEmpty(McsConfig.get("hiCloud_Folder_Preset_ID")) && McsConfig.get("hiCloud_Folder_Preset_ID").contains(this.curRemotePath)) {
                Logger.d(TAG, "in McsConfig.HICLOUD_FOLDER_PRESET_ID");
                catalogId = HiCloudSdkFolderPresetTableDb.queryCatalogIdByPresetId(McsRuntime.getContext(), this.curRemotePath);
                Logger.d(TAG, "queryCatalogIdByPresetId from db, catalogId = " + catalogId);
                if (TextUtils.isEmpty(catalogId)) {
                    Logger.d(TAG, "TextUtils.isEmpty(catalogId) curRemotePath = " + this.curRemotePath);
                    multiReq = new MultiGetCatalogInfosReq();
                    multiReq.account = McsConfig.get("user_account");
                    multiReq.ctlgIDList = new String[]{this.curRemotePath};
                    multiReq.fileIDList = new String[0];
                    this.multiGetCatalogFileInfos = new MultiGetCatalogFileInfos(this, this);
                    this.multiGetCatalogFileInfos.input = multiReq;
                    this.multiGetCatalogFileInfos.send();
                    return;
                }
            }
        }
        setNextPath();
    }

    /**
     * Drops the finished head and processes the next path. When the queue is empty, including when
     * it was already empty on entry, the current listener is notified. Paths that need no request
     * are handled by recursion through saveFolderPreset.
     */
    private void setNextPath() {
        if (this.allRemotePath.size() > 0) {
            this.allRemotePath.remove(0);
            if (this.allRemotePath.size() != 0) {
                saveFolderPreset(this.allRemotePath.get(0));
                return;
            }
        }
        this.mListener.setPresetSuccess();
    }

    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        Logger.d(TAG, "SetFolderPreset mcsCallback event:" + event);
        // The first returned catalog is stored under the stripped path, and only on success.
        // Errors or an empty list still advance the queue, so waiting callers are always notified.
        if (event == McsEvent.success && request == this.multiGetCatalogFileInfos) {
            CatalogInfo[] infos = this.multiGetCatalogFileInfos.output.multiGetCatalogInfosRes.catalogInfoList;
            if (infos != null && infos.length > 0) {
                Logger.d(TAG, "infos.length = " + infos.length + ", infos[0] = " + infos[0].catalogID);
                HiCloudSdkFolderPresetTableDb.insertFolderPreset(McsRuntime.getContext(), infos[0], this.curRemotePath);
            }
        }
        setNextPath();
        return 0;
    }

    public void saveFolderPreset(String[] pathList, SetFolderPresetListener callback) {
        if (!this.allRemotePath.isEmpty()) {
            // A batch is still running: queue the paths and notify both listeners when it drains.
            final SetFolderPresetListener previous = this.mListener;
            final SetFolderPresetListener next = callback;
            this.mListener = new SetFolderPresetListener() {
                public void setPresetSuccess() {
                    // The earlier listener fires first, then the new one. Repeated calls nest
                    // these wrappers, so each listener fires once, in call order.
                    previous.setPresetSuccess();
                    next.setPresetSuccess();
                }
            };
            if (pathList != null) {
                this.allRemotePath.addAll(Arrays.asList(pathList));
            }
            return;
        }
        // With no batch running, the listener is replaced. A null or empty list notifies it at
        // once without touching the queue.
        this.mListener = callback;
        if (pathList == null || pathList.length <= 0) {
            setNextPath();
            return;
        }
        for (String path : Arrays.asList(pathList)) {
            this.allRemotePath.add(path);
        }
        saveFolderPreset(this.allRemotePath.get(0));
    }
}
