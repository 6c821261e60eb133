/*
 * Operation event names, each mapped from the McsEvent constant of the same name.
 */
package com.chinamobile.mcloud.api.base;

public enum McloudEvent 
{    
    started,
    success,
    error,
    canceled,
    progress,
    paused,
    resumed,
    pendding,
    sub_started;
}
