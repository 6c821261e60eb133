package com.huawei.mcs.api.file;

import java.util.Map;

/**
 * A file or folder of the cloud disk, as the file operations list, create and change it.
 */
public class McsFileNode {

    public boolean isFile;

    public boolean isShared;

    public boolean isFixed;

    public boolean isNeedUpdate;

    public boolean isNeedUpload;

    public boolean isSuccess;

    public long uploadSize;

    public Type type;

    public int dirLevel;

    public long eTag;

    public String name;

    public String suffix;

    public String createTime;

    public String updateTime;

    public long size;

    public String digest;

    public String remotePath;

    public String oldName;

    public String oldRemotePath;

    public String localPath;

    public String parentPath;

    public String thumbnailURL;

    public String localThumbPath;

    public String bigThumbURL;

    public String localBigThumbPath;

    public long version;

    public String id;

    /** 对应服务端的数据结构中的catalogID */
    public String parentID;

    public String fullPathInID;

    public String shareParentID;

    public Map<String, String> fields;

    public ShareType shareType;

    @Override
    public String toString() {
        return "McsFileNode [type=" + type + ", name=" + name + ", id=" + id + ", isFile=" + isFile + "]";
    }

    public enum Oper {
        create, download, overwrite
    }

    /** 文件夹的排序规则 */
    public enum Order {
        name, name_revers, createdate, createdate_revers, updatedate, updatedate_revers
    }

    public enum ShareType {
        outlink, p2pshare, both
    }

    public enum SyncType {
        noSync, autoSync, forceSync
    }

    public enum ThumbType {
        bigThumb, middleThumb, smallThumb
    }

    public enum Type {
        photo, audio, video, document, application, all, searchByName, searchByExt
    }
}
