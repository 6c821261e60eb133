package com.huawei.mcs.cloud.trans.base.db.model;

/**
 * A row of HiCloudSdkTransListCust: what a finished transfer reports to the time line.
 */
public class HiCloudSdkTransListCustModel {

    public String transID;

    public String batchID;

    public int type;

    public int mode;

    public String contentID;

    public String contentName;

    public String contentType;

    public String space;

    public int autoFlag;

    public String extInfo;
}
