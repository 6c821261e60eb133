/*
 * Background job that copies one mail attachment into cloud-disk storage over HTTP and reports the
 * outcome. doInBackground logs in as the task's account, fetches that message's attachment list to
 * find the named file, and builds a download URL from its fields. It then logs in again as the
 * primary account, looks up the disk's root folder and asks the server to fetch the URL into it.
 * login stores the cookie and session id in fields that each later request reads. The pre- and
 * post-execute hooks show notifications, record stats and release the task's entry in the owning
 * AttachmentService.
 */
package cn.cj.pe.attachment;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.pe.event.ReloadEvent;
import cn.cj.recipient.helper.HtmlEscaper;

import com.melteza.account.util.AccountSetup;
import com.melteza.http.HttpRequest2;
import com.melteza.notfication.MailNotificationManager;
import com.melteza.statistics.StatsCollector;
import com.melteza.util.PasswordCrypto;
import com.melteza.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * CloudSaveTask是一个继承自AsyncTask的异步任务类，用于将附件保存到139云盘中。
 * 该类的构造函数包含AttachmentService、账号、密码、邮件ID、文件名、文件大小、任务ID和是否加密等参数，在构造函数中初始化这些参数。
 * 在doInBackground()方法中，如果登录成功，则获取附件信息，生成下载地址，并将文件保存到云盘中。
 * 在onPostExecute()方法中，根据任务的成功或失败情况，通知UI界面进行相应的提示或操作。
 * 
 * @see AsyncTask
 * */
final class CloudSaveTask extends AsyncTask {
	final AttachmentService service;

	/**
	 * Task inputs; fileSize must parse as a long, or onPreExecute throws.
	 */
	String account, password, messageId, fileName, fileSize, taskId;

	/**
	 * Set by each successful login, replacing earlier values.
	 */
	String cookie = null, sessionId = null;

	/**
	 * Chooses how login sends the password of the task's own account.
	 */
	boolean encrypted = false;

	CloudSaveTask(AttachmentService service, String account,
			String password, String messageId, String fileName,
			String fileSize, String taskId, boolean encrypted) {
		this.service = service;
		this.account = account;
		this.password = password;
		this.messageId = messageId;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.taskId = taskId;
		this.encrypted = encrypted;
	}

	@SuppressWarnings("unused")
	private AttachmentInfo getAttachment(final String messageId,
			final String fileName) {
		AttachmentInfo dataInfo = null;
		try {
			StringBuilder param = new StringBuilder();
			param.append("<object><string name='mid'>").append(messageId)
					.append("</string></object>");

			HttpRequest2 req = HttpRequest2.post(new StringBuilder(
					"http://appmail.mail.10086.cn/RmWeb/mail?func=attach:refresh&sid="
							+ sessionId));
			applyCookie(req.getConnection());
			applyTimeouts(req);
			String result = req.setContentType("application/xml")
					.setBody(stripInvalidXml(param.toString())).getResponseBody();
			String logParam = "getAttachment Param:" + param.toString();
			String logResult = "getAttachment Result:" + result;
			JSONArray data = parseArrayResponse(result);
			for (int i = 0, length = data.length(); i < length; i++) {
				JSONObject item = data.getJSONObject(i);

				String fileName_ = item.optString("fileName");
				String fileOffSet = item.optString("fileOffSet");
				String fileType = item.optString("type");
				String fileCoding = item.optString("encoding");
				int fileSize = item.optInt("fileSize");
				String fileUid = item.optString("fileId");
				String fileUid_ = fileUid;
				// Only the part before the first underscore is kept, so fileId abc_2 becomes abc.
				if (fileUid.indexOf("_") >= 0) {
					fileUid_ = fileUid.substring(0, fileUid.indexOf("_"));
				}

				if (fileName.equals(fileName_)) {
					dataInfo = new AttachmentInfo(this);
					dataInfo.fileName = fileName_;
					dataInfo.offset = fileOffSet;
					dataInfo.size = fileSize;
					dataInfo.type = fileType;
					dataInfo.encoding = fileCoding;
					dataInfo.fileId = fileUid_;
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return dataInfo;
	}

	/**
	 * Extracts the root folder id by text search rather than JSON parsing; null means the id was
	 * not found or the request failed.
	 */
	private String getCloudDiskRootId() {
		String dataResult = null;
		try {
			HttpRequest2 req = HttpRequest2
					.get(new StringBuilder(
							"http://smsrebuild1.mail.10086.cn/file/disk?func=disk:init&sid="
									+ sessionId))
					.setConnectTimeout(15000).setReadTimeout(15000);
			applyTimeouts(req);
			applyCookie(req.getConnection());
			String result = req.getResponseBody();

			String logResult = "getCloundDiskRootDirId Result:" + result;

			if (result != null) {
				int tempIndex = result.indexOf("\"rootId\":");
				// For a body containing "rootId":"r1","x":1, the index moves past the key and the
				// opening quote, and the cut ends at the next quote-comma, giving r1.
				if (tempIndex > 0) {

					// skip the key and the opening quote of the value
					tempIndex += 10;
					String tempStr = result.substring(tempIndex);
					tempIndex = tempStr.indexOf(",");
					tempIndex = tempStr.indexOf("\",");
					if (tempIndex > 0) {
						dataResult = tempStr.substring(0, tempIndex);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dataResult;
	}

	/**
	 * Slices from the first {'code': to the last closing brace, swaps single quotes for double so
	 * JSONObject can parse it, and returns the var object only when code is S_OK. A null body or a
	 * missing marker throws inside the try, so the result is null.
	 */
	private static JSONObject parseResponse(String result) {
		JSONObject data = null;
		try {
			result = result.substring(result.indexOf("{'code':"),
					result.lastIndexOf("}") + 1).replace("'", "\"");
			JSONObject json = new JSONObject(result);
			if ("S_OK".equals(json.opt("code"))) {
				data = json.optJSONObject("var");
			}
		} catch (Exception e) {
		}
		return data;
	}

	private static void applyTimeouts(HttpRequest2 request) {
		if (null != request) {
			request.setConnectTimeout(15000).setReadTimeout(15000);
		}
	}

	/**
	 * Before the first successful login, cookie is null and no header is sent.
	 */
	private void applyCookie(HttpURLConnection connection) {
		if (cookie != null && null != connection) {
			connection.setRequestProperty("Cookie", cookie);
		}
	}

	/**
	 * Asks the server to fetch fileUrl into directoryId. The URL is HTML-escaped and the name
	 * HTML-encoded so they do not break the XML body.
	 */
	private boolean saveToCloudDisk(String fileName, int fileSize,
			String fileUrl, String directoryId) {
		boolean isSuccess = false;
		try {
			StringBuilder param = new StringBuilder();
			param.append("<object>").append("<array name=\"netFiles\">")
					.append("<object>").append("<string name=\"url\">")
					.append(HtmlEscaper.escapeHtml(fileUrl)).append("</string>")
					.append("<string name=\"directoryId\">")
					.append(directoryId).append("</string>")
					.append("<int name=\"dirType\">").append(0)
					.append("</int>")
					.append("<string name=\"fileName\">").append(TextUtils.htmlEncode(fileName))
					.append("</string>").append("<int name=\"fileSize\">")
					.append(fileSize).append("</int>").append("</object>")
					.append("</array>").append("</object>");

			// 1000 * 5 * 60 ms is five minutes for both timeouts, longer than the 15 s used
			// elsewhere, since the server copies the whole file within this call.
			HttpRequest2 req = HttpRequest2
					.post(new StringBuilder(
							"http://smsrebuild1.mail.10086.cn/file/disk?func=disk:attachUpload&sid="
									+ sessionId))
					.setConnectTimeout(1000 * 5 * 60)
					.setReadTimeout(1000 * 5 * 60);
			// 设置Cookie
			applyCookie(req.getConnection());

			String result = req.setContentType("application/xml")
					.setBody(stripInvalidXml(param.toString())).getResponseBody();

			String logParam = "saveToCloudDisk Param:" + param.toString();
			String logResult = "saveToCloudDisk Result:" + result;
			// Success is judged by the S_OK marker appearing in the raw body, not by parsing it.
			if (!TextUtils.isEmpty(result) && result.indexOf("S_OK") > 0) {
				isSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Returns false without any request when the name or password is empty.
	 */
	private boolean login(String accountname, String accountEnc, boolean encrypted) {
		boolean isSuccess = false;
		try {
			if(TextUtils.isEmpty(accountname)
					|| TextUtils.isEmpty(accountEnc)) {
				return false;
			}
			
			StringBuilder loginParamBuilder = new StringBuilder();
			// A plain password is encrypted here and sent with authType 1; an already encrypted
			// value is sent as is with authType 0.
			if(!encrypted) {
				String passwordValue = PasswordCrypto.encrypt(accountEnc);
				loginParamBuilder.append("<object>")
				.append("<string name='userId'>").append(accountname).append("</string>")
				.append("<string name='password'>").append(passwordValue).append("</string>")
				.append("<string name='authType'>1</string>")
				.append("<string name='passType'>0</string>")
				.append("<string name='attrs'>")
				.append("</string>")
				.append("</object>");	
			}else {
				String passwordValue = accountEnc;
				loginParamBuilder.append("<object>")
				.append("<string name='userId'>").append(accountname).append("</string>")
				.append("<string name='password'>").append(passwordValue).append("</string>")
				.append("<string name='authType'>0</string>")
				.append("<string name='passType'>0</string>")
				.append("<string name='attrs'>")
				.append("</string>")
				.append("</object>");	
			}

			HttpRequest2 req = HttpRequest2
					.post(new StringBuilder(
							"http://appmail.mail.10086.cn/RmWeb/mail?func=user:login"));
			applyTimeouts(req);
			String result = req.setContentType("application/xml")
					.setBody(stripInvalidXml(loginParamBuilder.toString())).getResponseBody();

			String logParam = "loginParam:" + loginParamBuilder.toString();
			String logResult = "loginResult:" + result;

			JSONObject data = parseResponse(result);
			// Cookie and session id are only replaced when the response is S_OK, so a failed login
			// leaves earlier values in place.
			if (data != null) {
				cookie = req.getHeader("Set-Cookie");
				sessionId = data.optString("sid");
				isSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Same slicing and S_OK check as parseResponse, but returns the var array.
	 */
	private static JSONArray parseArrayResponse(String result) {
		JSONArray data = null;
		try {
			result = result.substring(result.indexOf("{'code':"),
					result.lastIndexOf("}") + 1).replace("'", "\"");
			JSONObject json = new JSONObject(result);
			if ("S_OK".equals(json.opt("code"))) {
				data = json.optJSONArray("var");
			}
		} catch (Exception e) {
		}
		return data;
	}

	/**
	 * Keeps only characters allowed by the XML 1.0 Char production, then removes every ]]>
	 * sequence. When StringUtils.hasText rejects the payload, the result is the empty string.
	 */
	private static String stripInvalidXml(String payload) {
		StringBuffer out = new StringBuffer("");
		if (StringUtils.hasText(payload)) {
			out = new StringBuffer(payload.length());
			for (int index = 0; index < payload.length(); index++) {
				char is = payload.charAt(index);
				if ((is == 0x9) || (is == 0xA) || (is == 0xD)
						|| ((is >= 0x20) && (is <= 0xD7FF))
						|| ((is >= 0xE000) && (is <= 0xFFFD))
						|| ((is >= 0x10000) && (is <= 0x10FFFF)))
					out.append(is);
			}
		}
		return out.toString().replaceAll("]]>", "");
	}


	@Override
	protected final Object doInBackground(Object... params) {
		boolean uploadResult = false;

		// Each step runs only if the previous one succeeded; any failure leaves uploadResult
		// false.
		if (login(this.account, this.password, encrypted)) {
			String loginResult = "登录成功:" + this.account;
			AttachmentInfo dataInfo = getAttachment(this.messageId,
					this.fileName);
			if (dataInfo != null) {
				String getData = "获取到附件 " + this.fileName + " 的信息";

				// The URL embeds the session id of the first login, so it must be built before the
				// second login below replaces sessionId.
				String downloadUrl = "http://appmail.mail.10086.cn/RmWeb/mail?func=attach:download&"
						+ "sid="
						+ this.sessionId
						+ "&mid="
						+ dataInfo.fileId
						+ "&offset="
						+ dataInfo.offset
						+ "&size="
						+ dataInfo.size
						+ "&name="
						+ dataInfo.fileName
						+ "&type="
						+ dataInfo.type
						+ "&encoding=" + dataInfo.encoding;
				String logResult = "getAttachDownloadUrl:" + downloadUrl;
				getData = "获取到附件 " + this.fileName + " 的下载地址:" + downloadUrl;
				AccountSetup accountSetup = AccountSetup.getInstance();
				Account2 defaultAccount = accountSetup
						.findPrimaryAccount(M9.context);

				// The second login switches cookie and session to the primary account, whose disk
				// receives the file.
				if(login(defaultAccount.getEmail(), accountSetup.getServerName(defaultAccount), defaultAccount.isEncrypted())) {
					String rootId = getCloudDiskRootId();
					if (!TextUtils.isEmpty(rootId)) {
						getData = "获取到附件 " + this.fileName + " 的保存网盘的文件夹ID:"
								+ rootId;
						uploadResult = saveToCloudDisk(dataInfo.fileName,
								dataInfo.size, downloadUrl, rootId);
					}
				}
			}
		}
		return uploadResult;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// The result is always a Boolean from doInBackground, which both the cast and the branch
		// rely on.
		super.onPostExecute((Boolean) result);

		if ((Boolean) result) {
			StatsCollector.getInstance().onEvent("archived_cloudsuccess");
			int id = MailNotificationManager.getInstance().showUploadSuccess(
					taskId, fileName);
			MailNotificationManager.getInstance().cancelNotificationDelayed(id);
			// Both branches remove the task id and wake one thread waiting on service.lock, so
			// success and failure release the service alike.
			service.queuedItems.remove(taskId);
			synchronized (service.lock) {
				service.lock.notify();
			}
		} else {
			StatsCollector.getInstance().onEvent("archived_cloudfail");
			int id = MailNotificationManager.getInstance().showUploadFailed(
					taskId, fileName);
			MailNotificationManager.getInstance().cancelNotificationDelayed(id);
			service.queuedItems.remove(taskId);
			synchronized (service.lock) {
				service.lock.notify();
			}
		}
		// 通知上传结束
		EventBus.getDefault().post(new ReloadEvent());
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Shows the started notification on the UI thread before doInBackground begins.
		MailNotificationManager.getInstance().showUploadStarted(taskId,
				fileName);
		StatsCollector.getInstance().setField("file_size", Long.valueOf(fileSize));
	}

}
