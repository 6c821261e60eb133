package com.chinamobile.mcloud.api.trans;

public enum McloudTransNode$Type
  {
    /**
     * These constants match McsTransNode$Type name for name; see McloudTransAdapterEnum.
     */
    upload,
    download,
    downloadThumbnail,
    downloadURL,	
    backup,
    restore,	
    shoot;
    
  }
