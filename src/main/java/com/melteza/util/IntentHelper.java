package com.melteza.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.activity.MessageCompose;
import cn.cj.recipient.helper.ClipboardHelper;

import com.melteza.protect.AppLockManager;
import com.melteza.statistics.StatsCollector;

/**
 * 此类构造启动相应activity的Intent
 * 相当于封装了原生的Intent
 * 
 * @see Intent
 */
public final class IntentHelper {

    /**
     * 将字符串复制到剪贴板
     * @param context 
     * @param content 要复制的字符串
     */
    public static void copyToClipboard(Context context, String content) {
        ClipboardHelper.getInstance(context).copyText(context.getString(R.string.hjl_contacts_copy),
                content);
        Toast.makeText(context, R.string.hjl_contacts_copy_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * 用浏览器打开url窗口
     * @param url 
     */
    public static void openUrl(String url) {
        // Any exception is swallowed, including having no app to handle the URL. The app-lock flag
        // is set only after a successful start.
        try {
            // Null or empty input returns before anything is started or flagged.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // The URL is parsed as given. Any literal space is percent-encoded, and encoded
            // characters are kept as they are.
            url = url.replaceAll(" ", "%20");
            Intent urlIntent = new Intent(Intent.ACTION_VIEW);
            Uri dataUri = Uri.parse(url);
            urlIntent.setData(dataUri);
            // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
            urlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            M9.app.startActivity(urlIntent);
            AppLockManager.getInstance();
            AppLockManager.setAttachmentViewOpen(true);
        } catch (Exception e) {
        }
    }

    /**
     * 拨打电话窗口
     * @param context 
     * @param number 电话号码字符串
     */
    public static void dialNumber(Context context, String number) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        // ACTION_DIAL only fills in the dialer. No call is placed, and no call permission is
        // needed.
        intent.setData(Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    /**
     * 给指定的号码发送短信
     * @param context 
     * @param mailto 目标号码字符串
     */
    public static void sendSms(Context context, String mailto) {
        // The number goes into the URI unencoded. Characters that are reserved in a URI change
        // what the messaging app receives.
        Uri uri = Uri.parse("smsto:" + mailto);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        context.startActivity(it);
    }

    /**
     * 给指定的地址发送邮件
     * @param context -
     * @param address 收件人地址
     */
    public static void composeToSender(Context context, String address) {
        //统计
        StatsCollector.getInstance().onEvent("sender_between_recipient");
        // Always composes from the default account, whichever account is currently shown.
        MessageCompose.composeTo(context, AccountManager.getInstance(context).getDefaultAccount(), address);
    }

}
