/*
 * Forwards the answers of the refresh requests that PutFile starts after an upload to the owner's
 * handlers, first copying the request's result into the owner so its callback reports that
 * outcome. GetFileInfo goes to processGetFileInfoResp, ListDir to processListDirResp, and other
 * requests are ignored.
 */
package com.huawei.mcs.cloud.trans.operation;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.file.operation.GetFileInfo;
import com.huawei.mcs.cloud.file.operation.ListDir;

class PutFileListener implements McsFileListener {
    final PutFile owner;

    PutFileListener(PutFile owner) {
        this.owner = owner;
    }

    @Override
    public int onMcsFileEvent(Object invoker, McsOperation req, McsEvent event, McsParam p, McsFileNode[] file) {
        owner.result = ((McsBaseOperation) req).result;

        if (req instanceof GetFileInfo) {
            owner.processGetFileInfoResp(invoker, event, p);
        } else if (req instanceof ListDir) {
            owner.processListDirResp(invoker, event, p);
        }

        return 0;
    }

}
