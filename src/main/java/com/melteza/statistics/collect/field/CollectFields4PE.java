/*
 * Constant keys and event codes for statistics collection. A few camelCase strings name the common
 * record fields (timestamp, login profile, sender) and the per-mail attributes. The lowercase
 * 2g/3g/4g/wifi strings name network types. The five-digit strings identify user actions, and the
 * 1xxxx block holds the collection platform's own log records. Interface fields are implicitly
 * public static final compile-time constants, so their values are inlined into calling classes and
 * a changed value needs those callers rebuilt. Every five-digit code here is distinct, so a
 * recorded code maps back to exactly one constant.
 */
package com.melteza.statistics.collect.field;

/**
 * PE平台采集字段定义
 */
public interface CollectFields4PE {

    /************************************通用字段 start***/

    String TIMESTAMP = "timeStamp";
    /**
     * 手机端登录用户手机号
     */
    String LOGINPROFILEID = "loginProfileId";
    /**
     * 被阅读手机的联系人电话号码
     */
    String FROM = "from";

    /****************************************通用字段 end***/

    String LAUNCH_COUNT = "00001";
    /**
     * Codes are zero-padded five-character strings, so compare them with equals: "00002" and "2"
     * differ, and parsing to int drops the padding, turning "00002" into 2.
     */
    String LAUNCH_NO_ACTIVATE_COUNT = "00002";

    /**
     * 点击进入设置
     */
    String SETTING_COUNT = "00003";

    /**
     * 发送页面点击发送按钮
     */
    String SEND_COUNT = "00004";

    /**
     * 点击查看附件列表
     */
    String ATTACHMENT_COUNT = "00005";

    /**
     * 邮件列表内点击查看关于界面
     */
    String ABOUT_COUNT = "00006";

    /**
     * 邮件列表内添加新邮箱
     */
    String CREATE_COUNT = "00007";

    /**
     * 邮件列表内点击收取邮件
     */
    String RECV_COUNT = "00008";

    /**
     * 点击关于
     */
    String ABOUT = "00040";

    /**
     * 附件按钮（打开/选择附件）
     */
    String ATTACHMENT = "00010";

    /**
     * 附件按钮（打开/选择附件）
     */
    String ATTACHMENT_BUTTON = "00039";

    /**
     * 联系人按钮
     */
    String CONTACT = "00011";

    /**
     * 切换发件人
     */
    String SWITCH_SENDER = "00012";

    /**
     * 打开邮件
     */
    String OPEN_MAIL = "00013";

    /**
     * 删除（邮件）
     */
    String EDIT_DELETE = "00014";

    /**
     * 移动（邮件）
     */
    String EDIT_MOVE = "00015";

    /**
     * 标记（邮件）
     */
    String EDIT_MARK = "00016";

    /**
     * 取消标记（邮件）
     */
    String EDIT_UNMARK = "00017";

    /**
     * 添加星标（收件箱）
     */
    String INBOX_ASTERISK = "00018";

    /**
     * 去除星标（收件箱）
     */
    String INBOX_UNASTERISK = "00019";

    /**
     * 移动（收件箱）
     */
    String INBOX_MOVE = "00020";

    /**
     * 删除（收件箱）
     */
    String INBOX_DELETE = "00021";

    /**
     * 写信（收件箱）
     */
    String INBOX_WRITE = "00022";

    /**
     * 收取邮件列表（收件箱）
     */
    String INBOX_RECEIVE = "00023";

    /**
     * 回复
     */
    String REPLY = "00024";

    /**
     * 转发
     */
    String FORWARD = "00025";

    /**
     * 回复全部
     */
    String REPLY_ALL = "00026";

    /**
     * 新邮件正文发送
     */
    String SEND_IN_NEW = "00027";

    /**
     * 新邮件正文内附件
     */
    String ATTACHMENT_IN_NEW = "00028";

    /**
     * 保存草稿
     */
    String DRAFT_IN_NEW = "00029";

    /**
     * 新邮件正文内查看bcc
     */
    String BCC_IN_NEW = "00030";

    /**
     * 批量转发
     */
    String BATCH = "00031";

    /**
     * 快速切换当前邮箱
     */
    String SWITCH_ACCOUNT = "00032";

    /**
     * Declaration order is not code order. 00033 through 00038 follow 00032 here, while 00039 and
     * 00040 are declared earlier beside ATTACHMENT_BUTTON and ABOUT, and the run resumes at 00041.
     */
    String SETTING_CANCEL = "00033";
    /**
     * 打开二级界面内附件
     */
    String OPEN_VIA_ATTACHMENT = "00034";
    /**
     * 二级界面内发送
     */
    String SEND_VIA_ATTACHMENT = "00035";
    /**
     * 二级界面写邮件-通讯录内点发送
     */
    String SEND_VIA_CONTACT = "00036";
    /**
     * Codes stay unique only by hand, so search the whole interface before adding one, since
     * values next to this run, such as 00039 and 00040, sit elsewhere in the file.
     */
    String SENDER_BETWEEN_RECIPIENT = "00037";
    /**
     * With equal length and zero padding, string order matches numeric order: "00038" sorts before
     * "00041", and every 0xxxx code sorts before the 1xxxx collection codes. A code with a
     * different digit count would break that.
     */
    String RECIPIENT_FROM_CONTACT = "00038";
    /**
     * 通道测试
     */
    String SETTING = "00041";
    /**
     * 下拉刷新检查邮件
     */
    String CHECK_MAIL = "00042";
    /**
     * 删除邮件
     */
    String DELETE_MAIL = "00043";
    /**
     * 添加星标
     */
    String ASTERISK = "00044";
    /**
     * 去除星标
     */
    String UNASTERISK = "00045";
    /**
     * VIP联系人
     */
    String VIP = "00046";
    /**
     * 日历通知
     */
    String CALENDAR = "00047";
    /**
     * 云盘
     */
    String CLOUD_PLATE = "00048";
    /**
     * 被委托人处理的任务
     */
    String AGENCY_TASK = "00049";
    /**
     * 点击提醒设置
     */
    String REMIND_SETTING = "00050";
    /**
     * 云盘关联dropbox
     */
    String ASSOCIATED_DROPBOX = "00051";
    /**
     * 密码保护
     */
    String PASSWORD_PROTECTION = "00052";
    /**
     * The 0005x run ends at 00057, DOWNLOAD_ATTACHMENT, whose doc lists numbered variants 2 to 6
     * under that one code rather than as separate codes. The next declared code after it is 00060.
     */
    String READ_CONTACT = "00053";
    /**
     * 查看来往邮件
     */
    String CONVERSATION_MAIL = "00054";
    /**
     * 点击运营商流量包办理设置
     */
    String TRAFFIC_SETTING = "00055";
    /**
     * 推送邮件
     */
    String PUSH_MAIL = "00056";
    /**
     * 下载标记
     * 2下载彩信
     * 3预览图片彩信
     * 4编辑图片彩信
     * 5预览非图片彩信
     * 6编辑非图片彩信
     */
    String DOWNLOAD_ATTACHMENT = "00057";
    /**
     * 点击写信/二级界面点击新邮件发送139邮箱
     */
    String SEND_MAIL_139 = "00060";
    /**
     * 点击写信/二级界面点击新邮件发送其他邮箱
     */
    String SEND_MAIL_OTHER = "00061";
    /**
     * 在首页点击查看附件
     */
    String ATTACHMENT_IN_MAIL = "00062";
    /**
     * 附件预览
     */
    String PREVIEW_ATTACHMENT = "00063";
    /**
     * 附件下载
     */
    String ATTACHMENT_IN_DOWNLOAD = "00064";
    /**
     * 在附件搜索列表点击查看附件
     */
    String ATTACHMENT_IN_SEARCH = "00065";
    /**
     * 点击“归档到彩云”
     */
    String ARCHIVED_CLOUD = "00066";
    /**
     * 选中附件后点击发送
     */
    String ATTACHMENT_IN_CHECK = "00067";


    /**
     * 添加邮件账户成功
     */
    String ADD_ACCOUNT_SUCCESSFUL = "00068";
    /**
     * 登出账号并清空数据库
     */
    String LOGOUT_ACCOUNT_COUNT = "00069";
    /**
     * 一键更换
     */
    String THEME_SETTING = "00070";
    /**
     * 应用推荐
     */
    String APP_RECOMMENDED = "00071";
    /**
     * 搜索按钮
     */
    String SEARCH = "00072";
    /**
     * 通讯录调用
     */
    String CHECK_ALL_CONTACT = "00073";
    /**
     * 分组显示
     */
    String CHECK_GROUP_CONTACT = "00074";
    /**
     * 服务端搜索
     */
    String SEARCH_REMOTE = "00075";

    /**
     * 删除邮件未同步到服务器
     */
    String DELETE_OUTOFSYNC = "00076";
    /**
     * 删除彩云邮件同步到服务器
     */
    String DELETE_SYNCHRONOUS = "00077";

    /**
     * 附件大小
     */
    String FILE_SIZE = "00078";

    /**
     * 添加到桌面
     */
    String ADDVIEW_DESKTOP = "00079";

    /**
     * 桌面内应用入口
     */
    String INTOAPP_DESKTOP = "00080";

    /**
     * 应用邮件列表入口
     */
    String INTOAPP_MEAIDESKTOP = "00081";

    /**
     * 应用日程列表入口
     */
    String INTOAPP_CALENDARDESKTOP = "00082";

    /**
     * 使用彩云网盘
     */
    String ANNOUNCEMENT = "00083";

    /**
     * 关闭彩云网盘使用（取消）
     */
    String ANNOUNCEMENT_CLOSE = "00084";

    /**
     * 手机端收到短信营销登陆成功消息
     */
    String SMLOGINSUCCESS = "00085";

    /**
     * 手机端收到短信营销登陆失败消息
     */
    String SMLOGINFAIL = "00086";

    /**
     * 短信营销邮件归档彩云成功数
     */
    String ARCHIVED_CLOUDSUCCESS = "00087";

    /**
     * 短信营销邮件归档彩云失败数
     */
    String ARCHIVED_CLOUDFAIL = "00088";

    /**
     * 富文本编辑
     */
    String RICHEDIT_COUNT = "00089";

    /**
     * 短信营销工具栏扩展按钮点击次数
     */
    String EXTENSION_COUNT = "00090";

    /**
     * 打电话
     */
    String CALLPHONE_MAIL = "00091";

    /**
     * 点击复制
     */
    String COPYPHONE_MAIL = "00092";

    /**
     * 点击获取联系人信息
     */
    String SENDINFO_MAIL = "00093";

    /**
     * 点击发送消息
     */
    String SENDMAIL_MAIL = "00094";

    /**
     * 点击查看地址信息
     */
    String CHECKADDRESS_MAIL = "00095";
    /**
     * 点击添加联系人
     */
    String ADDCONTACT_MAIL = "00096";
    /**
     * 点击添加联系人弹出界面数量
     */
    String ADDCONTACT_COUNT = "00097";

    /**
     * 添加联系人成功数
     */
    String ADDCONTACT_SUCCED = "00098";
    /**
     * 添加联系人失败数
     */
    String ADDCONTACT_FAIL = "00099";
    /**
     * 添加图片文字到短信
     */
    String ADDPIC_COMPOSE = "00100";
    /**
     * 添加本地附件到短信
     */
    String ADDLOCAL_COMPOSE = "00101";
    /**
     * 添加拍照图片到短信
     */
    String ADDPHOTO_COMPOSE = "00102";
    /**
     * 添加语音到短信
     */
    String CLICKVOICE_COUNT = "00103";
    /**
     * 点击开始
     */
    String CLICKSTART_COUNT = "00104";
    /**
     * 再次录制
     */
    String CLICKRESTART_COUNT = "00105";
    /**
     * 试听
     */
    String CLICKAUDITION_COUNT = "00106";
    /**
     * 添加
     */
    String CLICKADD_COUNT = "00107";
    /**
     *  点击添加彩云网盘附件
     */
    String CLOUD_UPLOAD = "00108";
    /**
     * 添加彩云网盘附件成功数量
     */
    String CLOUD_UPLOAD_SUCCED = "00109";
    /**
     * 通过彩云网盘下载
     */
    String CLOUD_DOWNLOAD = "00110";
    /**
     * 彩云网盘附件重命名
     */
    String CLOUD_RENAME = "00111";
    /**
     * 重命名成功
     */
    String CLOUD_RENAME_SUCCED = "00112";
    /**
     * 发送彩云网盘附件的邮件
     */
    String CLOUD_SEND = "00113";
    /**
     * 删除彩云网盘的附件的邮件
     */
    String CLOUD_DEL = "00114";

    /**
     * 2G网络
     */
    String TG = "2g";
    /**
     * 3G网络
     */
    String THG = "3g";
    /**
     * 4G网络
     */
    String FG = "4g";
    /**
     * WIFI网络
     */
    String WIFI = "wifi";
    /**
     * 附件大小
     */
    String ATTACHSIZE = "attachSize";
    /**
     * 邮件的UID
     */
    String MAILUID = "mailUid";
    /**
     * 邮件的大小
     */
    String MAILSIZE = "mailSize";

    /*****************************************************以下是收集平台统计日志采集字段******************************************/
    /**
     * 收取每封邮件时的时间，邮件数量
     */
    String COLLECT_MAIL = "10001";
    /**
     * 收取每封邮件中携带的附件的数量
     */
    String COLLECT_SEND_MAIL = "10002";
    /**
     * 推送引起的收信过程的时间，邮件数量
     */
    String PUSH_COLLECT_MAIL = "10003";
    /**
     * 手机端下载附件动作
     */
    String COLLECT_DOWNLOAD_ATTACHMENT = "10004";
    /**
     * 流量使用（邮箱的配置流量）
     */
    String COLLECT_TRAFFIC = "10005";
    /**
     * 后台运行时间统计
     */
    String COLLECT_BACKSTAGE = "10006";
    /**
     * 退出用户
     */
    String COLLECT_LOGOUT = "10007";

}
