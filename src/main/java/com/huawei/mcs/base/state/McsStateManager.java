/*
 * Decides whether an operation may be applied to a request in its current status. The decision is
 * a fixed table written as a switch.
 */
package com.huawei.mcs.base.state;

import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.constant.Constant;

public class McsStateManager {

    /**
     * Returns true when the operation is allowed; for example, running with pause gives true and
     * running with start gives false. waitting allows everything, unknown statuses give false, and
     * a null status throws NullPointerException when switched on.
     */
    public static boolean matchState(Constant.McsOperation operation, McsStatus curStatus) {
        switch (curStatus) {
            case succeed: // 成功
                return operation != Constant.McsOperation.start
                        && operation != Constant.McsOperation.pause
                        && operation != Constant.McsOperation.cancel
                        && operation != Constant.McsOperation.hungup;
            case running: // 执行中
                return operation != Constant.McsOperation.start
                        && operation != Constant.McsOperation.init;
            case failed: // 失败
            case paused: // 暂停
                return operation != Constant.McsOperation.pause
                        && operation != Constant.McsOperation.hungup;
            case waitting: //等待
                return true;
            case pendding: // 挂起
                return operation != Constant.McsOperation.hungup;
            case canceled: // 取消
                return operation != Constant.McsOperation.pause
                        && operation != Constant.McsOperation.cancel
                        && operation != Constant.McsOperation.hungup;
            default:
                break;
        }
        return false;
    }
}
