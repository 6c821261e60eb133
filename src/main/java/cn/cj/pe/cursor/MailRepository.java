/*
 * Reads mail from a local SQLite store with messages, parts, accounts and folders tables, and
 * rebuilds it as the app's account and MIME message objects. loadFolders resolves an account's id,
 * lists its folders and opens a cursor over each folder's messages. readMessage turns one cursor
 * row into a MessageInfo, taking its non-body parts from loadParts. toMimeMessage combines that
 * with body files from loadBodies and the stored snippet, then appends attachments through
 * addAttachments. loadAccounts reads stored account rows, and importAccounts registers them with
 * the app's account setup.
 */
package cn.cj.pe.cursor;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import cn.cj.recipient.AppGlobals;
import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.pe.mail.Address;
import cn.cj.pe.mail.MailFolder;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.mail.RecipientType;
import cn.cj.pe.mail.mime.MimeBodyPart;
import cn.cj.pe.mail.mime.MimeMessage;
import cn.cj.pe.mail.mime.Multipart;
import cn.cj.pe.mail.mime.TextBody;
import cn.cj.pe.f.store.AttachmentPart;
import cn.cj.pe.f.store.FileBackedPart;
import cn.cj.recipient.helper.CursorUtils;

import com.melteza.account.util.AccountSetup;
import com.melteza.account.util.EmailAddressUtils;
import com.melteza.util.NetworkUtil;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class MailRepository {
	/**
	 * Rows are ordered by baseUidl descending, so readMessage positions count from the highest
	 * baseUidl; a failed query returns null instead of a cursor.
	 */
	private static Cursor queryMessages(SQLiteDatabase db, long folderId) {
		Cursor c = null;
		try {
			c = db.query("messages", null, "folder=" + folderId, null, null,
					null, "baseUidl DESC");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/***
	 * 从本地文件数据库中读取一封邮件的信息，包括附件
	 */
	public static MessageInfo readMessage(SQLiteDatabase db, Cursor c,
			int position, long folderId, String account) {

		// Yields null when the cursor is null or cannot move to position; if a column read throws
		// after that, the partly filled MessageInfo is still returned.
		MessageInfo msg = null;
		try {
			if ((c != null) && (c.moveToPosition(position))) {
				msg = new MessageInfo();
				msg.baseUidl = c.getString(c.getColumnIndex("baseUidl"));
				msg.subject = c.getString(c.getColumnIndex("subject"));
				msg.date = c.getLong(c.getColumnIndex("date"));
				msg.fromAddress = c.getString(c.getColumnIndex("fromAddress"));
				msg.toAddress = c.getString(c.getColumnIndex("toAddress"));
				msg.ccAddress = c.getString(c.getColumnIndex("ccAddress"));
				msg.bccAddress = c.getString(c.getColumnIndex("bccAddress"));
				msg.mimeMessageId = c.getString(c.getColumnIndex("mimeMessageId"));
				// Only one date column is stored, so toMimeMessage uses the same value as both
				// sent and internal date.
				msg.receivedDate = msg.date;

				int flags = c.getInt(c.getColumnIndex("flags"));
				int star = c.getInt(c.getColumnIndex("star"));
				// Bits of flags: 0x1 gives seen, 0x4 answered, 0x8 forwarded; flags 9 gives seen
				// 1, answered 0, forwarded 1. flagged needs star to be exactly 1.
				msg.seen = ((flags & 0x1) != 0) ? 1 : 0;
				msg.flagged = (star == 1) ? 1 : 0;
				msg.answered = ((flags & 0x4) != 0) ? 1 : 0;
				msg.forwarded = ((flags & 0x8) != 0) ? 1 : 0;
				msg.folderId = folderId;
				msg._id = c.getLong(c.getColumnIndex("_id"));
				// Without a database, parts stays null, and toMimeMessage cannot take such a
				// message because addAttachments iterates parts.
				if (db != null)
					msg.parts = loadParts(db, msg._id, account);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return msg;
	}

	/**
	 * Builds a multipart/alternative body from the HTML file body and the stored plain-text
	 * snippet, then copies the addresses, dates and flags from msg. msg.parts must not be null.
	 */
	public static MimeMessage toMimeMessage(SQLiteDatabase db, MessageInfo msg) throws MessagingException {

		MimeMessage message = new MimeMessage();

		TextBody body = null;
		TextBody textBody = null;
		if (db != null) {
			BodyTexts bodyTexts = loadBodies(db, msg._id);
			// A TextBody is built even when no text/html part exists and html is null, so whenever
			// db is given the HTML part is added.
			body = new TextBody(bodyTexts.html);
			// The plain-text alternative is the bodySnippet column of the same message, found
			// again by folder and baseUidl; if no row matches, only the HTML part remains.
			Cursor c = db.query("messages", null, "folder=" + msg.folderId
					+ " AND baseUidl=?", new String[] { String.valueOf(msg.baseUidl) },
					null, null, null);
			if (c.moveToFirst()) {
				String bodyText = c.getString(c.getColumnIndex("bodySnippet"));
				textBody = new TextBody(bodyText);
			}
			CursorUtils.close(c);
		}

		Multipart mp = new Multipart();
		mp.setSubType("alternative");

		if (body != null)
			mp.addBodyPart(new MimeBodyPart(body, "text/html"));

		if (textBody != null)
			mp.addBodyPart(new MimeBodyPart(textBody, "text/plain"));

		message.setUid(msg.baseUidl);
		message.setSubject(msg.subject);
		String fromAddress = msg.fromAddress;
		message.setFrom(new Address(NetworkUtil.parseAddress(fromAddress), NetworkUtil.parsePersonal(fromAddress)));
		if (!TextUtils.isEmpty(msg.toAddress))
			message.addRecipients(RecipientType.TO,
					parseAddresses(msg.toAddress));
		if (!TextUtils.isEmpty(msg.ccAddress))
			message.addRecipients(RecipientType.CC,
					parseAddresses(msg.ccAddress));
		if (!TextUtils.isEmpty(msg.bccAddress))
			message.addRecipients(RecipientType.BCC,
					parseAddresses(msg.bccAddress));

		message.setSentDate(new Date(msg.date));

		message.setInternalDate(new Date(msg.receivedDate));
		message.setFlag(MessageFlag.FLAGGED, msg.flagged == 1);
		message.setFlag(MessageFlag.SEEN, msg.seen == 1);
		message.setMimeMessageId(msg.mimeMessageId);
		message.setFlag(MessageFlag.ANSWERED, msg.answered == 1);
		message.setFlag(MessageFlag.FORWARDED, msg.forwarded == 1);
		// When parts exist, the alternative multipart becomes the first child of a new outer
		// multipart, and addAttachments casts that body and appends to it; with no parts its loop
		// never reaches the cast.
		if ((msg.parts != null) && (msg.parts.size() > 0)) {
			Multipart mixed = new Multipart();
			mixed.addBodyPart(new MimeBodyPart(mp));
			message.setBody(mixed);
		} else {
			message.setBody(mp);
		}
		addAttachments(message, msg.parts);

		message.setFlag(MessageFlag.X_GOT_ALL_HEADERS, true);
		message.setFlag(MessageFlag.X_DOWNLOADED_PARTIAL, true);
		// Partial download is always marked. Full download is marked only when there are no parts
		// or every part has a non-empty dataUri, so three parts with one empty dataUri leave it
		// unset.
		if ((msg.parts != null) && (msg.parts.size() != 0)) {
			boolean hasAllPart = true;
			for (PartInfo part : msg.parts) {
				if (TextUtils.isEmpty(part.dataUri)) {
					hasAllPart = false;
				}

			}

			if (hasAllPart)
				message.setFlag(MessageFlag.X_DOWNLOADED_FULL, true);
		} else {
			message.setFlag(MessageFlag.X_DOWNLOADED_FULL, true);
		}
		String test = "导入邮件:" + message.getSubject() + " : "
				+ message.getSentDate() + " : "
				+ (msg.parts == null ? 0 : msg.parts.size());

		return message;
	}

	/**
	 * Reads the body rows (part_type 0) from disk through readFileContent. An exception, such as a
	 * null mimeType, stops the scan, but whatever was read so far is returned, and the result is
	 * never null.
	 */
	private static BodyTexts loadBodies(SQLiteDatabase db, long messageId) {
		BodyTexts bodys = new BodyTexts();
		if (db != null) {
			Cursor c = null;
			try {
				c = db.query("parts", null, "message=" + messageId
						+ " AND part_type=0", null, null, null, null);
				while (c.moveToNext()) {
					String mimeType = c.getString(c
							.getColumnIndex("mimeType"));
					String charSet = c
							.getString(c.getColumnIndex("charSet"));
					String dataUri = c.getString(c.getColumnIndex("_data"));
					// text/html must be tested first because it also contains text/; with several
					// matching rows the last one read wins.
					if (mimeType.contains("text/html")) {
						bodys.html = MailStoreHelper.readFileContent(dataUri, charSet);
					} else if (mimeType.contains("text/"))
						bodys.text = MailStoreHelper.readFileContent(dataUri, charSet);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
			}
		}

		return bodys;
	}

	/**
	 * Adds one AttachmentPart per PartInfo. A part that fails is printed and skipped, and the
	 * remaining parts are still added. A missing or literal "null" dataUri gives a part with no
	 * file behind it.
	 */
	private static void addAttachments(MimeMessage message, List<PartInfo> parts) 
	{
		for (PartInfo part : parts)
		{
			try
			{
			  MimeBodyPart store;
			  if ((TextUtils.isEmpty(part.dataUri)) || ("null".equals(part.dataUri))) {
			    store = new AttachmentPart(null, -1L);
			  } else {
			    FileBackedPart fBackedPart = new FileBackedPart(Uri.parse(part.dataUri), AppGlobals.context);
			    store = new AttachmentPart(fBackedPart, -1L);
			  }
			  
			  // This Content-Type is replaced below by one with the part's own MIME type and
			  // converted name.
			  store.addHeader("Content-Type", "application/octet-stream;      name=\""
			    + part.fileName + "\"");
			  store.addHeader("Content-Transfer-Encoding", "base64");
			  store.addHeader("X-Android-Attachment-StoreData", part.sectionId);
			  // mime4j encodes the file name as an RFC 2047 encoded word, so non-ASCII names can
			  // sit in the header parameters.
			  String decodefileName = org.apache.james.mime4j.codec.EncoderUtil.encodeEncodedWord(part.fileName, org.apache.james.mime4j.codec.EncoderUtil.Usage.WORD_ENTITY);
			  String contentType = String.format("%s;\n name=\"%s\"",
			    new Object[] { part.mimeType, decodefileName });
			  store.setHeader("Content-Type", contentType);
			  
			  // Only the disposition "attachment" gives an attachment header; the "alternative"
			  // that loadParts sets for part_type 2, and any other value, become inline.
			  if ("attachment".equals(part.disposition)) {
			    String contentDisposition = String.format("attachment;\n filename=\"%s\";\n size=%d;\n",
			      new Object[] { decodefileName, Integer.valueOf(part.size) });
			    store.addHeader("Content-Disposition", contentDisposition);
			  } else {
			    String contentDisposition = String.format("inline;\n filename=\"%s\";\n size=%d;\n",
			      new Object[] { decodefileName, Integer.valueOf(part.size) });
			    store.addHeader("Content-Disposition", contentDisposition);
			  }
			  
			  MailFolder mixed = (MailFolder)message.getBody();
			  mixed.addPart(store);
			}
			catch (Exception e) {
			  e.printStackTrace();
			}
		}
	}

	/**
	 * Reads every non-body row (part_type not 0) of a message. A row that throws, for example on a
	 * non-numeric section_id, is skipped and the others are kept; a failed query yields an empty
	 * list.
	 */
	private static List<PartInfo> loadParts(SQLiteDatabase db, long messageId, String account) {
		List<PartInfo> parts = new ArrayList<PartInfo>();
		if (db != null) {
			Cursor c = null;
			try {
				c = db.query("parts", null, "message=" + messageId
						+ " AND part_type<>0", null, null, null, null);
				while (c.moveToNext()) {
					try {
						PartInfo part = new PartInfo();
						part.dataUri = c.getString(c.getColumnIndex("_data"));
						if (!TextUtils.isEmpty(part.dataUri)
								&& !"null".equals(part.dataUri)) {
							try {
								File temp = new File(part.dataUri);
								Uri uri = Uri.fromFile(temp);
								if (uri != null)
									uri = Uri.parse("file://" + temp.getPath());
								part.dataUri = uri.toString();
							} catch (Exception e) {
							}
						}
						part.size = c.getInt(c.getColumnIndex("size"));
						// For the domain label 139, the size is divided by 0.730770 as a float and
						// truncated back to int by the compound assignment, so a stored 730
						// becomes 998.
						if ("139".equals(EmailAddressUtils
								.getDomainLabel(account))) {
							part.size /= 0.730770f;
						}
						part.fileName = c.getString(c
								.getColumnIndex("fileName"));
						part.mimeType = c.getString(c
								.getColumnIndex("mimeType"));
						part.sectionId = c.getString(c
								.getColumnIndex("section_id"));
						// An empty or literal "null" section id becomes "0"; for the 139 label it
						// is then raised by one, so "0" becomes "1" and "3" becomes "4".
						if (TextUtils.isEmpty(part.sectionId)
								|| "null".equals(part.sectionId))
							part.sectionId = String.valueOf(0);
						if ("139".equals(EmailAddressUtils
								.getDomainLabel(account))) {
							part.sectionId = String
									.valueOf(Integer.valueOf(part.sectionId) + 1);
						}
						int type = c.getInt(c.getColumnIndex("part_type"));
						if (type == 2) {
							part.disposition = "alternative";
						} else {
							part.disposition = "attachment";
						}

						parts.add(part);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
			}
		}

		return parts;
	}

	/**
	 * Builds one AccountInfo per accounts row; a row missing the flags column, or failing in any
	 * other way, is skipped.
	 */
	public static List<AccountInfo> loadAccounts(SQLiteDatabase db) {
		List<AccountInfo> accounts = new ArrayList<AccountInfo>();
		if (db != null) {
			Cursor c = null;
			try {
				c = db
						.query("accounts", null, null, null, null, null, null);

				while (c.moveToNext()) {
					try {
						AccountInfo account = new AccountInfo();
						account.mailAddress = c.getString(c
								.getColumnIndex("mailAddress"));
						account.password = c.getString(c
								.getColumnIndex("password"));

						int flags = c.getInt(c
								.getColumnIndexOrThrow("flags"));

						account.inServer = c.getString(c
								.getColumnIndex("inServer"));
						account.inPort = c.getInt(c
								.getColumnIndex("inPort"));
						// The low three flag bits mark incoming SSL and bits 3 to 5 mark outgoing
						// SSL. With flags 0x10, inSsl is false and outSsl is true, since (0x10 &
						// 0x38) >> 3 is 2.
						account.inSsl = ((flags & 0x7) != 0);
						account.outServer = c.getString(c
								.getColumnIndex("outServer"));
						account.outPort = c.getInt(c
								.getColumnIndex("outPort"));
						account.outSsl = (((flags & 0x38) >> 3) != 0);

						String properties = c.getString(c
								.getColumnIndex("properties"));

						// Empty properties leave inUri null, and a missing recv_proto produces the
						// text "null"; importAccounts skips both.
						if (!TextUtils.isEmpty(properties)) {
							account.inUri = MailStoreHelper
									.getRecvProto(properties)
									+ (account.inSsl ? "+ssl" : "");
						}
						account.outUri = "smtp" + (account.outSsl ? "+ssl" : "");
						accounts.add(account);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return accounts;
	}

	/**
	 * Returns one CursorRecord per folder of the account, or an empty list when the account id is
	 * -1 or the query fails. pro is copied into each record's contentType.
	 */
	public static List<CursorRecord> loadFolders(SQLiteDatabase db,
			String accountName, String pro) {
		List<CursorRecord> cursors = new ArrayList<CursorRecord>();
		if (db != null) {
			long id = MailStoreHelper.getAccountId(db, accountName);
			if (id != -1) {
				Cursor c = null;
				try {
					c = db.query("folders", null, "account=" + id, null,
							null, null, null);
					while (c.moveToNext()) {
						try {
							CursorRecord record = new CursorRecord();
							record.rowId = c
									.getLong(c.getColumnIndex("_id"));
							record.contentType = pro;
							record.fileName = accountName;
							record.filePath = c.getString(c
									.getColumnIndex("name"));

							// The Chinese inbox folder name is mapped to INBOX; all other names
							// pass through unchanged.
							if ("收件箱".equals(record.filePath)) {
								record.filePath = "INBOX";
							}

							// The message cursor, which may be null, stays open inside the record;
							// only the folders cursor is closed below.
							record.cursor = queryMessages(db, record.rowId);

							String temp = "查询到文件夹:"
									+ record.filePath
									+ "中有"
									+ (record.cursor == null ? 0 : record.cursor
											.getCount()) + "封邮件";
							cursors.add(record);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		}
		return cursors;
	}

	/**
	 * An inUri starting with imap or pop picks the account type, and any other prefix is skipped.
	 * A failure for one account is printed and the others continue.
	 */
	public static void importAccounts(List<AccountInfo> accounts) {
		for (AccountInfo account : accounts) {
			try {
				String domain = EmailAddressUtils.splitAddress(account.mailAddress)[1];
				Account2 newAccount;
				if (account.inUri.startsWith("imap")) {
					newAccount = AccountManager.getInstance(AppGlobals.context)
							.getAccount(account.mailAddress, "imap");
				} else {
					if (!account.inUri.startsWith("pop")) {
						continue;
					}
					newAccount = AccountManager.getInstance(AppGlobals.context)
							.getAccount(account.mailAddress, "pop");
				}
				// A provider found for the domain selects configureFromProvider, otherwise
				// configureAccount; both receive the same address, password, account and URIs.
				com.melteza.account.util.AccountInfo info = AccountSetup
						.getInstance()
						.findProviderByDomain(AppGlobals.context, domain);
				String encodepwd = URLEncoder.encode(account.password, "UTF-8");
				String encodeuri = URLEncoder.encode(account.mailAddress,
						"UTF-8");
				URI inUri = new URI(account.inUri, encodeuri + ":" + encodepwd,
						account.inServer, Integer.valueOf(account.inPort),
						null, null, null);
				URI outUri = new URI(account.outUri, encodeuri + ":" + encodepwd
						+ ":AUTOMATIC", account.outServer,
						Integer.valueOf(account.outPort), null, null, null);
				if (info == null)
					AccountSetup.getInstance().configureAccount(
							account.mailAddress, account.password, newAccount,
							AppGlobals.context, inUri, outUri);
				else {
					AccountSetup.getInstance().configureFromProvider(
							account.mailAddress, account.password, newAccount,
							info, inUri, outUri);
				}
				String test = "导入绑定账号:" + account.mailAddress;
				newAccount.update(
						AccountManager.getInstance(AppGlobals.context),
						newAccount.getKey());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static Address[] parseAddresses(String addresses) {
		String[] temps = addresses.split(",");
		Address[] addrs = new Address[temps.length];
		int i = 0;
		for (String temp : temps) {
			addrs[(i++)] = new Address(NetworkUtil.parseAddress(temp), NetworkUtil.parsePersonal(temp));
		}
		return addrs;
	}
}
