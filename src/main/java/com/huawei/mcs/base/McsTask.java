/*
 * Static append, remove, snapshot and clear calls all share one lock-free queue, so they can be
 * made from any thread without extra locking.
 */
package com.huawei.mcs.base;

import com.huawei.mcs.api.base.McsOperation;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 正在运行的任务的队列
 */
public final class McsTask
{
    private static ConcurrentLinkedQueue<McsOperation> operationList = new ConcurrentLinkedQueue<McsOperation>();

    /**
     * 新加一个任务到队列中
     */
    public static void append(McsOperation oper)
    {
        operationList.add(oper);
    }

    /**
     * 清除所有任务
     */
    public static void clean()
    {
        // Removing inside the loop is allowed because this queue's iterator is weakly consistent;
        // operations appended while the loop runs may survive the clear.
        for (McsOperation oper : operationList)
        {
            operationList.remove(oper);
        }
    }

    /**
     * 查询所有任务列表
     * 
     * @return 正在执行的任务列表
     */
    public static McsOperation[] list()
    {
        // Returns a new array, so later changes to the queue do not alter it.
        return operationList.toArray(new McsOperation[operationList.size()]);
    }

    /**
     * 从队列中删除
     */
    public static void remove(McsOperation oper)
    {
        operationList.remove(oper);
    }
}
