package com.huawei.mcs.api.trans;

import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.file.McsFileNode;

/**
 * Each transfer names its source by content ID, file ID, or a link address for getFileFromURL,
 * plus a localPath. An McsTransNode.Oper of NEW, OVER_WRITE, RESUME or GET_INFO selects the mode.
 * getThumb also takes the thumbnail type.
 */
public interface McsTransApi {

    /**
     * 上传文件。
     * 
     * @param context
     * @param listener
     * @param contentID
     * @param localPath
     * @param operType
     * @return
     */
    public McsOperation putFile(Object context, McsTransListener listener, String contentID, String localPath,
            McsTransNode.Oper operType);

    /**
     * 从存储服务下载文件。
     * 
     * @param context
     * @param listener
     * @param contentID
     * @param localPath
     * @param operType
     * @return
     */
    public McsOperation getFile(Object context, McsTransListener listener, String contentID, String localPath,
            McsTransNode.Oper operType);

    /**
     * 从存储服务下载缩略图。
     * 
     * @param context
     * @param listener
     * @param fileId
     * @param localPath
     * @param operType
     * @param thumbType
     * @return
     */
    public McsOperation getThumb(Object context, McsTransListener listener, String fileId, String localPath,
            McsTransNode.Oper operType, McsFileNode.ThumbType thumbType);

    /**
     * 从存储服务下载临时文件。
     * 
     * @param context
     * @param listener
     * @param filename
     *            文件链接地址
     * @param localPath
     * @param operType
     * @return
     */
    public McsOperation getFileFromURL(Object context, McsTransListener listener, String filename, String localPath,
            McsTransNode.Oper operType);
}
