/*
 * Holds the system folder list in a static field and writes a copy of it to the folder cache
 * database. The in-memory list is replaced on every set, even when no context is available for the
 * database write.
 */
package com.huawei.mcs.cloud.file.base;

import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class FileSysManager {

    private static final String TAG = "FileSysManager";
    // 基本属性
    private static List<McsFileNode> mSysFileNodeList;

    /**
     * Returns the stored list itself, not a copy; it is null until setSysFileNodeList has run.
     */
    public static List<McsFileNode> getSysFileNodeList() {
        return mSysFileNodeList;
    }

    public static void setSysFileNodeList(List<McsFileNode> fileList) {
        // The caller's list is copied, so later changes to it do not reach this one; a null
        // argument throws NullPointerException.
        mSysFileNodeList = new ArrayList<McsFileNode>();
        mSysFileNodeList.addAll(fileList);
        
        //将系统目录信息保持到关系数据库中
        if(McsRuntime.getContext() == null){
            Logger.e(TAG, "setSysFileNodeList, mContext is null");
            return;
        }
        // Runs only when a context exists; the in-memory list is already replaced by then.
        CacheDbUtil.initDefaultFolderData(McsRuntime.getContext(), mSysFileNodeList);
    }
}
