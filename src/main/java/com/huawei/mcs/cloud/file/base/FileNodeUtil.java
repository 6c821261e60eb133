/*
 * Turns catalog and content records from the server into McsFileNode objects and maps node types
 * and sort orders to integer codes. The catalog tree walk looks up a cached remote path in the
 * folder cache database for each folder node it adds.
 */
package com.huawei.mcs.cloud.file.base;

import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.cloud.file.base.db.FolderViewFolderCacheTableDb;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFolderCacheModel;
import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.mcs.cloud.file.data.CatalogNode;
import com.huawei.mcs.cloud.file.data.ContentInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileNodeUtil {

    /**
     * A null array gives an empty list; each catalog becomes a folder node with isFile false and
     * no parentID.
     */
    public static ArrayList<McsFileNode> parseCatalogInfoList2FileNode(CatalogInfo[] catalogInfoList) {
        ArrayList<McsFileNode> fileNodeList = new ArrayList<McsFileNode>();
        if (catalogInfoList != null) {
            for (CatalogInfo catalogInfo : catalogInfoList) {
                McsFileNode fileNode = new McsFileNode();
                fileNode.createTime = catalogInfo.createTime;
                fileNode.eTag = catalogInfo.dirEtag;
                fileNode.isFile = false;
                fileNode.id = catalogInfo.catalogID;
                fileNode.name = catalogInfo.catalogName;
                fileNode.updateTime = catalogInfo.updateTime;
                fileNodeList.add(fileNode);
            }
        }
        return fileNodeList;
    }

    /**
     * Flattens the tree depth first into fileNodeList, which is also returned; each node comes
     * before its children, and the children take its id as parentID. A node whose id equals
     * parentId is skipped, but its children are still walked: with parentId "A" and [A{children
     * [B]}], A is skipped and B is added with parentID "A". parentId must be non-null.
     */
    public static List<McsFileNode> parseCatalogNodeList2FileNode(CatalogNode[] catalogNodeList,
            List<McsFileNode> fileNodeList, String parentId) {
        if (catalogNodeList != null) {
            for (CatalogNode catalogNode : catalogNodeList) {
                if(!parentId.equals(catalogNode.catalogID)){
                    McsFileNode fileNode = new McsFileNode();
                    fileNode.eTag = catalogNode.dirEtag;
                    fileNode.isFile = false;
                    fileNode.id = catalogNode.catalogID;
                    fileNode.name = catalogNode.catalogName;
                    fileNode.parentID = parentId;
                    // Looks up the parent's cached folder once per child; for example, "/root/"
                    // plus "docs" gives "/root/docs/". remotePath stays unset when the parent is
                    // not cached.
                    FolderViewFolderCacheModel folderDBModel = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(), parentId);
                    if(folderDBModel != null){
                        fileNode.remotePath = folderDBModel.remoteFullpath + catalogNode.catalogName + "/";
                    }
                    fileNodeList.add(fileNode);
                }
                if (catalogNode.childNodeList != null) {
                    parseCatalogNodeList2FileNode(catalogNode.childNodeList, fileNodeList, catalogNode.catalogID);
                }
            }
        }
        return fileNodeList;
    }

    /**
     * Array overload: a null array gives an empty list, and parentID is not filled in.
     */
    public static ArrayList<McsFileNode> parseContentInfoList2FileNode(ContentInfo[] contentInfoList) {
        ArrayList<McsFileNode> fileNodeList = new ArrayList<McsFileNode>();
        if (contentInfoList != null) {
            for (ContentInfo contentInfo : contentInfoList) {
                McsFileNode fileNode = new McsFileNode();
                fileNode.createTime = contentInfo.uploadTime;
                fileNode.digest = contentInfo.digest;
                fileNode.eTag = contentInfo.fileEtag;
                fileNode.isFile = true;
                fileNode.id = contentInfo.contentID;
                fileNode.name = contentInfo.contentName;
                fileNode.size = contentInfo.contentSize;
                fileNode.suffix = contentInfo.contentSuffix;
                fileNode.thumbnailURL = contentInfo.thumbnailURL;
                fileNode.bigThumbURL = contentInfo.bigthumbnailURL;
                fileNode.type = covertType(contentInfo.contentType);
                fileNode.updateTime = contentInfo.updateTime;
                fileNode.version = contentInfo.fileVersion;
                fileNodeList.add(fileNode);
            }
        }
        return fileNodeList;
    }

    /**
     * The list must be non-null. Both branches build the same node; userConf also attaches a
     * fields map with the three present URLs.
     */
    public static ArrayList<McsFileNode> parseContentInfoList2FileNode(List<ContentInfo> contentInfoList, boolean userConf) {
        ArrayList<McsFileNode> fileNodeList = new ArrayList<McsFileNode>();
        if (userConf) {
            for (ContentInfo contentInfo : contentInfoList) {
                McsFileNode fileNode = new McsFileNode();
                fileNode.createTime = contentInfo.uploadTime;
                fileNode.digest = contentInfo.digest;
                fileNode.eTag = contentInfo.fileEtag;
                fileNode.isFile = true;
                fileNode.id = contentInfo.contentID;
                fileNode.name = contentInfo.contentName;
                fileNode.parentID = contentInfo.parentCatalogId;
                fileNode.size = contentInfo.contentSize;
                fileNode.suffix = contentInfo.contentSuffix;
                fileNode.thumbnailURL = contentInfo.thumbnailURL;
                fileNode.bigThumbURL = contentInfo.bigthumbnailURL;
                fileNode.type = covertType(contentInfo.contentType);
                fileNode.updateTime = contentInfo.updateTime;
                fileNode.version = contentInfo.fileVersion;
                fileNodeList.add(fileNode);
                
                // A new map is made for each node; a null presentURL value is stored as null.
                HashMap<String, String> fields = new HashMap<String, String>();
                fields.put("presentURL", contentInfo.presentURL);
                fields.put("presentLURL", contentInfo.presentLURL);
                fields.put("presentHURL", contentInfo.presentHURL);
                fileNode.fields = fields;
            }
        } else {
            for (ContentInfo contentInfo : contentInfoList) {
                McsFileNode fileNode = new McsFileNode();
                fileNode.createTime = contentInfo.uploadTime;
                fileNode.digest = contentInfo.digest;
                fileNode.eTag = contentInfo.fileEtag;
                fileNode.isFile = true;
                fileNode.id = contentInfo.contentID;
                fileNode.name = contentInfo.contentName;
                fileNode.parentID = contentInfo.parentCatalogId;
                fileNode.size = contentInfo.contentSize;
                fileNode.suffix = contentInfo.contentSuffix;
                fileNode.thumbnailURL = contentInfo.thumbnailURL;
                fileNode.bigThumbURL = contentInfo.bigthumbnailURL;
                fileNode.type = covertType(contentInfo.contentType);
                fileNode.updateTime = contentInfo.updateTime;
                fileNode.version = contentInfo.fileVersion;
                fileNodeList.add(fileNode);
            }
        }
        return fileNodeList;
    }
    
    /**
     * Codes 1, 2 and 3 map to photo, audio and video; every other code, including 0 and 99, maps
     * to document.
     */
    public static McsFileNode.Type covertType(int contentType){
        switch (contentType) {
        case 1: //图片
            return McsFileNode.Type.photo;
        case 2: //音频
            return McsFileNode.Type.audio;
        case 3: //视频
            return McsFileNode.Type.video;
        default: //其他
            return McsFileNode.Type.document;

        }
    }
    
    /**
     * 类型转化
     */
    public static int covertFileType(McsFileNode.Type fileType) {
        // Returns -1 for null or an unmapped type; document gives 99 and searchByExt gives 0, so
        // covertType(99) turns it back into document.
        int type = -1;
        if (null != fileType) {
            switch (fileType) {
            case photo: //图片
                type = 1;
                break;
            case audio: //音频
                type = 2;
                break;
            case video: //视频
                type = 3;
                break;
            case document://文档
                type = 99;
                break;
            case searchByExt: //按后缀名检索
                type = 0;
                break;
            default: //其他
                break;
            }
        }
        return type;
    }
    /**
     * 类型转化
     */
    public static int covertSortType(McsFileNode.Order order) {
        // Defaults to 1 for null or other orders such as name; both create orders give 4 and both
        // update orders give 0.
        int type = 1; 
        if (null != order) {
            switch (order) {
            case createdate_revers:
            case createdate:
                type = 4; //按创建时间排序
                break;
            case updatedate_revers:
            case updatedate:
                type = 0;//按更新时间排序
                break;
            default:
                break;
            }
        }
        return type;
    }
    /**
     * 类型转化
     */
    public static int covertSortDirection(McsFileNode.Order order) {
        // name, createdate and updatedate give 0; reversed orders and null give 1.
        int type = 1; 
        if (null != order) {
            switch (order) {
            case name:
            case createdate:
            case updatedate:
                type = 0; //升序
                break;
            default:
                type = 1;
                break;
            }
        }
        return type;
    }
    /**
     * 类型转化
     */
    public static int covertSortTypeBySuffix(McsFileNode.Order order) {
        // Both name orders give 1; everything else, including null, gives 0.
        int type = 0; 
        if (null != order) {
            switch (order) {
            case name_revers:
            case name:
                type = 1; //按名称排序
                break;
            default:
                type = 0;
                break;
            }
        }
        return type;
    }
}
