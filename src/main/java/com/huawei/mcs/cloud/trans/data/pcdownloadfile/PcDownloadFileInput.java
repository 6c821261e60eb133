/*
 * Holds the parameters for downloading from a URL into a local file path. pack only validates: it
 * checks url and localFilePath and returns null rather than a request body. range and
 * localFileOffset are neither checked nor written out here.
 */
package com.huawei.mcs.cloud.trans.data.pcdownloadfile;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

/**
 * PCdownloadfile 请求数据
 * 
 */
public class PcDownloadFileInput extends McsInput {
    public String url;
    public String range;
    public String localFilePath;
    public Long localFileOffset;

    private void checkInput() throws McsException {
        // Both url and localFilePath are required; url may be up to 20480 characters and
        // localFilePath up to 4096.
        if (StringUtil.isNullOrEmpty(url) || (url.length() > 20480)) {
            throw new McsException(McsError.IllegalInputParam, "url is error", 0);
        }

        if (StringUtil.isNullOrEmpty(localFilePath) || (localFilePath.length() > 4096)) {
            throw new McsException(McsError.IllegalInputParam, "localFilePath is error", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        // The null return carries no body; a normal return only means both checks passed.
        return null;
    }

    @Override
    public String toString() {
        return "PcDownloadFileInput [url=" + url + ", range=" + range + ", localFilePath=" + localFilePath
                + ", localFileOffset=" + localFileOffset + "]";
    }

}
