package com.huawei.mcs.api.base;

/**
 * One exchange with a server, answered through McsResponse.
 */
public interface McsRequest {

    void send();

    void cancel();

    McsResult result();

    McsStatus status();
}
