/*
 * Declares another set of string keys for events, counters and device properties, grouped by the
 * page or data they relate to. Many values repeat keys from CollectFields, so a class that
 * implements both interfaces must qualify each shared name, such as BATCH or OPEN_MAIL, because an
 * unqualified use is ambiguous and fails to compile.
 */
package com.melteza.statistics.collect.field;

public interface CollectFields4MIG {
    
 /*监控事件*/ 
   /*内置事件*/
   String LAUNCH = "launch";
   String ACTIVATE_REGISTERED_TIME = "activate_registered_time";
   String ACTIVATE_UNREGISTERED_TIME = "activate_unregistered_time";
   String ALIVE_TIME = "alive_time";
   String REGISTER_ACCOUNT_OK = "register_account_ok";
   String FAIL_ACTIVATE = "fail_activate";
   /**
    * The value is spelled swtich_date, matching the constant name; it must be matched as written.
    */
   String SWTICH_DATE = "swtich_date";
   String ACTIVATE_TIMESTAMP = "activate_timestamp";
   /**
    * ACTIVATE_TIMESTAMP and ALIVE_TIMESTAMP are keys separate from the ACTIVATE_ time keys and
    * ALIVE_TIME above.
    */
   String ALIVE_TIMESTAMP = "alive_timestamp";
   String MODEL = "model";
   String EXCEPTION_DATA = "exception_data";
   /**
    * Same string as EXCEPTION_DATA, so anything keyed by these values cannot tell the two
    * constants apart.
    */
   String EXCEPTION_DATA_ITEM = "exception_data";
   String END_TIME = "end_time";
   String START_TIME = "start_time";
   String FETCHING_EMAIL_DATA = "fetching_email_data";
   String MANUAL_FETCHING_EMAIL_DATA = "manual_fetching_email_data";
   String SENDING_EMAIL_DATA = "sending_email_data";
   String EVERYONE = "everyone";
   String STATUS = "status";
   String USED_CACHE_SIZE = "used_cache_size";
   String LEFT_CACHE_SIZE = "left_cache_size";
   String NEXT_REPORT = "next_report";
  
   /*事件*/ 
   /* inbox page*/
   String STAR_FLAG = "star_flag"; 
   String UNSTAR_FLAG = "unstar_flag"; 
   String INBOX_EDIT = "inbox_edit"; 
   String AUTO_DELETE = "auto_delete"; 
   String NEXT_MAIL = "next_mail"; 
   /**
    * Separate from CHECK_MAIL and INBOX_RECEIVE in CollectFields; each is its own string.
    */
   String MANUAL_RECEIVE = "manual_receive"; //handy receive
   String INBOX_SORT = "inbox_sort"; //inbox sort
   String SWITCH_MAILLIST = "switch_maillist"; //swith Maillist
   /**
    * Identical name and value to CollectFields.BATCH.
    */
   String BATCH = "batch";

   /* mail list page*/
   String OPEN_MAIL = "open_mail";  
    
   /*mail view page*/
   String SWITCH_SENDER = "switch_sender"; 
   String FORWARD = "forward"; 
   String REPLY = "reply"; 
   String REPLY_ALL = "reply_all"; 
   String ATTACHMENT_BUTTON = "attachment_button";
   String CONTACT = "contact";
    
   /*new mail page*/
   String SEARCH_COUNT = "search_count";
   String CREATE_COUNT = "create_count";
   String EDIT_DELETE = "edit_delete";
   String EDIT_MOVE = "edit_move";
   String EDIT_MARK = "edit_mark";
   /**
    * The EDIT_ keys carry the same values as in CollectFields: edit_delete, edit_move, edit_mark
    * and edit_unmark.
    */
   String EDIT_UNMARK = "edit_unmark";   
    
   /*new mail input view*/
   String SEND_IN_NEW = "send_in_new";
   String DRAFT_IN_NEW = "draft_in_new";
   String BCC_IN_NEW = "bcc_in_new";
   
   /*new mail edit view*/
   String ATTACHMENT_IN_NEW = "attachment_in_new";
   String RECIPIENT_FROM_CONTACT = "recipient_from_contact";
   String SEND_VIA_ATTACHMENT = "send_via_attachment";
   
   /*send mail page*/
   String SENDER_BETWEEN_RECIPIENT = "sender_between_recipient";
   String SEND_VIA_CONTACT = "send_via_contact";
   
   /*attachment view page*/
   String OPEN_VIA_ATTACHMENT = "open_via_attachment";
   String PREVIEW_ATTACHMENT = "preview_attachment";
   
   /*setting page*/
   String SWITCH_ACCOUNT = "switch_account";
   /**
    * sort_count is distinct from inbox_sort above.
    */
   String SORT_COUNT = "sort_count";
   String SETTING = "setting";
   String SETTING_CANCEL = "setting_cancel";
   String SETTING_COUNT = "setting_count";
   String REMOVE_CONTAINER = "remove_container";

   /*flush parameter*/
   String CONTACT_BACKUP_COUNT = "contact_backup_count";
   String CONTACT_RESTORE_COUNT = "contact_restore_count";   
   String JHPE_FAIL_COUNT = "jhpe_fail_count";
   /**
    * Shared with CollectFields, as are ABOUT, ABOUT_COUNT, SETTING_COUNT and the INBOX_ keys
    * below; the values match there, so either constant gives the same string.
    */
   String ATTACHMENT_COUNT = "attachment_count";
   String CITE_COUNT = "cite_count";
   String FOLDER = "folder";
   String MENU_COUNT = "menu_count";

   String ATTACHMENT = "attachment";
   String SLIDE_CONTAINER = "slide_container";
   String CONVERSATION = "conversation";
   String QUICK_REPLY = "quick_reply";

   String TRAFFIC = "traffic";
   String HORN_CHECKED = "horn_checked";
   /**
    * horn_uchecked is the counterpart of horn_checked and is spelled as shown.
    */
   String HORN_UCHECKED = "horn_uchecked";
   String HORN_PLAY = "horn_play";
 
   String FEEDBACK_COUNT = "feedback_count";
   String LAUNCH_COUNT = "launch_count";
   String LAUNCH_TIME = "launch_time";
   String DURATION_DATA = "duration_data";
   String ROUTINE_DATA = "routine_data";
   String PROBE_DATA = "probe_data";
   String SEQUENCE_DATA = "sequence_data";
   
   /*new var*/
   String RECV_COUNT = "recv_count";
   String SEND_COUNT = "send_count";
   String SUCCESS_RATE = "success_rate";
   String TRAFFIC_DATA = "traffic_data";
   String ACCESS_MAILBOX = "access_mailbox";
   String ACCESS_HIT = "access_hit";
   String ATTACHMENT_DATA = "attachment_data";
   String ATTACHMENT_BY_WIFI = "attachment_by_wifi";
   String ATTACHMENT_BY_GPRS = "attachment_by_gprs";  
   String HELP = "help";
   String ABOUT = "about";   
   String ABOUT_COUNT = "about_count";
   String RESET = "reset";  
   String BOOT = "boot";
   String CONTACT_CONTAINER = "contact_container";
   String MAIL_ITEM = "mail_item";
   String MAIL_BUTTON = "mail_button";
   String ATTACHMENT_CONTAINER = "attachment_container";
   String INBOX_RECEIVE = "inbox_receive";
   String INBOX_DELETE = "inbox_delete";
   String INBOX_UNASTERISK = "inbox_unasterisk";
   String INBOX_ASTERISK = "inbox_asterisk";
   String INBOX_WRITE = "inbox_write";
   String INBOX_MOVE = "inbox_move";
   String DRAFT_COUNT = "draft_count";
   String CAPTURE_COUNT = "capture_count";
   String DORMANT = "dormant";
   /**
    * Spelled seting_container with one t, unlike SETTING above; lookups must use this exact form.
    */
   String SETING_CONTAINER = "seting_container";
   String BILL = "bill";
   
   
   String SEND_CREATE = "send_create";
   /**
    * send_via_139 differs from send_mail_139 in CollectFields; the two are separate keys.
    */
   String SEND_VIA_139 = "send_via_139";
   String CAPTURE_IN_NEW = "capture_in_new";
   String PICTURE_IN_NEW = "picture_in_new";
   
   
   String LAUNCH_NO_ACTIVATE_COUNT = "launch_no_activate_count";
   /**
    * The only constant with a lowercase name; its value equals its name, and it is referenced as
    * CollectFields4MIG.horn_download.
    */
   String horn_download = "horn_download";
   String FLUSH = "flush";
   /**
    * OS_VER, IMSI, RESOLUTION, IMEI, MANUFACTOR and PLATFORM each take the lowercase of their own
    * name as value, as MODEL does above.
    */
   String OS_VER = "os_ver";
   String IMSI = "imsi";
   String RESOLUTION = "resolution";
   String IMEI = "imei";
   String PREV_MAIL = "prev_mail";
   
   
   
   String MANUFACTOR = "manufactor";
   String PLATFORM = "platform";
}
