package com.chinamobile.mcloud.api.trans;

//上传模式，可选项（如有新增以和服务确认）：
//NEW	:	新文件上传
//OVER_WRITE：覆盖原文件上传
//RESUME：续传
//GET_INFO：获取续传点
public enum McloudTransNode$Oper
  {
    /**
     * These constants match McsTransNode$Oper name for name; see McloudTransAdapterEnum.
     */
    NEW,
    OVER_WRITE,
    RESUME,
    GET_INFO;
    
  }
