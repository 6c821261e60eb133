package com.huawei.mcs.api.trans;

public enum McsTransNode$Type {
    upload, download, downloadThumbnail, downloadURL, backup, restore, shoot
}
