/*
 * Converts the transfer Oper and Type enums in both directions between this package and the MCS
 * SDK, with the overload chosen by argument type. Each method maps constants name for name through
 * a switch and returns null for null input. None of the switches has a default branch, so a
 * constant added to one enum without a matching case also comes back as null.
 */
package com.chinamobile.mcloud.api.trans.adapter;

import com.chinamobile.mcloud.api.trans.McloudTransNode;
import com.huawei.mcs.api.trans.McsTransNode;

public class McloudTransAdapterEnum
{
  /**
   * MCS to Mcloud direction; e.g. McsTransNode.Oper.RESUME yields McloudTransNode.Oper.RESUME.
   */
  public static McloudTransNode.Oper transOper(McsTransNode.Oper oper)
  {
    McloudTransNode.Oper result = null;
    if (oper != null) {
      switch (oper)
      {
      case NEW: 		   result = McloudTransNode.Oper.NEW;     break;
      case OVER_WRITE:	   result = McloudTransNode.Oper.OVER_WRITE;     break;
      case RESUME: 		   result = McloudTransNode.Oper.RESUME;     break;
      case GET_INFO: 	   result = McloudTransNode.Oper.GET_INFO;     break;
      }
    }
    return result;
  }
  
  /**
   * Mcloud to MCS direction, used by McloudTransSdk before every transfer call.
   */
  public static McsTransNode.Oper transOper(McloudTransNode.Oper oper)
  {
    McsTransNode.Oper result = null;
    if (oper != null) {
      switch (oper)
      {
      case NEW: 		   result = McsTransNode.Oper.NEW;     break;
      case OVER_WRITE: 	   result = McsTransNode.Oper.OVER_WRITE;     break;
      case RESUME: 		   result = McsTransNode.Oper.RESUME;     break;
      case GET_INFO: 	   result = McsTransNode.Oper.GET_INFO;     break;
      }
    }
    return result;
  }

  /**
   * Used by the McloudTransNode constructor; a null MCS type leaves the node's type null.
   */
  public static McloudTransNode.Type transType(McsTransNode.Type type)
  {
    McloudTransNode.Type result = null;
    if (type != null) {
      switch (type)
      {
      case upload: 				 result = McloudTransNode.Type.upload;              break;	
      case download: 			 result = McloudTransNode.Type.download;            break;	
      case downloadThumbnail: 	 result = McloudTransNode.Type.downloadThumbnail;   break;	
      case downloadURL: 		 result = McloudTransNode.Type.downloadURL;         break; 
      case backup: 		         result = McloudTransNode.Type.backup;  			   break; 	
      case restore: 		     result = McloudTransNode.Type.restore; 			   break; 
      case shoot: 		         result = McloudTransNode.Type.shoot;  			   break; 	
      }
    }
    return result;
  }
  
  /**
   * Reverse of the Type mapping above, so a round trip returns the starting constant for each of
   * the seven shared names.
   */
  public static McsTransNode.Type transType(McloudTransNode.Type type)
  {
    McsTransNode.Type result = null;
    if (type != null) {
      switch (type)
      {
      case upload: 				 result = McsTransNode.Type.upload;              break;	
      case download: 			 result = McsTransNode.Type.download;            break;	
      case downloadThumbnail: 	 result = McsTransNode.Type.downloadThumbnail;   break;	
      case downloadURL: 		 result = McsTransNode.Type.downloadURL;         break; 
      case backup: 		         result = McsTransNode.Type.backup;  			   break; 	
      case restore: 		     result = McsTransNode.Type.restore; 			   break; 
      case shoot: 		         result = McsTransNode.Type.shoot;  			   break; 
      }
    }
    return result;
  }
}
