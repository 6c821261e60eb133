package com.chinamobile.mcloud.api.file;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;

/**
 * Receives the events of a file operation: started, progress, success or error, with the nodes they concern.
 */
public interface McloudFileListener {

    int onMcloudFileEvent(Object invoker, McloudOperation operation, McloudEvent event, McloudParam param, McloudFileNode[] fileNodes);
}
