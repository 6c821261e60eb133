package com.chinamobile.mcloud.api.base;

import java.util.Map;

/**
 * A cloud job, started with exec() and reported through its listener.
 */
public interface McloudOperation {

    void exec();

    void pause();

    void cancel();

    void hangup();

    void option(Map<String, String> options);

    McloudResult result();

    McloudStatus status();
}
