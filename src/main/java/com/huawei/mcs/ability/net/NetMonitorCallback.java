package com.huawei.mcs.ability.net;

/**
 * Hears when the network's state, type or ID changes.
 */
public interface NetMonitorCallback {

    int netMonitorCallback(NetInfo netInfo);
}
