/*
 * Holds one cloud file or folder as a plain record of public fields, filled in the constructor by
 * copying each field of an McsFileNode, with type and shareType mapped through
 * McloudFileAdapterEnum into this class's own enums. The nested enums are the values that
 * McloudFileSdk receives for listing order, thumbnail sync and search type, and it converts them
 * back before calling McsApi. No method changes the fields after construction, and callers read
 * and write them directly.
 */
package com.chinamobile.mcloud.api.file;

import com.chinamobile.mcloud.api.file.adapter.McloudFileAdapterEnum;
import com.huawei.mcs.api.file.McsFileNode;

import java.util.Map;

/**
 * 文件节点NODE
 *
 */
public class McloudFileNode {

    /** 是否是文件 **/
    public boolean isFile;

    /** 是否共享文件/文件夹 **/
    public boolean isShared;

    /** 是否有缩略图 **/
    public boolean isFixed;

    /** 指定缩略图是否需要更新（即与服务端的不同步） **/
    public boolean isNeedUpdate;

    /** 此节点需要上传,非服务数据 **/
    public boolean isNeedUpload;

    /** 操作是否成功，非服务端数据 **/
    public boolean isSuccess;

    /** 已经上传的大小（当前文件或批量上传文件的总合），非服务端数据 */
    public long uploadSize;

    /** 文件类型 **/
    public McloudFileNode.Type type;

    /** 文件夹所在层级。0为根目录，1为第一层目录，依次递增。该字段只对文件夹有效 **/
    public int dirLevel;

    /** HTTP ETag 值 **/
    public long eTag;

    /** 文件名称 **/
    public String name;

    /**
     * 文件后缀名 非web提供参数，由framework自行加载
     */
    public String suffix;

    /** 创建时间 **/
    public String createTime;

    /** 修改时间 **/
    public String updateTime;

    /** 文件大小，单位为Bytes **/
    public long size;

    /** 文件的MD5值（不包括该文件夹下的子文件和子文件夹的MD5值）。该字段只对文件夹有效 **/
    public String digest;

    /** 远程路径，包括名称, 可以在InsertItem的path字段填入id用来创建文件 **/
    public String remotePath;

    /** 原名称 **/
    public String oldName;

    /** 原远程路径，包括名称 **/
    public String oldRemotePath;

    /** 本地路径 **/
    public String localPath;

    /** 父路径，不包括名称 **/
    public String parentPath;

    /** 缩略图URL **/
    public String thumbnailURL;

    /** 缩略图路径 **/
    public String localThumbPath;

    /** 中图URL **/
    public String bigThumbURL;

    /** 中图路径 **/
    public String localBigThumbPath;

    /** 版本编号由云端指定 **/
    public long version;

    /** 文件 ID **/
    public String id;

    /** 父ID **/
    public String parentID; // 对应服务端的数据结构中的catalogID

    /** 节点的完整路径加ID **/
    public String fullPathInID;

    /** 分享父节点ID **/
    public String shareParentID;

    /** 预留字段标识 **/
    public Map<String, String> fields;

    /** 文件共享类型 **/
    public McloudFileNode.ShareType shareType;

    /** 由McsFileNode转换文件节点 **/
    public McloudFileNode(McsFileNode node) {
        // A null node leaves every field at its Java default: false for flags, 0 for numbers, and
        // null for strings, enums and the map. Callers must not assume that name or id are set.
        if (node != null) {
            isFile = node.isFile;
            isShared = node.isShared;
            isFixed = node.isFixed;
            isNeedUpdate = node.isNeedUpdate;
            isNeedUpload = node.isNeedUpload;
            isSuccess = node.isSuccess;
            uploadSize = node.uploadSize;
            // Type and share type are the only fields converted rather than assigned, because
            // McsFileNode uses its own enum types for them; every other field is copied as is.
            type = McloudFileAdapterEnum.fileType(node.type);
            dirLevel = node.dirLevel;
            eTag = node.eTag;
            name = node.name;
            suffix = node.suffix;
            createTime = node.createTime;
            updateTime = node.updateTime;
            size = node.size;
            digest = node.digest;
            remotePath = node.remotePath;
            oldName = node.oldName;
            oldRemotePath = node.oldRemotePath;
            localPath = node.localPath;
            parentPath = node.parentPath;
            thumbnailURL = node.thumbnailURL;
            localThumbPath = node.localThumbPath;
            bigThumbURL = node.bigThumbURL;
            localBigThumbPath = node.localBigThumbPath;
            version = node.version;
            id = node.id;
            parentID = node.parentID;
            fullPathInID = node.fullPathInID;
            shareParentID = node.shareParentID;
            // Only the reference is copied, so this map is the same object as the source node's,
            // and a change made through either one is seen by both.
            fields = node.fields;
            shareType = McloudFileAdapterEnum.fileShareType(node.shareType);
        }
    }

    /**
     * Prints only type, name and id, for example FileNode [type=photo, name=a.jpg, id=123],
     * leaving paths, sizes and URLs out of logs.
     */
    @Override
    public String toString() {
        return "FileNode [type=" + type + ", name=" + name + ", id=" + id + "]";
    }
    

    /** 文件操作类型 **/
        public enum Oper {
            create, download, overwrite;
        }

    /** 文件夹的排序规则 **/
        public enum Order {
            /** 按照文件名名称升序排序 **/
            name,
            /** 按照文件名名称逆序排序 **/
            name_revers,
            /** 按照创建时间升序排序 **/
            createdate,
            /** 按照创建时间逆序排序 **/
            createdate_revers,
            /** 按照修改时间升序排序 **/
            updatedate,
            /** 按照修改时间逆序排序 **/
            updatedate_revers;
        }

    /** shareType 文件共享类型 **/
        public enum ShareType {

            /** 外链类型(直接的网页链接) **/
            outlink,
            /** 点对点分享(终端之间直接分享) **/
            p2pshare,
            /** 可共享的节点 **/
            both;
        }

    /** 缩略图同步标识 **/
        public enum SyncType {
            /** 服务端数据和自动同步的缩略图都要 **/
            noSync,
            /** 需要自动同步的缩略图。例如普通列表浏览 **/
            autoSync,
            /** 服务端数据中的缩略图一定要，并且需要同步的。例如我的收藏 **/
            forceSync;
        }

    /** 缩略图类型 **/
        public enum ThumbType {
            bigThumb, // 大图
            middleThumb, // 中图
            smallThumb;// 小图
        }

    /** 文件类型 **/
        public enum Type {
            /**
             * McloudFileSdk.search converts this value through the overload of
             * McloudFileAdapterEnum.fileType that takes this enum, while the constructor uses the
             * overload that returns it.
             */
            photo, audio, video, document, application, all, searchByName, searchByExt;
        }
}
