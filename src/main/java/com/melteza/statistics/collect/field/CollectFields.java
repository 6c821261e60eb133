/*
 * Declares string keys, one per tracked event or setting, each a lowercase snake_case value except
 * smLoginSuccess, smLoginFail and endTimeAlive. Interface fields are implicitly public static
 * final compile-time constants, so their values are copied into any class that uses them, and a
 * changed value takes effect there only after that class is recompiled.
 */
package com.melteza.statistics.collect.field;

public interface CollectFields {
   
   /**
    * A different string from INBOX_ASTERISK below, so anything keyed by these values keeps the two
    * apart.
    */
   String ASTERISK = "asterisk";
   String UNASTERISK = "unasterisk";
   String VIP = "vip";
   /**
    * These values, and endTimeAlive below, are camelCase; string comparison is case-sensitive, so
    * a lowercase form such as smloginsuccess would not match.
    */
   String SMLOGINSUCCESS = "smLoginSuccess";
   String SMLOGINFAIL = "smLoginFail";
   String ENDTIMEALIVE = "endTimeAlive";
   String INTOAPP_DESKTOP = "intoapp_desktop"; // 直接从桌面图标进入
   String INTOAPP_CALENDARDESKTOP = "intoapp_calendardesktop"; // app从日历小编件进入来源统计
   String INTOAPP_MEAIDESKTOP = "intoapp_meaidesktop"; //app从美划小编件进入来源统计
   String ADDVIEW_DESKTOP = "addview_desktop"; //app从桌面小编件进入统计
   String BATCH = "batch"; //批量
   String SWITCH_SENDER = "switch_sender";//switch sender 改变
   
   //邮箱收取 大附件仅在wifi网络下载
   String ATTACHMENT_IN_MAIL = "attachment_in_mail";
   //邮箱收取 邮件推送
   String PUSH_MAIL = "push_mail";
   //邮箱收取 手动收取
   String CHECK_MAIL = "check_mail";
   //邮箱收取 删除异地已读
   String DELETE_OUTOFSYNC = "delete_outofsync";
   //邮箱收取 删除本地已读
   String DELETE_SYNCHRONOUS = "delete_synchronous";

   
   //remind设置
   String REMIND_SETTING = "remind_setting";
   
   //流量提醒 
   String TRAFFIC_SETTING = "traffic_setting";
   
   //设置账号密码保护
   String PASSWORD_PROTECTION = "password_protection";
   
   //关于
   String ABOUT = "about";
   /**
    * ABOUT and ABOUT_COUNT are separate keys; the same pair, with the same values, is also
    * declared in CollectFields4MIG.
    */
   String ABOUT_COUNT = "about_count";
   
   //关联 Dropbox
   String ASSOCIATED_DROPBOX = "associated_dropbox";
   
   //登出账号 登出
   String LOGOUT_ACCOUNT_COUNT = "logout_account_count";
   
   //设置
   String SETTING = "setting";
   /**
    * SETTING, SETTING_CANCEL and SETTING_COUNT also exist in CollectFields4MIG; a class
    * implementing both interfaces must qualify such shared names, as an unqualified use is
    * ambiguous and will not compile.
    */
   String SETTING_CANCEL = "setting_cancel";
   String SETTING_COUNT = "setting_count";
   String THEME_SETTING = "theme_setting";
   
   //启动
   String LAUNCH_COUNT = "launch_count";
   /**
    * LAUNCH_COUNT, LAUNCH_NO_ACTIVATE_COUNT and LAUNCH_TIME repeat keys from CollectFields4MIG
    * with identical values, so either interface's constant yields the same string.
    */
   String LAUNCH_NO_ACTIVATE_COUNT = "launch_no_activate_count";
   String LAUNCH_TIME = "launch_time";
   String ADD_ACCOUNT_SUCCESSFUL = "add_account_successful";
   String RECV_COUNT = "recv_count";
   String SEND_COUNT = "send_count";
   String EXTENSION_COUNT = "extension_count";
   
   
   //主界面动作统计
   //1. 写信
   String INBOX_WRITE = "inbox_write";  
   //2.邮件收取
   String INBOX_RECEIVE = "inbox_receive"; 
   //3.移动 编辑状态
   String INBOX_MOVE = "inbox_move"; 
   //4.加星 编辑状态
   String INBOX_ASTERISK = "inbox_asterisk"; 
   //5. 去星 编辑状态
   String INBOX_UNASTERISK = "inbox_unasterisk"; 
   //6. 删除 编辑状态
   String INBOX_DELETE = "inbox_delete";  
   //7. 推荐应用
   String APP_RECOMMENDED = "app_recommended";  
   
   //编辑状态
   String EDIT_DELETE = "edit_delete";
   /**
    * The EDIT_ keys differ from the INBOX_ keys above, for example edit_delete versus
    * inbox_delete.
    */
   String EDIT_MARK = "edit_mark";
   String EDIT_MOVE = "edit_move";
   String EDIT_UNMARK = "edit_unmark";
   
   //切换账号
   String SWITCH_ACCOUNT = "switch_account";
   
   //公告 
   //查看公告
   String ANNOUNCEMENT = "announcement";
   //点击关闭
   String ANNOUNCEMENT_CLOSE = "announcement_close";
   
   //读邮件
   //点击附件 
   String ATTACHMENT_BUTTON = "attachment_button";
   //点击联系人
   String CONTACT = "contact";
   /**
    * forward, reply and reply_all are separate from forward_mail and replay_mail below, which are
    * different strings.
    */
   String FORWARD = "forward";
   String REPLY = "reply";
   String REPLY_ALL = "reply_all";
   
   //附件
   String ATTACHMENT = "attachment";
   /**
    * ATTACHMENT and ATTACHMENT_COUNT are separate strings, both also declared in
    * CollectFields4MIG.
    */
   String ATTACHMENT_COUNT = "attachment_count";
   String ATTACHMENT_IN_CHECK = "attachment_in_check";
   String ATTACHMENT_IN_DOWNLOAD = "attachment_in_download";
   String ATTACHMENT_IN_SEARCH = "attachment_in_search";
   String DOWNLOAD_ATTACHMENT = "download_attachment";
   String OPEN_VIA_ATTACHMENT = "open_via_attachment";
   String PREVIEW_ATTACHMENT = "preview_attachment";
   
   
   //邮件内部事件统计
   String OPEN_MAIL = "open_mail";   
   String REPLAY_MAIL = "replay_mail";
   String FORWARD_MAIL = "forward_mail";
   String SENDMAIL_MAIL = "sendmail_mail";
   String SENDINFO_MAIL = "sendinfo_mail";
   String COPYPHONE_MAIL = "copyphone_mail";
   String CALLPHONE_MAIL = "callphone_mail";
   String CHECKADDRESS_MAIL = "checkaddress_mail";
   String CONVERSATION_MAIL = "conversation_mail";
   String DELETE_MAIL = "delete_mail";
   
   //搜索
   String SEARCH = "search";
   String SEARCH_REMOTE = "search_remote";
    
   //写邮件
   //点击联系人
   String READ_CONTACT = "read_contact";
   //选择联系人
   String CHECK_ALL_CONTACT = "check_all_contact";
   //分组
   String CHECK_GROUP_CONTACT = "check_group_contact";
   String CREATE_COUNT = "create_count";
   String ADDLOCAL_COMPOSE = "addlocal_compose";
   String ADDPHOTO_COMPOSE = "addphoto_compose";
   String ADDPIC_COMPOSE = "addpic_compose";
   String ATTACHMENT_IN_NEW = "attachment_in_new";
   String BCC_IN_NEW = "bcc_in_new";
   String DRAFT_IN_NEW = "draft_in_new";
   String SEND_IN_NEW = "send_in_new";
   String SEND_MAIL_139 = "send_mail_139";
   String SEND_MAIL_OTHER = "send_mail_other";
   String RECIPIENT_FROM_CONTACT = "recipient_from_contact";
   String SENDER_BETWEEN_RECIPIENT = "sender_between_recipient";
   String SEND_VIA_ATTACHMENT = "send_via_attachment";
   String SEND_VIA_CONTACT = "send_via_contact";
   String RICHEDIT_COUNT = "richedit_count";
   
   //语音
   String CLICKADD_COUNT = "clickadd_count";
   String CLICKAUDITION_COUNT = "clickaudition_count";
   String CLICKRESTART_COUNT = "clickrestart_count";
   String CLICKSTART_COUNT = "clickstart_count";
   String CLICKVOICE_COUNT = "clickvoice_count";
   
   //日历
   String CALENDAR = "calendar";
   String AGENCY_TASK = "agency_task";
   
   //空间事件
   //1. 上传
   String CLOUD_UPLOAD = "cloud_upload";
   String CLOUD_UPLOAD_SUCCED = "cloud_upload_succed";
   /**
    * Unlike its neighbours this value carries no cloud_ prefix, so it is just file_size.
    */
   String CLOUD_UPLOAD_FILE_SIZE = "file_size";
   //2. 下载
   String CLOUD_DOWNLOAD = "cloud_download";
   //3. 删除
   String CLOUD_DEL = "cloud_del";
   //4. 重命名
   String CLOUD_RENAME = "cloud_rename";
   String CLOUD_RENAME_SUCCED = "cloud_rename_succed";
   //5. 发送
   String CLOUD_SEND = "cloud_send";
   String CLOUD_PLATE = "cloud_plate";
   //存到云端
   String ARCHIVED_CLOUD = "archived_cloud";
   String ARCHIVED_CLOUDFAIL = "archived_cloudfail";
   /**
    * Success keys are spelled two ways in this file: succed for upload, rename and add contact,
    * and success here; a lookup must use each exactly as written.
    */
   String ARCHIVED_CLOUDSUCCESS = "archived_cloudsuccess";
    
   //添加联系人
   String ADDCONTACT_MAIL = "addcontact_mail";  
   String ADDCONTACT_COUNT = "addcontact_count";
   String ADDCONTACT_FAIL = "addcontact_fail";
   String ADDCONTACT_SUCCED = "addcontact_succed";
}
