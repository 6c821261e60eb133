/*
 * Methods a collector provides for its report cycle: a due check, assembling a string map, sending
 * that map and updating the stored data.
 */
package com.melteza.statistics.collect;

import java.util.Map;

public interface CollectData {

    /**
     * 更新收集数据
     */
    public void updateData();

    /**
     * 检查是否达到上报时间
     */
    public boolean checkReport();

    /**
     * 上报数据
     *
     * @return
     */
    public boolean reportData(Map<String, String> map);

    /**
     * 组装上报的数据
     *
     * @return
     */
    public Map<String, String> assembleData();
}
