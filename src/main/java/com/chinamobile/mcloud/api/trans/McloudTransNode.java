/*
 * Holds the state of one transfer as plain public fields, filled by copying an McsTransNode and
 * converting its enums, status, file and result into this package's types through the adapter
 * classes. Ordering, equality and hashing use only the order field, so nodes sort and deduplicate
 * by that sequence value alone. Oper and Type mirror the MCS enums constant for constant, so
 * McloudTransAdapterEnum can map between them.
 */
package com.chinamobile.mcloud.api.trans;

import com.chinamobile.mcloud.api.base.McloudResult;
import com.chinamobile.mcloud.api.base.McloudStatus;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterEnum;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.chinamobile.mcloud.api.file.McloudFileNode.Type;
import com.chinamobile.mcloud.api.file.adapter.McloudFileAdapterEnum;
import com.chinamobile.mcloud.api.trans.adapter.McloudTransAdapterEnum;
import com.huawei.mcs.api.trans.McsTransNode;

import java.util.Map;

public class McloudTransNode
  implements Comparable<McloudTransNode>
{
  public String  id;
  public long    completeSize;	
  public String  url;    	
  public String  localPath;
  public McloudTransNode.Type type;       //枚举类
  public McloudFileNode      file;        
  public McloudStatus        status;
  public boolean  isSuccess;	
  public String   uploadID;
  public String   batchID;
  public int      speed;
  public int      percent;
  public McloudFileNode.Type mode;
  public String   param;       
  public long     order;
  public McloudResult                                        result;
  public Map<String,String>                                  fields;
  
  public McloudTransNode(McsTransNode node)
  {
    // A null source leaves every field at its Java default (null, 0 or false) instead of throwing.
    if (node == null) {
      return;
    }
    this.id            = node.id;  
    this.completeSize  = node.completeSize;  
    this.url           = node.url;  
    this.localPath     = node.localPath;  
    this.type          = McloudTransAdapterEnum.transType(node.type);
    this.file          = new McloudFileNode(node.file);	
    this.status        = McloudBaseAdapterEnum.status(node.status);  
    this.isSuccess     = node.isSuccess;  
    this.uploadID      = node.uploadID;  
    this.batchID       = node.batchID;  
    this.speed         = node.speed;  
    this.percent       = node.percent;  
    this.mode          = McloudFileAdapterEnum.fileType(node.mode);  
    this.param         = node.param;  
    this.order         = node.order;  
    this.result        = new McloudResult(node.result);  
    // The map reference is shared with the source node, so changes made through either object are
    // seen by both.
    this.fields        = node.fields;  
  }
  
  public int compareTo(McloudTransNode other)
  {
    // Comparing directly rather than subtracting cannot overflow; order 5 against 9 gives -1, and
    // 9 against 9 gives 0.
    return this.order < other.order ? -1 : this.order == other.order ? 0 : 1;
  }
  
  public boolean equals(Object o)
  {
    if ((o == null) || (!(o instanceof McloudTransNode))) {
      return false;
    }
    // Two nodes with different ids but the same order count as equal, which keeps equals
    // consistent with compareTo.
    return compareTo((McloudTransNode)o) == 0;
  }
  
  public int hashCode()
  {
    // Folds the 64-bit order into 32 bits by XORing its high and low halves, so equal nodes hash
    // alike; e.g. order 2^32+5 gives (2^32+5)^1, whose low 32 bits are 4.
    return (int)(this.order ^ (this.order >>> 32));
  }
  
  public String toString()
  {
    return "TransNode [id=" + this.id + ", completeSize=" + this.completeSize + ", url=" + this.url + ", localPath=" + this.localPath + ", type=" + this.type + ", file=" + this.file + ", status=" + this.status + ", isSuccess=" + this.isSuccess + ", uploadID=" + this.uploadID + ", batchID=" + this.batchID + ", speed=" + this.speed + ", percent=" + this.percent + ", mode=" + this.mode + ", param=" + this.param + ", order=" + this.order + "]";
  }

    //上传模式，可选项（如有新增以和服务确认）：
    //NEW	:	新文件上传
    //OVER_WRITE：覆盖原文件上传
    //RESUME：续传
    //GET_INFO：获取续传点
    public enum Oper
      {
        /**
         * These constants match McsTransNode.Oper name for name; see McloudTransAdapterEnum.
         */
        NEW,
        OVER_WRITE,
        RESUME,
        GET_INFO;

      }

    public enum Type
      {
        /**
         * These constants match McsTransNode.Type name for name; see McloudTransAdapterEnum.
         */
        upload,
        download,
        downloadThumbnail,
        downloadURL,	
        backup,
        restore,	
        shoot;

      }
}
