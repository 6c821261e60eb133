/*
 * Wraps each McsOperation in a McloudBaseOperation and records the pair in a shared static map.
 * recycle removes an operation's entries once it reaches a final state. Nothing here adds to
 * listenerMap; recycle only removes from it. Both maps are plain HashMaps.
 */
package com.chinamobile.mcloud.api.base.adapter;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.tep.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class McloudBaseAdapterOper
{
    private static final String TAG = "McloudAdapterOper";

    
	 public static Map<Object, Object> listenerMap = new HashMap<Object, Object>();


	 public static Map<McsOperation, McloudBaseOperation> operationMap = new HashMap<McsOperation, McloudBaseOperation>();


	 /**
	  * Each call makes a new wrapper and replaces any earlier map entry for the same oper.
	  */
	 public static McloudOperation operation(McsOperation oper)
     {
    	 McloudBaseOperation operation = new McloudBaseOperation(oper);
    	 operationMap.put(oper, operation);
    	 return operation;
     }


     /**
      * Removes entries only for succeed, canceled or failed. Waiting, running, paused or pending
      * operations, and a null operation, leave both maps unchanged.
      */
     public static void recycle(Object listener, McsOperation operation)
     {
    	 	if (operation != null &&(McsStatus.succeed == operation.status() ||
    	 			McsStatus.canceled == operation.status()  || 
    	 			McsStatus.failed == operation.status()))
    	 	{
    	 		listenerMap.remove(listener);
    	 		operationMap.remove(operation);
    	 		Logger.d(TAG, "remove listener");
    	 	}
     }
}
