/*
 * Listener for the disk-size query that syncCloudState starts. On success it stores the event's
 * paramLong array in CloudManager through setTimes, and getTimes then returns it. It records no
 * token time. A failed query leaves the old array, and the method always returns 0.
 */
package com.melteza.cloud;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.file.McloudFileListener;
import com.chinamobile.mcloud.api.file.McloudFileNode;

final class TokenTimeCallback implements McloudFileListener {

    final CloudManager owner;

    TokenTimeCallback(CloudManager instance) {
        owner = instance;
    }

    @Override
    public final int onMcloudFileEvent(Object source,
                                       McloudOperation operation,
                                       McloudEvent event, McloudParam param,
                                       McloudFileNode[] fileNodes) {
        if (McloudEvent.success == event) {
            owner.setTimes(param.paramLong);
        }
        return 0;
    }


}
