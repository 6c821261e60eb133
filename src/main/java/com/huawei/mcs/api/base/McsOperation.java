package com.huawei.mcs.api.base;

import java.util.Map;

/**
 * A job of the SDK, started with exec() and reported through its listener.
 */
public interface McsOperation {

    void exec();

    void pause();

    void cancel();

    void hangup();

    void option(Map<String, String> options);

    McsResult result();

    McsStatus status();
}
