package com.chinamobile.mcloud.api.base;

/**
 * How McloudSdk reaches the SDK: not yet, through a service, linked in, or as a plug-in.
 */
public enum McloudSdkType {
    None,
    Service,
    Static,
    Plugin
}
