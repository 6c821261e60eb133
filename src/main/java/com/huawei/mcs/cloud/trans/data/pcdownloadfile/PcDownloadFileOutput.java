package com.huawei.mcs.cloud.trans.data.pcdownloadfile;

/**
 * Where a finished download was saved.
 */
public class PcDownloadFileOutput {

    public String localFilePath;
}
