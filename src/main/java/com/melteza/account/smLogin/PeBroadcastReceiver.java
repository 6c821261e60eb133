/*
 * Receives data SMS broadcasts on port 16000, rebuilds the PDUs into SmsMessage objects and passes
 * their user data to WapPushMessage. A single-part message is parsed whole. A multi-part message
 * is accepted only when its first part is a settings push; that part's header is stripped, the
 * parts are joined, and the result is parsed as a settings body. For an EMN push the receiver
 * requests a mail check for the primary account. For a segmented settings push it stores the
 * returned number and starts MIG registration. Every parsed message aborts the broadcast, and
 * every exception is swallowed.
 */
package com.melteza.account.smLogin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.pe.bind.MigRegisterTask;
import cn.cj.pe.sync.ListenerRegistry;

import com.melteza.account.util.AccountSetup;
import com.melteza.managers.TempManager;
import com.melteza.util.EventLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class PeBroadcastReceiver extends BroadcastReceiver {

	private Handler handler = new Handler();

	/**
	 * 解析短信
	 */
	private static WapPushMessage parseSms(SmsMessage[] smsMsgArr,
			String phoneNum) {
		WapPushMessage pushMsg = null;
		if (smsMsgArr.length == 1) {
			pushMsg = WapPushMessage.parse(smsMsgArr[0].getUserData(), phoneNum);
		} else {
			// 多条短信：去掉第一条的头部后拼接为完整的消息体
			if (WapPushMessage.isSettingMessage(smsMsgArr[0].getUserData())) {
				ByteArrayOutputStream bos = null;
				try {
					bos = new ByteArrayOutputStream();
					for (int i = 0; i < smsMsgArr.length; ++i) {
						byte[] xmlArray;
						if (i == 0)
							xmlArray = WapPushMessage
									.stripHeader(smsMsgArr[i].getUserData());
						else
							xmlArray = smsMsgArr[i].getUserData();
						bos.write(xmlArray);
					}

					// A failure while joining leaves pushMsg null, which the caller treats as not
					// handled.
					byte[] bodyBin = bos.toByteArray();
					pushMsg = WapPushMessage.parseRaw(bodyBin, phoneNum);
				} catch (Exception e) {
				} finally {
					try {
						if (null != bos)
							bos.close();
					} catch (IOException e) {
					}
				}
			}
		}

		return pushMsg;
	}

	/**
	 * 监听短信 广播
	 */
	@Override
	public final void onReceive(Context context, final Intent intent) {
		try {
			String action = intent.getAction();
			// getResultCode carries the result of an ordered broadcast, and only RESULT_OK is
			// processed.
			int resultCode = getResultCode();
			if (TextUtils.equals(action, "android.intent.action.DATA_SMS_RECEIVED")
					&& (resultCode == Activity.RESULT_OK)
					&& intent.getData().getPort() == 16000) {
				// The pdus extra holds one byte array per SMS part.
				Object[] objects = (Object[]) intent.getSerializableExtra("pdus");
				byte[][] messages = new byte[objects.length][];
				for (int i = 0; i < objects.length; i++)
					messages[i] = (byte[]) objects[i];
				
				byte[][] pdus = new byte[messages.length][];
				int pduCount = pdus.length;
				SmsMessage[] msgs = new SmsMessage[pduCount];
				for (int i = 0; i < pduCount; i++) {
					pdus[i] = messages[i];
					msgs[i] = SmsMessage.createFromPdu(pdus[i]);
				}

				// The sender address is taken from the first part only.
				if (msgs[0] != null) {
					String addr = msgs[0].getOriginatingAddress();
					WapPushMessage pushMsg = null;
					pushMsg = parseSms(msgs, addr);

					if (pushMsg != null) {
						int pushMsgType = pushMsg.getMessageType();
						switch (pushMsgType) {
						case WapPushMessage.PUSH_TYPE_EMN:
							AccountSetup.getInstance();
							Account2 primary = AccountSetup.findPrimaryAccount(M9.appContext);
							// A mail check is requested only when a primary account exists, the
							// session is not logged out and the account state is not -1.
							if (primary != null
									&& !TempManager.getInstance().isLogout()
									&& primary.getState() != -1) {
								String accInfo = "--IPPush 通过短信返回   运行了 checkMail : "
										+ primary.getEmail();
								EventLogger.getInstance().logEvent(System.currentTimeMillis(),
										"收到服务器EMN推送" + primary.getEmail(),
										65537);
								ListenerRegistry.getInstance(M9.appContext).checkMail(M9.appContext,
										primary, true, false, null);
							}
							break;
						case WapPushMessage.PUSH_TYPE_SERVERCONFIG:
							MailServerConfig serverCfg = pushMsg
									.getServerConfig();
							break;
						case WapPushMessage.PUSH_TYPE_CONFIG: // 短信自动注册

							MailServerConfig[] cfgs = pushMsg.getConfigs();
							
							// bodyText is the segmented entry's code, made of the first 11 hex
							// characters of the segment id, and it is stored as the phone number.
							String num = pushMsg.getBodyText();
							String str1 = "收到获取手机号码的短信:"
									+ num
									+ " time: " + System.currentTimeMillis();
							EventLogger.getInstance().logStage(System.currentTimeMillis(),
									"一键登录成功收到短信返回本机号码" + num,
									8193);
							TempManager.getInstance().setPhoneNum(num);
							str1 = "启动MIG注册服务 time:" + System.currentTimeMillis();
							// start() is called and the receiver does not wait for a result here.
							MigRegisterTask task = new MigRegisterTask(num);
							task.start();
							break;
						case WapPushMessage.PUSH_TYPE_BOMBING:
							BombingInfo bombing = pushMsg.getBombing();

							break;
						case WapPushMessage.PUSH_TYPE_INFOREMIND:
							String tag = pushMsg.getSenderTag();
							break;
						case WapPushMessage.PUSH_TYPE_CHECKVERSION:
						default:
							break;
						}
						// abortBroadcast keeps lower-priority receivers from getting this ordered
						// broadcast, so every parsed push is consumed, including types that get no
						// handling here.
						abortBroadcast();
						return;
					}
				}
			}
			return;
		} catch (Exception e) {
		}
		return;
	}
}
