/*
 * Tracks one upload or download: where it goes, how far it has got and how it ended. Ordering,
 * equality and hashing all use only the order field, so nodes sort by it and two nodes with the
 * same order count as equal whatever their other fields.
 */
package com.huawei.mcs.api.trans;

import com.huawei.mcs.api.base.McsResult;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.file.McsFileNode.Type;

import java.util.Map;

public class McsTransNode implements Comparable<McsTransNode> {

    @Override
    public int compareTo(McsTransNode another) {
        // Compares with < and == rather than subtracting, since the difference of two longs could
        // overflow and flip the sign.
        if (this.order < another.order)
            return -1;

        if (this.order == another.order) {
            return 0;
        }
        return 1;
    }

    public long order;
    public String id;
    public long completeSize;
    public String url;
    public String localPath;

    public McsFileNode file;

    public McsTransNode.Type type;
    public McsStatus status;
    public boolean isSuccess;
    public McsResult result;
    public int speed;
    public int percent;
    public String param;

    public String uploadID; // backup上传场景使用
    public String batchID; // 短信相册等Backup上传场景批量复用batchID
    public McsFileNode.Type mode;

    // Additional fields, exclude in hashcode and compareTo
    public Map<String, String> fields;

    @Override
    public boolean equals(Object obj) {
        if (obj == null || (obj instanceof McsTransNode == false)) {
            return false;
        }
        return compareTo((McsTransNode) obj) == 0;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, as Long.hashCode does; for order 0x100000002
        // this gives 1 ^ 2 = 3, and equal orders always hash alike.
        return (int) (order ^ (order >>> 32));
    }

    @Override
    public String toString() {
        return "TransNode [id=" + id + ", completeSize=" + completeSize + ", url=" + url + ", localPath=" + localPath
                + ", type=" + type + ", file=" + file + ", status=" + status + ", isSuccess=" + isSuccess
                + ", uploadID=" + uploadID + ", batchID=" + batchID + ", speed=" + speed + ", percent=" + percent
                + ", mode=" + mode + ", param=" + param + ", order=" + order + "]";
    }

    public enum Oper {
        NEW, OVER_WRITE, RESUME, GET_INFO
    }

    public enum Type {
        upload, download, downloadThumbnail, downloadURL, backup, restore, shoot
    }
}
