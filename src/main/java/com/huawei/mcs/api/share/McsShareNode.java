/*
 * Describes one share as public fields, including the files it covers and nested child shares,
 * with enums for list order and share kind.
 */
package com.huawei.mcs.api.share;

import com.huawei.mcs.api.file.McsFileNode;

import java.util.Map;

public class McsShareNode {
    public McsShareNode.Order order;

    public String id; // 同level级别的嵌套父级ID

    public McsShareNode.Type type;

    public String thumbUrl; // 缩略图Url

    public String url; // 内容html

    public String createTime;

    public String updateTime;

    public String desc; // 描述内容

    public int downloads; // 下载数量

    public Map<String, String> fields;

    // 仅用于创建共享、取消共享等情况
    public Boolean isSuccess;

    /**
     * Holds the shared files; subShares nests further McsShareNode entries, so the structure can
     * form a tree.
     */
    public McsFileNode[] file;
    public McsShareNode[] subShares;

    public enum Order {
        createTime, createTime_Reverse, UpdateTime, UpdateTime_Reverse, Downloads, Downloads_Reverse
    }

    public enum Type {
        sharedFile, sharedFolder, sharedGroup
    }
}
