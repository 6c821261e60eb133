package com.huawei.mcs.custom.mCloudAuth.operation;
