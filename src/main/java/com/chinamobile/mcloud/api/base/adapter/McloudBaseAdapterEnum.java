/*
 * Converts SDK enum values (McsError, McsEvent, McsStatus) into the mcloud enum constant with the
 * same name. Each method is a stateless switch that starts from null and assigns the match. A null
 * input, or a constant that has no case, leaves the result null, so callers must expect null.
 */
package com.chinamobile.mcloud.api.base.adapter;

import com.chinamobile.mcloud.api.base.McloudError;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudStatus;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsStatus;

public class McloudBaseAdapterEnum
{
	     /**
	      * Maps by name. For example, McsError.FsTooBig gives McloudError.FsTooBig and
	      * McsError.sdkInnerError gives McloudError.sdkInnerError.
	      */
	     public static McloudError error(McsError err)
	     {
	    	 McloudError mcloudError = null;
	 		// The null check is required because a switch on a null enum reference throws
	 		// NullPointerException.
	 		if(null != err)
			{
		 		switch (err) 
		 	    {
		 	    	case Timeout: 		mcloudError = McloudError.Timeout;    	break;
		 	    	case SocketError: 		mcloudError = McloudError.SocketError;    	break;
		 	    	case HttpError:	 		mcloudError = McloudError.HttpError;    	break;
		 	    	case ServerError: 		mcloudError = McloudError.ServerError;    	break;
		 	    	case notConfiged: 		mcloudError = McloudError.notConfiged;    	break;
		 	    	case FsNotSynced: 		mcloudError = McloudError.FsNotSynced;    	break;
		 	    	case FsNotFound: 		mcloudError = McloudError.FsNotFound;    	break;
		 	    	case FsChanged: 		mcloudError = McloudError.FsChanged;    	break;
		 	    	case FsTooBig:	 		mcloudError = McloudError.FsTooBig;    		break;
		 	    	case FsFileExists:	 	mcloudError = McloudError.FsFileExists;    	break;
		 	    	case LocalFileExist: 	mcloudError = McloudError.LocalFileExist;   break;
		 	    	case LocalFileNotFound: mcloudError = McloudError.LocalFileNotFound;break;
		 	    	case IllegalInputParam: mcloudError = McloudError.IllegalInputParam;break;
		 	    	case IllegalOutputParam:mcloudError = McloudError.IllegalOutputParam;break;
		 	    	case xmlParseError:		mcloudError = McloudError.xmlParseError;    break;
		 	    	case stateError:        mcloudError = McloudError.stateError;      break;
		 	    	case resumeTaskIdNotExsit:mcloudError = McloudError.resumeTaskIdNotExsit;break;
		 	    	case newTaskExist:        mcloudError = McloudError.newTaskExist;      break;
		 	    	case SyncTokenNotChanged:        mcloudError = McloudError.SyncTokenNotChanged;      break;
		 	    	case sdkInnerError:        mcloudError = McloudError.sdkInnerError;      break;
		 	    	
		 	    	// An McsError constant that is not listed above lands here, and the method
		 	    	// returns null rather than throwing.
		 	    	default:                                                  	break;
		 	    }
			}
	 		
	 		return mcloudError;
	     }
	     
	     /**
	      * Same pattern for events. For example, McsEvent.sub_started gives
	      * McloudEvent.sub_started, and null gives null.
	      */
	     public static McloudEvent event(McsEvent evt)
	     {
	    	 McloudEvent mcloudEvent = null;
	 		// Guards the switch, which would otherwise throw on a null evt.
	 		if(null != evt)
			{
		 		switch (evt) 
		 	    {
		 	    	case started:    		mcloudEvent = McloudEvent.started;    		break;
		 	    	case success:    		mcloudEvent = McloudEvent.success;    		break;
		 	    	case error:    			mcloudEvent = McloudEvent.error;    		break;
		 	    	case canceled:    		mcloudEvent = McloudEvent.canceled;    		break;
		 	    	case progress:    		mcloudEvent = McloudEvent.progress;    		break;
		 	    	case paused:    		mcloudEvent = McloudEvent.paused;    		break;
		 	    	case resumed:    		mcloudEvent = McloudEvent.resumed;    		break;
		 	    	case pendding:    		mcloudEvent = McloudEvent.pendding;    		break;
		 	    	case sub_started:       mcloudEvent = McloudEvent.sub_started;       break;
		 	    	default:                                                  	break;
		 	    }
			}
	 		
	 		return mcloudEvent;
	     }
	     
	     /**
	      * Covers seven states. For example, McsStatus.failed gives McloudStatus.failed. Any other
	      * constant, or null, gives null, which McloudBaseOperation.status passes on to its
	      * callers.
	      */
	     public static McloudStatus status(McsStatus sta)
	     {
	    	 McloudStatus mcloudStatus = null;
	 		if(null != sta)
			{
		 		switch (sta) 
		 	    {
		 	    	case waitting:    		mcloudStatus = McloudStatus.waitting;    	break;
		 	    	case running:    		mcloudStatus = McloudStatus.running;    	break;
		 	    	case succeed:    		mcloudStatus = McloudStatus.succeed;    	break;
		 	    	case paused:    		mcloudStatus = McloudStatus.paused;    	break;
		 	    	case pendding:    		mcloudStatus = McloudStatus.pendding;    	break;
		 	    	case canceled:    		mcloudStatus = McloudStatus.canceled;    	break;
		 	    	case failed:    		mcloudStatus = McloudStatus.failed;    		break;
		 	    	default:                                                  	break;
		 	    }
			}
	 		
	 		return mcloudStatus;
	     }
}
