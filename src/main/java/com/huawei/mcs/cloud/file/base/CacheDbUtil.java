/*
 * Bridges McsFileNode objects and the cached folder and file tables. Private and public converters
 * map nodes to FolderViewFolderCacheModel and FolderViewFileCacheModel rows and back, while the
 * public methods read, page, insert, update and delete those rows through the two table helpers.
 * Server results arrive as ContentInfo, CatalogInfo and CatalogNode values and are written with
 * remote paths built from the parent folder's cached path, so a parent must already be stored for
 * its children's paths to be filled in. Lookups accept a slash-led remote path, a folder ID
 * followed by a slash, or a bare content ID. Per-folder sync tokens and local update times are
 * stored as decimal strings and parsed back into longs.
 */
package com.huawei.mcs.cloud.file.base;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.file.McsFileNode.Order;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.file.base.db.FolderViewFileCacheTableDb;
import com.huawei.mcs.cloud.file.base.db.FolderViewFolderCacheTableDb;
import com.huawei.mcs.cloud.file.base.db.HiCloudSdkFolderPresetTableDb;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFileCacheModel;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFolderCacheModel;
import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.mcs.cloud.file.data.CatalogNode;
import com.huawei.mcs.cloud.file.data.ContentInfo;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static; the only mutable state is idndCatalogID, which is settled once the
 * static initializer has run.
 */
public class CacheDbUtil {
    /**
     * Value of the moved flag on ContentInfo and CatalogInfo that marks an entry as moved; such
     * entries are deleted from the cache instead of being written.
     */
    private static final int MOVE = 1;
    public static final String TAG = "CacheDbUtil";
    /**
     * Value of the tombstoned flag that marks a server-side deletion; matching entries are removed
     * from the cache the same way as moved ones.
     */
    private static final int TOMBSTONED_DELETE = 1;
    /**
     * Stored in sysFlag for fixed folders; convertFolderModelToFileNode turns sysFlag == 1 back
     * into isFixed, so any other sysFlag value reads as not fixed.
     */
    private static final int SYS_CATALOG = 1;
    
    /**
     * Root catalog ID suffix: prefixed with the user_nduid config value it forms the full root ID
     * that the insert and path-update methods compare against to give the root the path "/". An
     * empty remote path is also resolved as this bare ID.
     */
    private static String idndCatalogID = "00019700101000000001";
    
    static {
        // Runs once when the class loads, so the config value must be set before first use; a
        // later config change never reaches idndCatalogID.
        String hiCoudIDnodeCatalogID = McsConfig.get("hiCloud_userroot_id");
        // 为空时沿用默认值
        if (!StringUtil.isNullOrEmpty(hiCoudIDnodeCatalogID)) {
            idndCatalogID = hiCoudIDnodeCatalogID;
        }
    }

    /**
     * Builds a file node from a cached file row; fields not copied here keep whatever
     * McsFileNode's constructor gives them.
     */
    private static McsFileNode convertFileModelToFileNode(FolderViewFileCacheModel model) {
        McsFileNode fileNode = new McsFileNode();
        fileNode.isFile = true;
        fileNode.type = FileNodeUtil.covertType(model.contentType);
        fileNode.name = model.contentName;
        fileNode.createTime = model.uploadTime;
        fileNode.updateTime = model.updateTime;
        fileNode.size = model.contentSize;
        fileNode.digest = model.digest;
        fileNode.remotePath = model.remoteFullpath;
        fileNode.thumbnailURL = model.thumbnailURL;
        // fileVersion is kept as a string in the row; null maps to version 0, and otherwise
        // Long.valueOf parses it, which throws NumberFormatException on non-numeric text.
        if (null == model.fileVersion) {
            fileNode.version = 0;
        } else {
            fileNode.version = Long.valueOf(model.fileVersion);
        }
        fileNode.id = model.contentID;
        fileNode.parentID = model.parentCatalogID;
        return fileNode;
    }

    /**
     * Copies only IDs, name, digest, path, parent and times; size, type, version and etag stay
     * unset. deleteFolderViewFileCache passes these partial models to deleteBatch.
     */
    public static FolderViewFileCacheModel convertFileNodeToFileModel(McsFileNode fileNode) {
        FolderViewFileCacheModel model = new FolderViewFileCacheModel();
        model.contentID = fileNode.id;
        model.contentName = fileNode.name;
        model.digest = fileNode.digest;
        model.remoteFullpath = fileNode.remotePath;
        model.parentCatalogID = fileNode.parentID;
        model.updateTime = fileNode.updateTime;
        model.uploadTime = fileNode.createTime;
        model.thumbnailURL = fileNode.thumbnailURL;
        return model;
    }

    /**
     * Maps a folder node to a folder row; fileNode.name must be non-null because its lowercased
     * form becomes the sort key catalogSort.
     */
    public static FolderViewFolderCacheModel convertFileNodeToFolderModel(McsFileNode fileNode) {
        FolderViewFolderCacheModel model = new FolderViewFolderCacheModel();
        model.catalogID = fileNode.id;
        model.catalogName = fileNode.name;
        model.catalogLevel = fileNode.dirLevel;
        model.catalogSort = fileNode.name.toLowerCase();
        model.catalogType = FileNodeUtil.covertFileType(fileNode.type);
        // The etag is stored in string form, matching how the insert methods store dirEtag, so
        // convertFolderModelToFileNode can compare it as text with dirEtagOld.
        model.dirEtag = String.valueOf(fileNode.eTag);
        model.parentCatalogID = fileNode.parentID;
        model.remoteFullpath = fileNode.remotePath;
        // sysFlag is only assigned for fixed folders; a non-fixed node leaves the model's default
        // value.
        if (fileNode.isFixed) {
            model.sysFlag = SYS_CATALOG;
        }
        model.updateTime = fileNode.updateTime;
        model.createTime = fileNode.createTime;
        return model;
    }

    private static McsFileNode convertFolderModelToFileNode(FolderViewFolderCacheModel model) {
        McsFileNode fileNode = new McsFileNode();
        fileNode.isFile = false;
        fileNode.isFixed = model.sysFlag == SYS_CATALOG;
        // isNeedUpdate reports an etag change at the last write: the insert methods copy the
        // previously cached dirEtag into dirEtagOld, so cached "5" followed by server "7" gives
        // true, while a first insert sets both to the same text and gives false. With a null
        // dirEtag the node keeps its constructed isNeedUpdate.
        if (model.dirEtag != null) {
            fileNode.isNeedUpdate = !model.dirEtag.equals(model.dirEtagOld);
        }
        fileNode.type = FileNodeUtil.covertType(model.catalogType);
        fileNode.dirLevel = model.catalogLevel;
        fileNode.name = model.catalogName;
        fileNode.createTime = model.createTime;
        fileNode.updateTime = model.updateTime;
        fileNode.remotePath = model.remoteFullpath;
        fileNode.id = model.catalogID;
        fileNode.parentID = model.parentCatalogID;
        return fileNode;
    }

    /**
     * Converts each node to a partial file row and removes them all in one deleteBatch call; a
     * null context or list only logs, and an empty list still reaches deleteBatch with no models.
     */
    public static void deleteFolderViewFileCache(List<McsFileNode> contentList) {
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "deleteFolderViewFolderCache, context is null");
        } else if (contentList != null) {
            List<FolderViewFileCacheModel> models = new ArrayList<FolderViewFileCacheModel>();
            for (McsFileNode fileNode : contentList) {
                FolderViewFileCacheModel model = convertFileNodeToFileModel(fileNode);
                models.add(model);
            }
            FolderViewFileCacheTableDb.deleteBatch(McsRuntime.getContext(), models);
        } else {
            Logger.e(TAG, "deleteFolderViewFolderCache, contentList is null");
        }
    }

    /**
     * Same shape as deleteFolderViewFileCache but for folder rows; every node goes through
     * convertFileNodeToFolderModel, so each needs a non-null name.
     */
    public static void deleteFolderViewFolderCache(List<McsFileNode> catalogList) {
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "deleteFolderViewFolderCache, context is null");
        } else if (catalogList != null) {
            List<FolderViewFolderCacheModel> models = new ArrayList<FolderViewFolderCacheModel>();
            for (McsFileNode fileNode : catalogList) {
                FolderViewFolderCacheModel model = convertFileNodeToFolderModel(fileNode);
                models.add(model);
            }
            FolderViewFolderCacheTableDb.deleteBatch(McsRuntime.getContext(), models);
        } else {
            Logger.e(TAG, "deleteFolderViewFolderCache, catalogList is null");
        }
    }

    /**
     * Returns the folder's stored sync token as a long, or 0 when the context, ID, row or token is
     * missing. The token is written as a decimal string by updateSycnToken and the list-based
     * folder insert, and Long.parseLong throws on any non-numeric text.
     */
    public static long getCatalogSycnToken(String catalogID) {
        long syncToken = 0;
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "getCatalogSycnToken, context is null");
        } else if (catalogID == null) {
            Logger.e(TAG, "getCatalogSycnToken, catalogID is null");
        } else {
            FolderViewFolderCacheModel folderViewFolderCacheModel = FolderViewFolderCacheTableDb
                    .queryByCatalogId(McsRuntime.getContext(), catalogID);
            if (folderViewFolderCacheModel == null) {
                Logger.e(TAG, "folderViewFolderCacheModel is null");
            } else {
                String synToken = folderViewFolderCacheModel.syncToken;
                if (StringUtil.isNullOrEmpty(synToken)) {
                    Logger.e(TAG, "syncToken is null or empty");
                } else {
                    syncToken = Long.parseLong(synToken);
                }
            }
        }
        return syncToken;
    }

    /**
     * Looks the ID up in the folder table first and the file table second, so an ID present in
     * both resolves to the folder; null comes back when neither has it or the context is null.
     */
    public static McsFileNode getFileNodeByID(String fileNodeID) {
        McsFileNode fileNode = null;
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "getFileNodeByID, context is null");
        } else {
            FolderViewFolderCacheModel catalog = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(), fileNodeID);
            if (catalog != null) {
                fileNode = convertFolderModelToFileNode(catalog);
                return fileNode;
            }
            FolderViewFileCacheModel content = FolderViewFileCacheTableDb.queryByContentId(McsRuntime.getContext(), fileNodeID);
            if (content != null) {
                fileNode = convertFileModelToFileNode(content);
                return fileNode;
            }
        }
        return fileNode;
    }

    /**
     * Short form used by the array lookup and by getFolderCacheModelByPath.
     */
    public static McsFileNode getFileNodeByRemotePath(String remotePath) {
        return getFileNodeByRemotePath(remotePath, true);
    }

    /**
     * Treats the key in one of three ways: a path starting with "/" is matched against cached
     * remote paths, folders before files, with null if neither matches; a non-slash key ending in
     * "/" is a folder ID; any other key is a content ID. For both ID forms an uncached ID still
     * yields a bare placeholder node holding only id and isFile, so a non-null result does not
     * prove the entry is cached.
     */
    public static McsFileNode getFileNodeByRemotePath(String remotePath, boolean needCheck) {
        Logger.d(TAG, "getFileNodeByRemotePath,remotePath = " + remotePath);
        McsFileNode fileNode = null;
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "getFileNodeByRemotePath, context is null");
        } else if (remotePath == null) {
            Logger.e(TAG, "getFileNodeByRemotePath, remotePath is null");
        } else {
            // An empty path becomes idndCatalogID followed by "/", which then falls into the
            // folder-ID branch below and resolves as the bare idndCatalogID, without the
            // user_nduid prefix.
            if ("".equals(remotePath)) {
                remotePath = new StringBuilder(String.valueOf(idndCatalogID))
                        .append("/")
                        .toString();
            }
            // Folder rows are tried first; folder paths built by this class end in "/" (such as
            // "/Docs/") and file paths do not (such as "/Docs/a.txt"), so a folder path needs its
            // trailing slash to match.
            if (remotePath.startsWith("/")) {
                // 查询目录;
                FolderViewFolderCacheModel folderViewFolderCacheModel = FolderViewFolderCacheTableDb.queryByRemoteFilePath(McsRuntime.getContext(), remotePath);
                if (folderViewFolderCacheModel == null) {
                    // 查询文件;
                    FolderViewFileCacheModel folderViewFileCacheModel = FolderViewFileCacheTableDb.queryByRemotePath(McsRuntime.getContext(), remotePath);
                    if (folderViewFileCacheModel == null) {
                        return null;
                    }
                    fileNode = convertFileModelToFileNode(folderViewFileCacheModel);

                } else {
                    fileNode = convertFolderModelToFileNode(folderViewFolderCacheModel);
                }
            } else if (!remotePath.startsWith("/") && remotePath.endsWith("/")) {  //通过CatalogID来找
                // Drops the trailing slash to get the bare ID, e.g. "abc/" becomes "abc".
                remotePath = remotePath.substring(0, remotePath.length() - 1);
                // 特殊处理得hicloud预置文件夹ID
                String presetFolderIds = McsConfig.get("hiCloud_Folder_Preset_ID");
                // The preset check is a substring test on the raw config string, so any ID
                // contained in it is mapped through the preset table; an empty mapping returns
                // null instead of a placeholder.
                if (!TextUtils.isEmpty(presetFolderIds) && presetFolderIds.contains(remotePath)) {
                    remotePath = HiCloudSdkFolderPresetTableDb.queryCatalogIdByPresetId(
                            McsRuntime.getContext(), remotePath);
                    if (TextUtils.isEmpty(remotePath)) {
                        return null;
                    }
                }
                FolderViewFolderCacheModel folderViewFolderCacheModel = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(), remotePath);
                // Uncached folder ID: a placeholder with only id set and isFile false is returned,
                // so callers still get the ID back.
                if (folderViewFolderCacheModel == null) {
                    fileNode = new McsFileNode();
                    fileNode.id = remotePath;
                    fileNode.isFile = false;
                } else {
                    fileNode = convertFolderModelToFileNode(folderViewFolderCacheModel);
                }
            } else {
                // 查询文件;
                FolderViewFileCacheModel folderViewFileCacheModel = FolderViewFileCacheTableDb.queryByContentId(McsRuntime.getContext(), remotePath);
                // Uncached content ID: a placeholder with only id set and isFile true.
                if (folderViewFileCacheModel == null) {
                    fileNode = new McsFileNode();
                    fileNode.id = remotePath;
                    fileNode.isFile = true;
                } else {
                    fileNode = convertFileModelToFileNode(folderViewFileCacheModel);
                }
            }
        }
        return fileNode;
    }

    /**
     * Lists a folder's children from the cache: catalogPath is resolved with the key rules of
     * getFileNodeByRemotePath and the folder row is then read by its ID. Returns null when the
     * context is null or the folder row is not found, otherwise an array that may be empty.
     */
    @SuppressWarnings("null")
    public static McsFileNode[] getFileNodeListByPath(String catalogPath, int start, int end,
            McsFileNode.Order order) {
        List<McsFileNode> fileNodeList;
        McsFileNode[] fileNodeArray = null;
        int sortDirection = 0;
        // A direction of 0 is ascending, which lists folders before files; any other value is
        // descending and lists files before folders.
        sortDirection = FileNodeUtil.covertSortDirection(order);
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "getFileNodeListByPath, context is null");
        } else {
            FolderViewFolderCacheModel fileModel = getFolderCacheModelByPath(McsRuntime.getContext(), catalogPath);
            // A null catalogID is treated like a missing folder, since every query below keys on
            // it.
            if (fileModel == null || fileModel.catalogID == null) {
                Logger.e(TAG, "getFileNodeListByPath, no catalogPath, catalogPath = " + catalogPath);
            } else {
                List<FolderViewFileCacheModel> fileCacheModelList = new ArrayList<FolderViewFileCacheModel>();
                List<FolderViewFolderCacheModel> folderCacheModelList = new ArrayList<FolderViewFolderCacheModel>();
                fileNodeList = new ArrayList<McsFileNode>();
                // end == 0 means no paging: every folder and file row of the catalog is returned,
                // each table sorted by order.
                if (end == 0) {
                    if (sortDirection == 0) { // 升序列举

                        folderCacheModelList = FolderViewFolderCacheTableDb.queryAllFolderModel(McsRuntime.getContext(),
                                fileModel.catalogID,
                                order);
                        fileCacheModelList = FolderViewFileCacheTableDb.queryAllFileModel(McsRuntime.getContext(),
                                fileModel.catalogID,
                                order);
                        if (folderCacheModelList != null) {
                            for (FolderViewFolderCacheModel catalog : folderCacheModelList) { // 把查询到的目录结果拼装到
                                                                                              // fileNodeList中去
                                McsFileNode fileNode = convertFolderModelToFileNode(catalog);
                                fileNodeList.add(fileNode);
                            }
                        }
                        if (fileCacheModelList != null) {
                            for (FolderViewFileCacheModel content : fileCacheModelList) { // 把查询到的文件结果拼装到
                                                                                          // fileNodeList中去
                                McsFileNode fileNode = convertFileModelToFileNode(content);
                                fileNodeList.add(fileNode);
                            }
                        }
                    } else { // 降序列举
                        fileCacheModelList = FolderViewFileCacheTableDb.queryAllFileModel(McsRuntime.getContext(),
                                fileModel.catalogID,
                                order);
                        folderCacheModelList = FolderViewFolderCacheTableDb.queryAllFolderModel(McsRuntime.getContext(),
                                fileModel.catalogID,
                                order);
                        if (fileCacheModelList != null) {
                            for (FolderViewFileCacheModel content : fileCacheModelList) { // 把查询到的文件结果拼装到
                                                                                          // fileNodeList中去
                                McsFileNode fileNode = convertFileModelToFileNode(content);
                                fileNodeList.add(fileNode);
                            }
                        }
                        if (folderCacheModelList != null) {
                            for (FolderViewFolderCacheModel catalog : folderCacheModelList) { // 把查询到的目录结果拼装到
                                                                                              // fileNodeList中去
                                McsFileNode fileNode = convertFolderModelToFileNode(catalog);
                                fileNodeList.add(fileNode);
                            }
                        }
                    }
                } else {
                    // start and end are 1-based and inclusive over the combined folder-then-file
                    // list; start=21, end=40 gives recordLen 20 and the 0-based offset 20.
                    int recordLen = end - start + 1;
                    int startIndex = start - 1;
                    if (sortDirection == 0) { // 升序列举
                        folderCacheModelList = FolderViewFolderCacheTableDb.queryByIndex(McsRuntime.getContext(),
                                fileModel.catalogID, startIndex, recordLen, order);
                        // An empty folder page means the window lies past all folders, so the file
                        // offset is shifted back by the folder count: with 5 folders, start=21 and
                        // end=40 read 20 files from file offset 15.
                        if (folderCacheModelList == null || folderCacheModelList.isEmpty()) {

                            int totalNumOfCatalog = FolderViewFolderCacheTableDb.totalNumOfCatalog(
                                    McsRuntime.getContext(), fileModel.catalogID);
                            fileCacheModelList = FolderViewFileCacheTableDb.queryByIndex(
                                    McsRuntime.getContext(),
                                    fileModel.catalogID,
                                    startIndex - totalNumOfCatalog,
                                    recordLen, order);
                        } else if (folderCacheModelList.size() < recordLen) {
                            // A partly filled folder page is topped up with files from offset 0:
                            // start=1, end=20 with 5 folders returns those 5 folders and then
                            // files 0 to 14.
                            fileCacheModelList = FolderViewFileCacheTableDb.queryByIndex(
                                    McsRuntime.getContext(),
                                    fileModel.catalogID,
                                    0,
                                    recordLen - folderCacheModelList.size(), order);
                        }
                        // Folders are appended before files so the array follows the combined
                        // ascending order the offsets above assume.
                        if (folderCacheModelList != null) {
                            for (FolderViewFolderCacheModel catalog : folderCacheModelList) { // 把查询到的目录结果拼装到
                                                                                              // fileNodeList中去
                                McsFileNode fileNode = convertFolderModelToFileNode(catalog);
                                fileNodeList.add(fileNode);
                            }
                        }
                        if (fileCacheModelList != null) {
                            for (FolderViewFileCacheModel content : fileCacheModelList) { // 把查询到的文件结果拼装到
                                                                                          // fileNodeList中去
                                McsFileNode fileNode = convertFileModelToFileNode(content);
                                fileNodeList.add(fileNode);
                            }
                        }
                    } else { // 降序列举
                        // Descending mirrors the ascending logic with files as the first block and
                        // folders after them.
                        fileCacheModelList = FolderViewFileCacheTableDb.queryByIndex(McsRuntime.getContext(),
                                fileModel.catalogID,
                                startIndex, recordLen, order);
                        if (fileCacheModelList == null || fileCacheModelList.isEmpty()) {
                            // The file table's count for this catalog plays the role the folder
                            // count plays above: with 30 files, start=31 and end=40 read 10
                            // folders from offset 0.
                            int totalNumOfContent = FolderViewFileCacheTableDb.totalNumOfCatalog(
                                    McsRuntime.getContext(), fileModel.catalogID);
                            folderCacheModelList = FolderViewFolderCacheTableDb.queryByIndex(
                                    McsRuntime.getContext(),
                                    fileModel.catalogID,
                                    startIndex - totalNumOfContent,
                                    recordLen, order);
                        } else if (fileCacheModelList.size() < recordLen) {
                            // A partial file page is filled with folders from offset 0, e.g. 8
                            // files returned for recordLen 10 leaves room for 2 folders.
                            folderCacheModelList = FolderViewFolderCacheTableDb.queryByIndex(
                                    McsRuntime.getContext(),
                                    fileModel.catalogID,
                                    0,
                                    recordLen - fileCacheModelList.size(), order);
                        }
                        if (fileCacheModelList != null) {
                            for (FolderViewFileCacheModel content : fileCacheModelList) { // 把查询到的文件结果拼装到
                                                                                          // fileNodeList中去
                                McsFileNode fileNode = convertFileModelToFileNode(content);
                                fileNodeList.add(fileNode);
                            }
                        }
                        if (folderCacheModelList != null) {
                            for (FolderViewFolderCacheModel catalog : folderCacheModelList) { // 把查询到的目录结果拼装到
                                                                                              // fileNodeList中去
                                McsFileNode fileNode = convertFolderModelToFileNode(catalog);
                                fileNodeList.add(fileNode);
                            }
                        }
                    }
                }
                // toArray fills the presized array, so its length equals the number of collected
                // nodes.
                fileNodeArray = new McsFileNode[fileNodeList.size()];
                fileNodeArray = fileNodeList.toArray(fileNodeArray);
            }
        }
        return fileNodeArray;
    }

    /**
     * 此方法不考虑性能问题, 传入多个路径进行查询
     */
    public static McsFileNode[] getFileNodeListByPath(String[] path) {
        // Resolves each path on its own with getFileNodeByRemotePath; the result matches path by
        // index, with null entries for slash-led paths that are not cached, and is itself null
        // only when path is null.
        if (path != null) {
            int length = path.length;
            McsFileNode[] mcsFileNodeArray = new McsFileNode[length];
            for (int i = 0; i < path.length; i++) {
                String remotesPath = path[i];
                mcsFileNodeArray[i] = getFileNodeByRemotePath(remotesPath);
            }
            return mcsFileNodeArray;
        }
        Logger.e(TAG, "getFileNodeListByPath, path is null");
        return null;
    }

    /**
     * Resolves path to a node, then re-reads the folder table by the node's ID, or by its remote
     * path when the ID is empty. The second read always goes to the folder table, so a path that
     * resolves to a file yields a model only if a folder row carries the same ID, and a
     * placeholder from an uncached folder ID gives null.
     */
    public static FolderViewFolderCacheModel getFolderCacheModelByPath(Context context, String path) {
        FolderViewFolderCacheModel folderModel = null;
        // 通过路径获取目录节点;
        McsFileNode fileNode = getFileNodeByRemotePath(path);
        if (fileNode != null) {
            // 通过 目录ID 查询得到目录节点;
            if (!StringUtil.isNullOrEmpty(fileNode.id)) {
                folderModel = FolderViewFolderCacheTableDb.queryByCatalogId(context, fileNode.id);
            } else if (!StringUtil.isNullOrEmpty(fileNode.remotePath)) {
                // 通过 目录远程路径 查询得到目录节点;
                folderModel = FolderViewFolderCacheTableDb.queryByRemoteFilePath(context, fileNode.remotePath);
            }
        }
        return folderModel;
    }

    /**
     * Returns the folder's stored localUpdateTime as a long, or 0 when the context, ID, row or
     * value is missing; the insert methods and updateLocalUpdateTime write it as a decimal string.
     */
    public static long getLocalUpdateTime(String catalogID) {
        long localUpdateTime = 0;
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "getLocalUpdateTime, context is null");
        } else if (catalogID == null) {
            Logger.e(TAG, "getLocalUpdateTime, catalogID is null");
        } else {
            FolderViewFolderCacheModel folderCacheModel = FolderViewFolderCacheTableDb.queryByCatalogId(
                    McsRuntime.getContext(),
                    catalogID);
            if (folderCacheModel == null) {
                Logger.e(TAG, "folderViewFolderCacheModel is null");
            } else {
                String localUpdateTimeStr = folderCacheModel.localUpdateTime;
                if (StringUtil.isNullOrEmpty(localUpdateTimeStr)) {
                    Logger.e(TAG, "localUpdateTime is null or empty");
                } else {
                    localUpdateTime = Long.parseLong(localUpdateTimeStr);
                }
            }
        }
        return localUpdateTime;
    }

    /**
     * Uses the caller's context instead of McsRuntime's and does not check it for null; nodes
     * marked isFixed get sysFlag SYS_CATALOG through the converter.
     */
    public static void initDefaultFolderData(Context context, List<McsFileNode> sysFileNodeList) {
        if (sysFileNodeList == null) {
            Logger.e(TAG, "initDefaultFolderData, sysFileNodeLis is null");
        } else {
            for (McsFileNode mcsFileNode : sysFileNodeList) {
                FolderViewFolderCacheModel model = convertFileNodeToFolderModel(mcsFileNode);
                FolderViewFolderCacheTableDb.insertOrUpdate(context, model);
            }
        }
    }

    /**
     * Returns the value from the file table's insert, or -1 when the context or model is null.
     */
    public static long insertDbCache(FolderViewFileCacheModel model) {
        long fileCacheId = -1;
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "getFileNodeByRemotePath, context is null");
        } else if (model == null) {
            Logger.e(TAG, "insertDbCache, fileNode is null");
        } else {
            fileCacheId = FolderViewFileCacheTableDb.insert(McsRuntime.getContext(), model);
        }
        return fileCacheId;
    }

    /**
     * Uses plain insert rather than insertOrUpdate for each folder node, converting through
     * convertFileNodeToFolderModel.
     */
    public static void insertFolderViewFolderCache(ArrayList<McsFileNode> catalogList) {
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "insertFolderViewFolderCache, context is null");
        } else if (catalogList == null) {
            Logger.e(TAG, "insertFolderViewFolderCache, catalogList is null");
        } else {
            for (McsFileNode folderNode : catalogList) {
                FolderViewFolderCacheModel catelog = convertFileNodeToFolderModel(folderNode);
                FolderViewFolderCacheTableDb.insert(McsRuntime.getContext(), catelog);
            }
        }
    }

    /**
     * Applies server file entries to the file table: moved or tombstoned entries are deleted by
     * content ID and all others are written with insertOrUpdate, placed by each entry's own
     * parentCatalogId. contentList must be non-null because it is iterated without a check.
     */
    public static void insertOrUpdateFolderViewFileCacheTable(List<ContentInfo> contentList,
            String parentCatalogID,
            String remotePath, boolean isExtenSion) {
        for (ContentInfo content : contentList) {
            // Moved entries are removed from the cache by content ID rather than updated in place.
            if (content.moved == MOVE) {
                FolderViewFileCacheTableDb.deleteSingle(McsRuntime.getContext(), content.contentID);
            } else if (content.tombstoned == TOMBSTONED_DELETE) {
                FolderViewFileCacheTableDb.deleteSingle(McsRuntime.getContext(), content.contentID);
            } else {
                FolderViewFileCacheModel folderFileCacheModel = new FolderViewFileCacheModel();
                folderFileCacheModel.contentID = content.contentID;
                // isExtenSion true means contentName already carries its extension; otherwise the
                // suffix is appended, e.g. "report" and "pdf" give "report.pdf", and the type is
                // derived from that full name.
                if (isExtenSion) {
                    folderFileCacheModel.contentName = content.contentName;
                    folderFileCacheModel.contentType = CommonUtil.getTypeByFileName(content.contentName);
                } else {
                    folderFileCacheModel.contentName = new StringBuilder(String.valueOf(content.contentName))
                            .append(".")
                            .append(content.contentSuffix)
                            .toString();
                    folderFileCacheModel.contentType = CommonUtil.getTypeByFileName(new StringBuilder(String
                            .valueOf(content.contentName))
                            .append(".")
                            .append(content.contentSuffix).toString());
                }

                folderFileCacheModel.contentSize = content.contentSize;
                // The sort key is the lowercased raw contentName, so a suffix appended above is
                // not part of contentSort.
                folderFileCacheModel.contentSort = content.contentName.toLowerCase();
                folderFileCacheModel.digest = content.digest;
                folderFileCacheModel.fileEtag = String.valueOf(content.fileEtag);
                folderFileCacheModel.fileVersion = String.valueOf(content.fileVersion);
                folderFileCacheModel.parentCatalogID = content.parentCatalogId;
                // A file whose parent is the root (the user_nduid value followed by idndCatalogID)
                // gets "/" plus its name; any other file takes its cached parent's path plus its
                // name, e.g. "/Docs/" and "a.txt" give "/Docs/a.txt", or an empty path when the
                // parent row is missing.
                if (folderFileCacheModel.parentCatalogID.equals(new StringBuilder(String.valueOf(McsConfig
                        .getObject("user_nduid")))
                        .append(idndCatalogID).toString())) {
                    folderFileCacheModel.remoteFullpath = "/" + folderFileCacheModel.contentName;
                } else {
                    FolderViewFolderCacheModel catalogCache = FolderViewFolderCacheTableDb.queryByCatalogId(
                            McsRuntime.getContext(),
                            content.parentCatalogId);
                    if (catalogCache != null) {
                        folderFileCacheModel.remoteFullpath = new StringBuilder(String
                                .valueOf(catalogCache.remoteFullpath))
                                .append(folderFileCacheModel.contentName).toString();
                    } else {
                        folderFileCacheModel.remoteFullpath = "";
                    }
                }

                folderFileCacheModel.thumbnailURL = content.thumbnailURL;
                folderFileCacheModel.updateTime = content.updateTime;
                folderFileCacheModel.uploadTime = content.uploadTime;
                FolderViewFileCacheTableDb.insertOrUpdate(McsRuntime.getContext(), folderFileCacheModel);
            }
        }
    }

    /**
     * Writes server file entries without the moved or tombstoned checks of the list form; the
     * suffix is always appended to the name and the sort key uses that full name.
     */
    public static void insertOrUpdateFolderViewFileCacheTable(ContentInfo[] contentArray) {
        if (contentArray != null) {
            for (ContentInfo content : contentArray) {
                FolderViewFileCacheModel folderFileCacheModel = new FolderViewFileCacheModel();
                folderFileCacheModel.contentID = content.contentID;
                folderFileCacheModel.contentName = new StringBuilder(String.valueOf(content.contentName))
                        .append(".")
                        .append(content.contentSuffix)
                        .toString();
                folderFileCacheModel.contentSize = content.contentSize;
                folderFileCacheModel.contentSort = folderFileCacheModel.contentName.toLowerCase();
                folderFileCacheModel.contentType = CommonUtil.getTypeByFileName(new StringBuilder(String
                        .valueOf(content.contentName))
                        .append(".")
                        .append(content.contentSuffix).toString());
                folderFileCacheModel.digest = content.digest;
                folderFileCacheModel.fileEtag = String.valueOf(content.fileEtag);
                folderFileCacheModel.fileVersion = String.valueOf(content.fileVersion);
                folderFileCacheModel.parentCatalogID = content.parentCatalogId;
                folderFileCacheModel.thumbnailURL = content.thumbnailURL;
                folderFileCacheModel.updateTime = content.updateTime;
                folderFileCacheModel.uploadTime = content.uploadTime;
                // The remote path always comes from the cached parent row with no root shortcut,
                // so files directly under the root get their path from the root row's stored path,
                // or "" when that row is missing.
                FolderViewFolderCacheModel catalogCache = FolderViewFolderCacheTableDb.queryByCatalogId(
                        McsRuntime.getContext(),
                        content.parentCatalogId);
                if (catalogCache != null) {
                    folderFileCacheModel.remoteFullpath = new StringBuilder(String
                            .valueOf(catalogCache.remoteFullpath))
                            .append(folderFileCacheModel.contentName).toString();
                } else {
                    folderFileCacheModel.remoteFullpath = "";
                }
                FolderViewFileCacheTableDb.insertOrUpdate(McsRuntime.getContext(), folderFileCacheModel);
            }
        }
    }

    /**
     * Applies server folder entries: moved or tombstoned ones are removed with
     * deleteAllByCatalogId, and the rest are upserted with a freshly built path and etag history,
     * after which the folder's cached subfolders get new paths. Entries are handled in list order,
     * so a parent earlier in the list is stored before its children look up its path.
     */
    public static void insertOrUpdateFolderViewFolderCacheTable(List<CatalogInfo> catalogList,
            String parentCatalogId,
            String remotePath, String syncToken, long localUpdateTime) {
        for (CatalogInfo catalog : catalogList) {
            if (catalog.moved == MOVE) {
                FolderViewFolderCacheTableDb.deleteAllByCatalogId(McsRuntime.getContext(), catalog.catalogID);
            } else if (catalog.tombstoned == TOMBSTONED_DELETE) {
                FolderViewFolderCacheTableDb.deleteAllByCatalogId(McsRuntime.getContext(), catalog.catalogID);
            } else {
                FolderViewFolderCacheModel folderViewFolderCacheModel = new FolderViewFolderCacheModel();
                folderViewFolderCacheModel.catalogID = catalog.catalogID;
                folderViewFolderCacheModel.catalogLevel = catalog.catalogLevel;
                folderViewFolderCacheModel.catalogName = catalog.catalogName;
                folderViewFolderCacheModel.catalogSort = catalog.catalogName.toLowerCase();
                folderViewFolderCacheModel.catalogType = catalog.catalogType;
                folderViewFolderCacheModel.dirEtag = String.valueOf(catalog.dirEtag);
                // An empty syncToken leaves the model's syncToken unassigned instead of writing an
                // empty string.
                if (!StringUtil.isNullOrEmpty(syncToken)) {
                    folderViewFolderCacheModel.syncToken = syncToken;
                }
                // isFixedDir is stored directly as sysFlag, so a value of 1 later reads back as a
                // fixed folder.
                folderViewFolderCacheModel.sysFlag = catalog.isFixedDir;
                folderViewFolderCacheModel.updateTime = catalog.updateTime;
                folderViewFolderCacheModel.createTime = catalog.createTime;
                // All entries written by one call share the same localUpdateTime.
                folderViewFolderCacheModel.localUpdateTime = String.valueOf(localUpdateTime);
                folderViewFolderCacheModel.parentCatalogID = catalog.parentCatalogID;
                // The root is recognised by its full ID and always gets "/"; other folders append
                // their name and a slash to the parent's cached path, e.g. "/Docs/" and "Photos"
                // give "/Docs/Photos/". A missing parent row or empty parent path gives "".
                if (catalog.catalogID.equals(new StringBuilder(String.valueOf(McsConfig
                        .get("user_nduid"))).append(idndCatalogID).toString())) {
                    folderViewFolderCacheModel.remoteFullpath = "/";
                } else {
                    FolderViewFolderCacheModel catalogCache = FolderViewFolderCacheTableDb.queryByCatalogId(
                            McsRuntime.getContext(),
                            catalog.parentCatalogID);
                    if (catalogCache != null && !StringUtil.isNullOrEmpty(catalogCache.remoteFullpath)) {
                        folderViewFolderCacheModel.remoteFullpath = new StringBuilder(String
                                .valueOf(catalogCache.remoteFullpath))
                                .append(catalog.catalogName)
                                .append("/").toString();
                    } else {
                        folderViewFolderCacheModel.remoteFullpath = "";
                    }
                }
                // The existing row must be read before insertOrUpdate below; afterwards it would
                // hold the new etag and dirEtagOld could no longer reveal a change.
                FolderViewFolderCacheModel catalogCache = FolderViewFolderCacheTableDb.queryByCatalogId(
                        McsRuntime.getContext(),
                        catalog.catalogID);
                if (catalogCache != null) {
                    folderViewFolderCacheModel.dirEtagOld = catalogCache.dirEtag;
                } else {
                    // A first insert sets dirEtagOld to the incoming etag, so a newly cached
                    // folder does not report isNeedUpdate.
                    folderViewFolderCacheModel.dirEtagOld = String.valueOf(catalog.dirEtag);
                }
                // Once the row is stored, its cached subfolders get paths based on the new
                // remoteFullpath, keeping descendants consistent after a rename or a newly
                // resolved parent path.
                FolderViewFolderCacheTableDb.insertOrUpdate(McsRuntime.getContext(), folderViewFolderCacheModel);
                updateSubCatalogRemotePath(folderViewFolderCacheModel.catalogID,
                        folderViewFolderCacheModel.remoteFullpath);
            }
        }
    }

    /**
     * Array form for folder entries with no moved or tombstoned checks, no sync token and no root
     * special case; the path comes only from the cached parent row, while dirEtagOld and subfolder
     * paths are handled as in the list form.
     */
    public static void insertOrUpdateFolderViewFolderCacheTable(CatalogInfo[] catalogArray,
            long localUpdateTime) {
        if (catalogArray != null) {
            for (CatalogInfo catalog : catalogArray) {
                FolderViewFolderCacheModel folderViewFolderCacheModel = new FolderViewFolderCacheModel();
                folderViewFolderCacheModel.catalogID = catalog.catalogID;
                folderViewFolderCacheModel.catalogLevel = catalog.catalogLevel;
                folderViewFolderCacheModel.catalogName = catalog.catalogName;
                folderViewFolderCacheModel.catalogSort = catalog.catalogName.toLowerCase();
                folderViewFolderCacheModel.catalogType = catalog.catalogType;
                folderViewFolderCacheModel.dirEtag = String.valueOf(catalog.dirEtag);
                folderViewFolderCacheModel.sysFlag = catalog.isFixedDir;
                folderViewFolderCacheModel.updateTime = catalog.updateTime;
                folderViewFolderCacheModel.createTime = catalog.createTime;
                folderViewFolderCacheModel.localUpdateTime = String.valueOf(localUpdateTime);
                folderViewFolderCacheModel.parentCatalogID = catalog.parentCatalogID;
                FolderViewFolderCacheModel catalogCache = FolderViewFolderCacheTableDb.queryByCatalogId(
                        McsRuntime.getContext(),
                        catalog.parentCatalogID);
                if (catalogCache != null) {
                    folderViewFolderCacheModel.remoteFullpath = new StringBuilder(String
                            .valueOf(catalogCache.remoteFullpath))
                            .append(catalog.catalogName)
                            .append("/").toString();
                } else {
                    folderViewFolderCacheModel.remoteFullpath = "";
                }
                FolderViewFolderCacheModel catalogCache2 = FolderViewFolderCacheTableDb.queryByCatalogId(
                        McsRuntime.getContext(),
                        catalog.catalogID);
                if (catalogCache2 != null) {
                    folderViewFolderCacheModel.dirEtagOld = catalogCache2.dirEtag;
                } else {
                    folderViewFolderCacheModel.dirEtagOld = String.valueOf(catalog.dirEtag);
                }
                FolderViewFolderCacheTableDb.insertOrUpdate(McsRuntime.getContext(), folderViewFolderCacheModel);
                updateSubCatalogRemotePath(folderViewFolderCacheModel.catalogID,
                        folderViewFolderCacheModel.remoteFullpath);
            }
        }
    }

    /**
     * Walks catalog nodes of one parent: a node whose ID equals parentCatalogId is the parent
     * itself, so its childNodeList is processed with it as the new parent, and every other node is
     * upserted as a direct child of parentCatalogId. Only name, sort key, etag, local update time,
     * parent and path are set; level, type, sysFlag and dirEtagOld are not, and subfolder paths
     * are not rewritten.
     */
    public static void insertOrUpdateFolderViewFolderCacheTable(CatalogNode[] catalogArray,
            String parentCatalogId,
            long localUpdateTime) {
        if (catalogArray != null) {
            for (CatalogNode catalog : catalogArray) {
                // Recursion depth follows the nesting of childNodeList, and every level passes the
                // same localUpdateTime.
                if (catalog.catalogID.equals(parentCatalogId)) {
                    insertOrUpdateFolderViewFolderCacheTable(catalog.childNodeList, catalog.catalogID,
                            localUpdateTime);
                } else {
                    FolderViewFolderCacheModel folderViewFolderCacheModel = new FolderViewFolderCacheModel();
                    folderViewFolderCacheModel.catalogID = catalog.catalogID;
                    folderViewFolderCacheModel.catalogName = catalog.catalogName;
                    folderViewFolderCacheModel.catalogSort = catalog.catalogName.toLowerCase();
                    folderViewFolderCacheModel.dirEtag = String.valueOf(catalog.dirEtag);
                    folderViewFolderCacheModel.localUpdateTime = String.valueOf(localUpdateTime);
                    // 根据所得的各目录节点信息，填充folderViewFolderCacheModel中的各项数据;
                    folderViewFolderCacheModel.parentCatalogID = parentCatalogId;
                    FolderViewFolderCacheModel catalogCache2 = FolderViewFolderCacheTableDb.queryByCatalogId(
                            McsRuntime.getContext(),
                            parentCatalogId);
                    // The child path is the cached parent path plus name and slash, or "" when the
                    // parent row is missing.
                    if (catalogCache2 != null) {
                        folderViewFolderCacheModel.remoteFullpath = new StringBuilder(String
                                .valueOf(catalogCache2.remoteFullpath))
                                .append(catalog.catalogName)
                                .append("/").toString();
                    } else {
                        folderViewFolderCacheModel.remoteFullpath = "";
                    }
                    FolderViewFolderCacheTableDb.insertOrUpdate(McsRuntime.getContext(), folderViewFolderCacheModel);
                }
            }
        }
    }

    /**
     * Stores localUpdateTime as a decimal string so getLocalUpdateTime can parse it back; a null
     * context or ID only logs and writes nothing.
     */
    public static void updateLocalUpdateTime(String catalogID, long localUpdateTime) {
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "getCatalogSycnToken, context is null");
        } else if (catalogID == null) {
            Logger.e(TAG, "getCatalogSycnToken, catalogID is null");
        } else {
            FolderViewFolderCacheTableDb.updateLocalUpdateTime(McsRuntime.getContext(),
                    catalogID,
                    String.valueOf(localUpdateTime));
        }
    }

    /**
     * Depth-first rewrite of the remote paths of every cached descendant folder of
     * parentCatalogID: each child gets parentRemotePath plus its name and "/", then recurses with
     * that path, e.g. "/A/" gives child "/A/B/" and grandchild "/A/B/C/". Only folder rows are
     * rewritten, and recursion depth equals the depth of the cached folder tree.
     */
    public static void updateSubCatalogRemotePath(String parentCatalogID, String parentRemotePath) {
        List<FolderViewFolderCacheModel> catalogList = FolderViewFolderCacheTableDb.queryByParentCatalogId(
                McsRuntime.getContext(),
                parentCatalogID);
        if (catalogList != null) {
            for (FolderViewFolderCacheModel folderViewFolderCacheModel : catalogList) {
                String remotePath;
                // The root keeps "/" even when found as a child, so its own subtree is rebuilt
                // from "/".
                if (folderViewFolderCacheModel.catalogID.equals(new StringBuilder(String.valueOf(McsConfig
                        .get("user_nduid"))).append(idndCatalogID).toString())) {
                    remotePath = "/";
                } else {
                    remotePath = new StringBuilder(String.valueOf(parentRemotePath))
                            .append(folderViewFolderCacheModel.catalogName).append("/").toString();
                }
                FolderViewFolderCacheTableDb.updateRemotePath(McsRuntime.getContext(),
                        folderViewFolderCacheModel.catalogID,
                        remotePath);
                updateSubCatalogRemotePath(folderViewFolderCacheModel.catalogID, remotePath);
            }
        }
    }

    /**
     * Stores the token as a decimal string read back by getCatalogSycnToken; a null context or ID
     * only logs and writes nothing.
     */
    public static void updateSycnToken(long syncToken, String catalogID) {
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "saveCatalogSycnToken, context is null");
        } else if (catalogID == null) {
            Logger.e(TAG, "saveCatalogSycnToken, catalogID is null");
        } else {
            FolderViewFolderCacheTableDb.updateSyncToken(McsRuntime.getContext(),
                    catalogID,
                    String.valueOf(syncToken));
        }
    }

}
