/*
 * Collects the numeric and string codes shared across the client into nested interfaces, one per
 * topic: open state, client error codes, sync cache requests, file types and ordering, list
 * filters, system catalog IDs, and contact backup file naming and limits. It also holds the
 * operations that are checked against the current state. Fields declared in an interface are
 * implicitly public, static and final, so entries written without final are constants too. A value
 * has meaning only within its own interface, since the same number recurs across them.
 */
package com.huawei.mcs.base.constant;

public class Constant
{
    public interface OpenType
    {
        public static int HIDE = 0;
        public static int OPEN = 1;
    }
    
    public interface McsErrorCode
    {
        
        /**
         * Each error code is BASE plus a fixed offset, giving the consecutive range 100000 to
         * 100009; for example STATE_ERROR is 100000 + 9 = 100009, and a new code needs the next
         * offset to keep values distinct.
         */
        public static int BASE = 100000;
        
        public static int TIME_OUT = BASE;
        
        public static int SOCKET_ERROR = BASE + 1;
        
        public static int HTTP_ERROR = BASE + 2;
        
        public static int MCS_ERROR = BASE + 3;
        
        public static int FS_NOT_SYNCED = BASE + 4;
        
        public static int FS_NOT_FOUND = BASE + 5;
        
        public static int ILLEGAL_INPUT_PARAM = BASE + 6;
        
        public static int ILLEGAL_OUTPUT_PARAM = BASE + 7;
        
        public static int XML_PARSE_ERROR = BASE + 8;
        
        public static int STATE_ERROR = BASE + 9;
    }
    
    public interface SynCacheOperation
    {
        public static final int NO_REQUEST = 0;
        
        public static final int REQUEST_FILE = 1;
        
        public static final int REQUEST_DIR = 2;
    }
    
    public interface FileType
    {
        /**
         * ALL is -1 so it cannot clash with any real type value below; the numbering is not
         * contiguous and jumps from 7 to 99.
         */
        public static final int ALL = -1;
        
        public static final int COMMON_CATALOG = 0;
        
        public static final int PHOTO = 1; // 图片
        
        public static final int AUDIO = 2; // 音乐
        
        public static final int VIDEO = 3; // 视频
        
        public static final int MESSAGE = 4; // 消息
        
        public static final int APPLICATION = 6; // 应用
        
        public static final int SYNCHRONIZE = 7; // 备份同步
        
        public static final int DOCUMENT = 99; // 文档
    }
    
    public interface FilePath
    {
        public static final String IDND_PATH = "/";
    }
    
    public interface CatalogFlag
    {
        public static final int NORMAL_CATALOG = 0;
        
        public static final int SYS_CATALOG = 1;
    }
    
    public interface CatalogInfo
    {
        public static final String DEFAULT_SYNCTOKEN = "0";
        
        public static final String DEFAULT_LOCALUPDATETIME = "0";
    }
    
    public interface SysCatalogID
    {
        public static final String IDND = "00019700101000000001";
        
        public static final String CONTACTS_BACKUP_CATALOG_ID = "00019700101000000052";
        
    }
    
    public interface FileOrder
    {
        public static final int UPDATEDATE = 0;
        
        public static final int NAME = 1;
        
        /**
         * CREATEDATE is 4, while FileOrderBySuffix gives 2 and 3 to TYPE and SIZE, so a raw order
         * number must be read together with the interface it came from.
         */
        public static final int CREATEDATE = 4;
    }
    
    public interface FileOrderBySuffix
    {
        public static final int UPDATEDATE = 0;
        
        public static final int NAME = 1;
        
        public static final int TYPE = 2;
        
        public static final int SIZE = 3;
    }
    
    public interface SortOrder
    {
        public static final int ASC = 0;
        
        public static final int DESC = 1;
    }
    
    public interface FilterType
    {
        
        // filterType=0:获取目录与文件列表
        public static final int FILE_AND_CATALOG = 0;
        
        // filterType=1:获取目录列表
        public static final int CATALOG = 1;
        
        // filterType=2:获取文件列表
        public static final int FILE = 2;
        
    }
    
    public interface Contact
    {
        
        /**
         * The SUFFIX values carry no dot and the LASTNAME values include one; BAK_SUFFIX and
         * AES_LASTNAME name the same bak extension in the two forms.
         */
        public static final String ZIP_SUFFIX = "zip";
        
        public static final String BAK_SUFFIX = "bak";
        
        public static final String XML_SUFFIX = "xml";
        
        public static final String ZIP_LASTNAME = ".zip";
        
        public static final String VCF_LASTNAME = ".vcf";
        
        public static final String XML_LASTNAME = ".xml";
        
        public static final String AES_LASTNAME = ".bak";
        
        public static final String PHOTO_FILE = "/Photo";
        
        /**
         * Lines end in CR LF, the line break vCard uses between properties, and each contact
         * record sits between BEGIN and END.
         */
        public static final String CHANGE_LINE = "\r\n";
        
        public static final String BEGIN = "BEGIN:VCARD";
        
        public static final String END = "END:VCARD";
        
        public static final String PHOTO_LASTNAME = ".jpg";
        
        public static final int MAX_CONTACT_SIZE = 500;
        
        public static final String NAME_SECTION = "_";
        
        public static final String CONTACT_BASEINFO_DESC = "contacts";
        
        /**
         * 2 * 1024 * 1024 = 2,097,152 bytes, held as a long.
         */
        public static final long WRITE_MAX_FILE_SIZE = 2 * 1024 * 1024; // 写入文件的最大大小为2MB
        
        /**
         * 1024 * 500 = 512,000 bytes, kept as an int, unlike the long write limit above.
         */
        public static final int MAX_FILE_SIZE = 1024 * 500; // 加载到内存的分配空间最大值
        
    }

    /**
     * Calls that McsStateManager.matchState allows or refuses in the current status.
     */
    public enum McsOperation
    {
        /**
         * Constant names are lowercase, so name() and valueOf use these exact spellings.
         */
        init, start, pause, cancel, hungup
    }
}
