/*
 * Copies text and multimedia messages between the device's SMS and MMS content providers and the
 * cloud message models McsMsgNode and UniMsg, in both directions. For backup, getLimitMsg and
 * getMsgBySession query the providers with filters from getSMSQuery and getMMSQuery. wrapSms and
 * wrapMms turn each row into a McsMsgNode, and msgNode2UniMsg turns nodes into UniMsg records,
 * optionally with the MMS PDU composed and Base64-encoded by getAttachment; getMsgMD5 pages
 * through all rows to build a fingerprint set with getUniMsgMD5. For restore, uniMsg2MsgNode
 * rebuilds nodes, saveSms2DB bulk-inserts SMS rows, saveMms2DB parses and persists a PDU, and
 * updateMms and updatesms change only the locked flag. Timestamps pass through one shared
 * yyyyMMddHHmmss formatter, and small helpers translate box and read codes between provider
 * integers, BoxType and UniMsg ctlg strings.
 */
package com.huawei.mcs.cloud.msg.base.mms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.mcs.api.msg.McsMsgNode;
import com.huawei.mcs.api.msg.McsMsgNode.BoxType;
import com.huawei.mcs.api.msg.McsMsgNode.MsgType;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.msg.base.mms.pdu.GenericPdu;
import com.huawei.mcs.cloud.msg.base.mms.pdu.PduComposer;
import com.huawei.mcs.cloud.msg.base.mms.pdu.PduParser;
import com.huawei.mcs.cloud.msg.base.mms.pdu.PduPersister;
import com.huawei.mcs.cloud.msg.data.Attach;
import com.huawei.mcs.cloud.msg.data.MsgCtn;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DBHandler {

    private static final String TAG = "DBHandler";

    /**
     * Charset used to get back the raw bytes of a string that was decoded the wrong way, so
     * setMsgNodeAddress, wrapMms and wrapSms can decode those bytes again as UTF-8.
     */
    private static final String MIMENAME_ISO_8859_1 = "iso8859-1";

    // 消息备份恢复接口的MsgType类型定义
    public static final int MSG_ALL = 0;

    public static final int MSG_SMS = 1;

    public static final int MSG_MMS = 2;

    /**
     * Used for every content resolver query, insert, update and delete, and handed to PduPersister
     * and PduComposer.
     */
    private Context context;

    /**
     * Shared formatter for the fourteen-digit strings in node.time and msg.t. wrapSms and wrapMms
     * format with it, while saveSms2DB, updateMms and updatesms parse with it. Changing the
     * pattern changes fingerprints and restore parsing together.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Queried by getAddress to turn the numeric recipient ids of a conversation into address
     * strings.
     */
    private static final Uri URI_CANONICAL_ADDRESSES = Uri.parse("content://mms-sms/canonical-addresses");

    /**
     * Queried by getRecipientId, which reads the recipient_ids column of the matching conversation
     * row.
     */
    private static final Uri URI_THREAD = Uri.parse("content://mms-sms/conversations?simple=true");

    private static DBHandler dbHandler = null;

    /**
     * Creates the shared instance with the runtime context on the first call. Because the method
     * is synchronized, two threads cannot each create one. The constructor stays public, so
     * instances built directly do not share this one.
     */
    public static synchronized DBHandler getInstance() {
        if (dbHandler == null) {
            dbHandler = new DBHandler(McsRuntime.getContext());
        }
        return dbHandler;
    }

    /**
     * getMMSType compares a ctlg string against these three ids by suffix, so any longer catalog
     * value that ends in one of them maps to the same box.
     */
    public final static String MSG_CATALOGID_INBOX = "00019700101000000009"; // 收件箱

    public final static String MSG_CATALOGID_SEND = "00019700101000000014"; // 发件箱

    public final static String MSG_CATALOGID_DRAFT = "00019700101000000033"; // 草稿箱

    public DBHandler(Context context) {
        this.context = context;
    }

    /**
     * Stores node text in msg.ttl and records its form in msg.ttlType. Text made only of
     * characters allowed in XML is stored as is with ttlType 0. Otherwise the whole text is
     * Base64-encoded as UTF-8 with ttlType 4. For example, a body containing the character 0x01
     * becomes Base64. A null input leaves ttl and ttlType untouched.
     */
    private void addUniMsgTTL(UniMsg msg, String data) {
        // 针对unimsg.ttl放入无效的XML字符，进行处理
        if (null == data) {
            Logger.d(TAG, "addUniMsgTTL data is null");
            return;
        }
        char[] chars = data.toCharArray();
        int invalidCount = 0;
        for (char c : chars) {
            // The allowed set is tab, line feed, carriage return, 0x20 to 0xD7FF and 0xE000 to
            // 0xFFFD. The scan stops at the first character outside it, so invalidCount is only
            // ever 0 or 1.
            if (!((c == 0x9) || (c == 0xA) || (c == 0xD) || ((c >= 0x20) && (c <= 0xD7FF))
                    || ((c >= 0xE000) && (c <= 0xFFFD)))) {
                invalidCount = 1;
                break;
            }
        }
        
        if (0 < invalidCount) {
            // ttlType 4 tells getContentByUniMsg and saveMms2DB to Base64-decode ttl before use.
            msg.ttlType = 4;
            try {
                Logger.d(TAG, "addUniMsgTTL ,ttl has error char: " + data);
                msg.ttl = Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP);
            } catch (UnsupportedEncodingException e) {
                Logger.d(TAG, "addUniMsgTTL ,Base64.encodeToString use UTF-8 error, by default.");
                // Falls back to the platform default charset in the unlikely case that UTF-8 is
                // reported as unsupported.
                msg.ttl = Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
            }
        } else {
            msg.ttlType = 0;
            msg.ttl = data;
        }
    }

    /**
     * 根据会话id查询会话的地址，多个地址以;分隔
     * 
     * @param threadid 会话id
     * @return 地址
     */
    private String getAddress(long threadid) {
        // Returns an empty string when the conversation has no recipient ids or the id string ends
        // in "null". Otherwise it joins the canonical addresses of all recipients with ";".
        StringBuilder builder = new StringBuilder();
        String ids = getRecipientId(threadid);
        if (TextUtils.isEmpty(ids) || (ids.endsWith("null"))) {
            return builder.toString();
        }
        // recipient_ids is space-separated. For example "3 7" becomes the SQL list "3,7", the
        // selection becomes "_id in(3,7)", and two address rows produce "a;b".
        String[] idStrings = ids.split(" ");
        StringBuilder idBuilder = new StringBuilder();
        for (int i = 0; i < idStrings.length; i++) {
            idBuilder.append(i == 0 ? "" : ",").append(idStrings[i]);
        }
        Cursor cursor = context.getContentResolver().query(URI_CANONICAL_ADDRESSES, null, 
                "_id in(" + idBuilder + ")", null, null);

        while (cursor.moveToNext()) {

            int column = cursor.getColumnIndex("address");

            // Adds ";" before every address except the first, which is found by checking whether
            // the builder is still empty.
            builder.append(builder.toString().equalsIgnoreCase("") ? "" : ";");

            builder.append(cursor.getString(column));
        }
        cursor.close();
        return builder.toString();

    }

    /**
     * Prefers the plain txt field when it is non-empty. Otherwise it falls back to ttl, decoded
     * from Base64 when ttlType is 4 as set by addUniMsgTTL.
     */
    private String getContentByUniMsg(UniMsg msg) {
        return msg.txt != null && !msg.txt.equals("") ? msg.txt
                : msg.ttlType == 4 ? decodeBase64(msg.ttl) : msg.ttl;
    }

    // mms 查询条件
    private String getMMSQuery() {
        // A missing config value counts as "true", so drafts are left out by default.
        // Boolean.valueOf gives true only for "true" in any letter case, so a value such as "yes"
        // brings drafts in.
        boolean isIgnorDraft = Boolean.valueOf(McsConfig.get("HiCloud_Msg_IgnorDraft") == null ? "true"
                : McsConfig.get("HiCloud_Msg_IgnorDraft"));

        StringBuilder sb = new StringBuilder();

        if (isIgnorDraft) {
            // The msg_box values 1, 2 and, when drafts are included, 3 match those that
            // setMsgNodeType maps to inbox, outbox and draft. The m_type list limits which MMS
            // rows are read.
            sb.append("((msg_box = 1 or msg_box = 2) and ");
        } else {
            sb.append("((msg_box = 1 or msg_box = 2 or msg_box = 3) and ");
        }
        sb.append("(m_type = 128 or m_type = 129 or m_type = 132 or");
        sb.append(" m_type = 137 or m_type = 138))");
        return sb.toString();
    }

    /**
     * Maps a UniMsg ctlg to a provider box number. "1" or the send id gives 2, "2" or the inbox id
     * gives 1, and "3" or the draft id gives 3. An empty or unknown value gives 4. It reverses
     * getUniMsgType: an inbox node gets ctlg "2", which maps back to 1.
     */
    private int getMMSType(String type) {
        int ret = 4;
        if (TextUtils.isEmpty(type)) {
            return ret;
        }
        if (type.endsWith(MSG_CATALOGID_SEND) || "1".equals(type)) {
            ret = 2;
        } else if (type.endsWith(MSG_CATALOGID_INBOX) || "2".equals(type)) {
            ret = 1;
        } else if (type.endsWith(MSG_CATALOGID_DRAFT) || "3".equals(type)) {
            ret = 3;
        }
        return ret;
    }

    /**
     * Chooses the MMS provider URI that saveMms2DB persists into. Box numbers 1 to 3 pick Inbox,
     * Sent and Draft, and any other value, including the 4 from getMMSType, picks Outbox.
     */
    private Uri getMessageUri(int type) {
        Uri result;
        switch (type) {
            case 1:
                result = Telephony.Mms.Inbox.CONTENT_URI;
                break;
            case 2:
                result = Telephony.Mms.Sent.CONTENT_URI;
                break;
            case 3:
                result = Telephony.Mms.Draft.CONTENT_URI;
                break;
            default:
                result = Telephony.Mms.Outbox.CONTENT_URI;
                break;
        }
        return result;
    }

    /**
     * Appends every MMS row of one conversation that passes getMMSQuery to nodes. The thread id is
     * bound as a selection argument. A row is added only when wrapMms returns 0, which it does for
     * every row here.
     */
    private void getMsgBySessionMms(List<McsMsgNode> nodes, String session) {
        Cursor cmms = null;
        try {
            cmms = context.getContentResolver().query(Uri.parse("content://mms/"), null,
                    getMMSQuery() + " and thread_id=?", new String[] {
                        session
                    }, null);
            if (cmms != null && cmms.moveToFirst()) {
                do {
                    McsMsgNode node = new McsMsgNode();
                    int ret = wrapMms(node, cmms);
                    if (0 == ret) {
                        nodes.add(node);
                    }
                } while (cmms.moveToNext());

            }
        } finally {
            if (null != cmms) {
                cmms.close();
            }
        }
    }

    /**
     * Same as getMsgBySessionMms for SMS. Rows for which wrapSms finds no address return -1 and
     * are left out.
     */
    private void getMsgBySessionSms(List<McsMsgNode> nodes, String session) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://sms/"), 
                    null, getSMSQuery() + " and thread_id=?", new String[] {
                        session
                    }, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    McsMsgNode node = new McsMsgNode();
                    int ret = wrapSms(node, cursor);
                    if (0 == ret) {
                        nodes.add(node);
                    }
                } while (cursor.moveToNext());

            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Only a provider value of exactly 1 counts as read; any other value, such as 2, gives 0.
     */
    private int getMsgDBRead(int read) {
        int rdFlg = 0;
        switch (read) {
            case 1:
                rdFlg = 1;
                break;
            default:
                break;
        }
        return rdFlg;
    }

    private int getMsgDBRead(boolean read) {
        return read ? 1 : 0;
    }

    /**
     * Turns a node box into the SMS provider type column: inbox 1, outbox 2, draft 3. Any other
     * box is logged and gives 0.
     */
    private int getMsgDBType(BoxType type) {
        int msgType = 0;
        switch (type) {
            case inbox:
                msgType = 1;
                break;
            case outbox:
                msgType = 2;
                break;
            case draft:
                msgType = 3;
                break;
            default:
                Logger.e(TAG, "DBHandler getMsgDBType is error.");
                break;
        }
        return msgType;
    }

    private int getMsgUniMsgRead(boolean read) {
        return read ? 1 : 0;
    }

    /**
     * Returns the space-separated recipient_ids of the conversation, or "0" when no conversation
     * row matches.
     */
    private String getRecipientId(long thread) {
        Cursor cursor = context.getContentResolver().query(URI_THREAD, null, "_id = " + thread, null, 
                null);

        String recipient = "0";

        if (cursor.moveToFirst()) {
            int idx = cursor.getColumnIndex("recipient_ids");
            recipient = cursor.getString(idx);
        }
        cursor.close();

        return recipient;
    }

    /**
     * Builds the SMS selection for the type column. Types 1 and 2 are always included, and type 3
     * only when the draft config value is not "true", following the same rule as getMMSQuery.
     */
    private String getSMSQuery() {
        boolean isIgnorDraft = Boolean.valueOf(McsConfig.get("HiCloud_Msg_IgnorDraft") == null ? "true"
                : McsConfig.get("HiCloud_Msg_IgnorDraft"));

        StringBuilder sb = new StringBuilder();

        if (isIgnorDraft) {
            sb.append("(type = 1 or type = 2");
        } else {
            sb.append("(type = 1 or type = 2 or type = 3");
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Turns a node box into the UniMsg ctlg string: inbox "2", outbox "1", draft "3", anything
     * else "4". getMMSType reads these strings back.
     */
    private String getUniMsgType(BoxType type) {
        String unimsgType = "4";
        switch (type) {
            case inbox:
                unimsgType = "2";
                break;
            case outbox:
                unimsgType = "1";
                break;
            case draft:
                unimsgType = "3";
                break;
            default:
                break;
        }
        return unimsgType;
    }

    /**
     * Guesses whether bytes are UTF-8 by counting well-formed three-byte sequences. Only sequences
     * with a lead byte from 0xE0 to 0xEF and two continuation bytes from 0x80 to 0xBF are counted.
     * The input must not be null.
     */
    private boolean isUTF8(byte[] bytes) {
        int i = 0;
        int asciiCount = 0;
        int count = 0;
        int score = 0;
        boolean isUtf = false;

        int len = bytes.length;

        while (i < len) {
            // This test holds only for bytes 0 to 127, which are counted as ASCII.
            if ((bytes[i] & 0x7f) == bytes[i]) {
                asciiCount++;
            } else if ((byte) 0xe0 <= bytes[i] && bytes[i] <= (byte) 0xef) {
                if (i + 2 < len) {
                    if ((byte) 0x80 <= bytes[i + 1] && bytes[i + 1] <= (byte) 0xbf && (byte) 0x80 <= bytes[i + 2]
                            && bytes[i + 2] <= (byte) 0xbf) {
                        count += 3;
                        i += 3;
                        continue;
                    }
                }
            }
            i++;
        }

        // Pure ASCII, including an empty array, gives false. Callers then re-decode through
        // ISO-8859-1, which leaves ASCII characters unchanged.
        if (asciiCount == len) {
            isUtf = false;
        } else {
            // The score is the percentage of non-ASCII bytes that belong to counted sequences. For
            // example, two CJK characters give 6 counted bytes out of 6 non-ASCII bytes, a score
            // of 100, so true. A single Latin-1 byte gives a score of 0, so false. A score of 96
            // is accepted only when more than 30 bytes were counted.
            score = 100 * count / (len - asciiCount);
            if (score > 98) {
                isUtf = true;
            } else if (score > 95 && count > 30) {
                isUtf = true;
            }
        }

        return isUtf;
    }

    /**
     * True when the array is longer than three bytes and starts with the three bytes in utf8Label.
     * Null, or an array of three bytes or fewer, gives false.
     */
    private boolean isUTF81(byte[] bytes) {

        if (bytes == null || bytes.length <= 3) {
            return false;
        }
        byte[] utf8Label = {
                (byte)0xef, (byte)0xbb, (byte)0xbf
        };

        if (bytes[0] == utf8Label[0] && bytes[1] == utf8Label[1] && bytes[2] == utf8Label[2]) {
            return true;

        }

        return false;
    }

    /**
     * 去除所有的空格，避免标准sip地址和非标准sip地址标识不一致的问题
     */
    private String replaceSpace(String number) {
        if (number != null) {
            // replaceAll takes a regex; a single space matches only U+0020, so tabs and other
            // whitespace remain.
            number = number.replaceAll(" ", "");
        }
        return number;
    }

    /**
     * 设置彩信节点的发件人和收件人地址
     * 
     * @param node 消息节点
     * @param mmsId 彩信id
     * @param threadId 会话id
     */
    private void setMsgNodeAddress(McsMsgNode node, long mmsId, long threadId) {
        // Reads the MMS address rows, re-decodes each address the same way as the subject, and
        // then sets node.sender and node.receiver. node.boxType must already be set, because the
        // type 137 branch depends on it. The user account from McsConfig always fills the other
        // side.
        ArrayList<MmsAddr> addrs = new ArrayList<MmsAddr>();
        Cursor c = context.getContentResolver().query(
                Uri.parse("content://mms/" + mmsId + "/addr"), null, null, null, 
                null);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                MmsAddr addr = new MmsAddr();

                // Null address, type or charset columns leave those MmsAddr fields at their
                // defaults.
                if (!c.isNull(c.getColumnIndex("address"))) {
                    addr.address = c.getString(c.getColumnIndex("address")).trim();

                    try {
                        if (!isUTF8(addr.address.getBytes()) || isUTF81(addr.address.getBytes())) {
                            addr.address = new String(addr.address.getBytes(MIMENAME_ISO_8859_1), "utf-8");
                        }
                    } catch (UnsupportedEncodingException e) {
                        Logger.e(TAG, "DBHandler wrapMms read sms address failed." + e);
                    }
                }
                if (!c.isNull(c.getColumnIndex("type"))) {
                    addr.type = c.getInt(c.getColumnIndex("type"));
                }
                if (!c.isNull(c.getColumnIndex("charset"))) {
                    addr.charset = c.getInt(c.getColumnIndex("charset"));
                }
                addrs.add(addr);
                c.moveToNext();
            }
            c.close();
        }

        // With more than two address rows, the receivers come from the whole conversation via
        // getAddress, joined with ";", and the user counts as sender.
        if (addrs.size() > 2) {
            node.receiver = getAddress(threadId);
            node.sender = McsConfig.get("user_account");
        } else {
            String addr = "";
            String sender = null;
            MmsAddr[] ma = addrs.toArray(new MmsAddr[addrs.size()]);
            for (int idx = 0; idx < ma.length; idx++) {
                String curAddr = ma[idx].address;
                // This placeholder address is blanked in curAddr. In the type 137 branch it is
                // replaced by the following row's address.
                if ("insert-address-token".equals(curAddr)) {
                    curAddr = "";
                }
                // 拼接之前的地址
                if (idx != 0) {
                    if (idx < ma.length - 1) {
                        curAddr = addr + curAddr + "\n";
                    } else {
                        curAddr = addr + curAddr;
                    }
                }
                // A type 137 row settles both sides and ends the method at once, overwriting
                // anything set by earlier rows. For outbox and draft nodes its address is the
                // receiver; for other boxes it is the sender.
                if (ma[idx].type == 137) {
                    // Holds the next row's address, with spaces removed, as the replacement when
                    // this row holds the placeholder. It stays null when this is the last row.
                    if (idx + 1 < ma.length) {
                        sender = strReplace(ma[idx + 1].address);
                    }
                    if (node.boxType == BoxType.outbox || node.boxType == BoxType.draft) {
                        if (ma[idx].address.equals("insert-address-token")) {
                            node.receiver = sender;
                        } else {
                            node.receiver = strReplace(ma[idx].address);
                        }
                        node.sender = McsConfig.get("user_account");
                    } else {
                        if (ma[idx].address.equals("insert-address-token")) {
                            node.sender = sender;
                        } else {
                            node.sender = strReplace(ma[idx].address);
                        }
                        node.receiver = McsConfig.get("user_account");
                    }
                    return;
                } else if (ma[idx].type == 151) {
                    // Addresses starting with these prefixes are taken as the sender, with the
                    // user as receiver. Any other address is taken as the receiver, with the user
                    // as sender. The 129/130 branch below follows the same rule.
                    if (curAddr.startsWith("106580") || curAddr.startsWith("106588")) {
                        node.sender = strReplace(curAddr);
                        node.receiver = McsConfig.get("user_account");
                    } else {
                        node.receiver = strReplace(curAddr);
                        node.sender = McsConfig.get("user_account");
                    }
                } else if (ma[idx].type == 129 || ma[idx].type == 130) {
                    if (curAddr.startsWith("106580") || curAddr.startsWith("106588")) {
                        node.sender = strReplace(curAddr);
                        node.receiver = McsConfig.get("user_account");
                    } else {
                        node.receiver = strReplace(curAddr);
                        node.sender = McsConfig.get("user_account");
                    }
                }
                addr = curAddr;
            }
        }
    }

    /**
     * SMS rows carry one address. It is the sender for inbox nodes and the receiver for outbox and
     * draft nodes, and the user account fills the other side.
     */
    private void setMsgNodeAddress(McsMsgNode node, String sender) {
        if (node.boxType == BoxType.inbox) {
            node.sender = sender;
            node.receiver = McsConfig.get("user_account");
        } else {
            node.sender = McsConfig.get("user_account");
            node.receiver = sender;
        }
    }

    /**
     * Provider values 1, 2 and 3 map to inbox, outbox and draft. Any other value, such as an SMS
     * type 4, leaves the draft set first.
     */
    private void setMsgNodeType(McsMsgNode node, int type) {
        node.boxType = BoxType.draft;

        switch (type) {
            case 1:
                node.boxType = BoxType.inbox;
                break;
            case 2:
                node.boxType = BoxType.outbox;
                break;
            case 3:
                node.boxType = BoxType.draft;
                break;
            default:
                break;
        }
    }

    /**
     * 去除所有的空格，避免标准sip地址和非标准sip地址标识不一致的问题
     */
    private String strReplace(String number) {
        if (number != null) {
            number = number.replaceAll(" ", "");
        }
        return number;
    }

    /**
     * Fills a node from the current MMS cursor row without moving the cursor. It always returns 0.
     * The subject becomes the content only when it is non-empty. The read flag is not read here,
     * so node.isRead keeps its default.
     */
    private int wrapMms(McsMsgNode node, Cursor cursor) {
        Long mmsId = cursor.getLong(cursor.getColumnIndex("_id"));
        node.id = Long.toString(mmsId);
        Long threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
        // The MMS date column is in seconds, so it is multiplied by 1000 for Date. SMS dates in
        // wrapSms are already in milliseconds.
        node.time = format.format(new Date(cursor.getLong(cursor.getColumnIndex("date")) * 1000L));
        int type = cursor.getInt(cursor.getColumnIndex("msg_box"));
        setMsgNodeType(node, type);
        node.msgType = MsgType.mms;
        setMsgNodeAddress(node, mmsId, threadId);
        String smilTitle = cursor.getString(cursor.getColumnIndex("sub"));
        try {
            if (!StringUtil.isNullOrEmpty(smilTitle)) {

                // When the subject does not look like UTF-8, or starts with the utf8Label bytes,
                // its characters are turned back into ISO-8859-1 bytes and decoded as UTF-8. If
                // the charset lookup fails, the subject is kept as read.
                boolean utf8 = isUTF8(smilTitle.getBytes());
                boolean isUTF81 = isUTF81(smilTitle.getBytes());
                // android端出现数据库字符串编码为utf8,而程序解析为ISO-8859-1 或
                // 数据库字符串编码为utf8,程序解析为utf8此时含有utf8特殊字符
                if (!utf8 || isUTF81) {
                    smilTitle = new String(smilTitle.getBytes(MIMENAME_ISO_8859_1), "utf-8");
                }
                node.content = smilTitle;
            }
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "DBHandler wrapMms read mms title failed.");
            node.content = smilTitle;
        }
        node.locked = cursor.getInt(cursor.getColumnIndex("locked"));
        return 0;
    }

    /**
     * Fills a node from the current SMS cursor row. It returns -1, leaving the node partly empty,
     * when no address can be found, and 0 otherwise.
     */
    private int wrapSms(McsMsgNode node, Cursor cursor) {
        String addr = cursor.getString(cursor.getColumnIndex("address"));
        if (TextUtils.isEmpty(addr)) {
            // Rows with no address of their own, such as some drafts, take the joined recipient
            // addresses of their conversation.
            addr = getAddress(cursor.getInt(cursor.getColumnIndex("thread_id")));
        }
        if (TextUtils.isEmpty(addr)) {
            Logger.e(TAG, "DBHandler wrapSms error by address is null");
            return -1;
        }

        try {
            if (!isUTF8(addr.getBytes()) || isUTF81(addr.getBytes())) {
                addr = new String(addr.getBytes(MIMENAME_ISO_8859_1), "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "DBHandler wrapSms read sms address failed." + e);
        }

        node.id = Long.toString(cursor.getLong(cursor.getColumnIndex("_id")));
        // The SMS date column is in milliseconds and is formatted directly.
        node.time = format.format(new Date(cursor.getLong(cursor.getColumnIndex("date"))));
        if (cursor.getInt(cursor.getColumnIndex("read")) == 1) {
            node.isRead = true;
        } else {
            node.isRead = false;
        }
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        setMsgNodeType(node, type);
        setMsgNodeAddress(node, addr);
        node.content = cursor.getString(cursor.getColumnIndex("body"));
        node.msgType = MsgType.sms;
        node.locked = cursor.getInt(cursor.getColumnIndex("locked"));
        return 0;
    }

    /**
     * Decodes with the platform default charset, while addUniMsgTTL encodes with UTF-8. The two
     * match when the default is UTF-8, as on Android.
     */
    public String decodeBase64(String temp) {
        return new String(Base64.decode(temp, Base64.NO_WRAP));
    }

    /**
     * Loads the stored MMS by id through PduPersister, re-encodes it as binary PDU bytes with
     * PduComposer, and returns those bytes Base64-encoded. It returns null when loading throws,
     * finds nothing, or composing yields null.
     */
    public byte[] getAttachment(Long _id) {
        byte[] temp = null;
        GenericPdu pdu = null;
        try {
            pdu = PduPersister.getPduPersister(context).load(
                    Uri.parse("content://mms/" + _id));
        } catch (MmsException e) {
            Logger.e(TAG, "DBHandler getAttachment load attach failed, id = " + _id, e);
        }
        if (pdu == null) {
            Logger.w(TAG, "DBHandler getAttachment pdu is null, id = " + _id);
        } else {
            PduComposer composer = new PduComposer(context, pdu);
            temp = composer.make();
            if (temp != null) {
                // base64编码获取
                temp = Base64.encode(temp, Base64.NO_WRAP);
            }
        }
        return temp;
    }

    /**
     * Returns one page of SMS or MMS nodes. MSG_ALL and unknown types return an empty array. Rows
     * are ordered by thread_id, and rows that wrapSms rejects are left out, so a page can hold
     * fewer nodes than rowCount.
     */
    public McsMsgNode[] getLimitMsg(int msgType, int offset, int rowCount) {
        List<McsMsgNode> nodes = new ArrayList<McsMsgNode>();
        Cursor cursor = null;

        switch (msgType) {
            case MSG_ALL:
                break;
            case MSG_SMS:
                try {
                    // The limit clause rides on the sort order string, giving "LIMIT
                    // offset,count". For example, offset 500 and rowCount 500 read rows 501 to
                    // 1000.
                    cursor = context.getContentResolver().query(
                            Uri.parse("content://sms/"), null, getSMSQuery(), null, 
                            "thread_id ASC limit " + offset + "," + rowCount);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            McsMsgNode node = new McsMsgNode();
                            int ret = wrapSms(node, cursor);

                            if (0 == ret) {
                                nodes.add(node);
                            }

                        } while (cursor.moveToNext());
                        // The cursor is closed and set to null here so the finally block closes it
                        // only when the loop did not finish.
                        cursor.close();
                        cursor = null;
                    }
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
                break;
            case MSG_MMS:
                try {
                    cursor = context.getContentResolver().query(
                            Uri.parse("content://mms/"), null, getMMSQuery(), null, 
                            "thread_id ASC limit " + offset + "," + rowCount);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            McsMsgNode node = new McsMsgNode();
                            int ret = wrapMms(node, cursor);

                            if (0 == ret) {
                                nodes.add(node);
                            }
                        } while (cursor.moveToNext());
                        cursor.close();
                        cursor = null;
                    }

                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
                break;
            default:
                break;
        }
        return nodes.toArray(new McsMsgNode[nodes.size()]);
    }

    /**
     * Rounds up. For example, 1001 rows at 500 per loop give 1001 % 500 = 1, so 2 + 1 = 3 loops,
     * while exactly 1000 rows give 2. countPerLoop must not be 0.
     */
    public int getLoopNum(int totalCount, int countPerLoop) {
        return (totalCount % countPerLoop == 0) ? totalCount / countPerLoop : totalCount
                / countPerLoop + 1;
    }

    /**
     * 根据会话获取消息的节点
     * 
     * @param sessions 会话线程id列表
     * @param isMms 是否要取mms
     * @return 消息节点
     */
    public McsMsgNode[] getMsgBySession(String[] sessions, boolean isMms) {
        List<McsMsgNode> nodes = new ArrayList<McsMsgNode>();

        if (sessions != null) {
            for (String session : sessions) {
                getMsgBySessionSms(nodes, session);
                if (isMms) {
                    getMsgBySessionMms(nodes, session);
                }
            }

        }
        return nodes.toArray(new McsMsgNode[nodes.size()]);
    }

    /**
     * Builds the set of fingerprints of local messages, read 500 rows at a time so the whole store
     * is never loaded at once. Messages with the same fingerprint collapse into one key, and every
     * value is 0. Attachments are never loaded, so no PDU work is done here.
     */
    public HashMap<String, Integer> getMsgMD5(boolean isMms) {
        HashMap<String, Integer> md5s = new HashMap<String, Integer>();
        // 获取sms
        int countPerLoop = 500;// 每次循环 最多读取的条数
        int totalCount = getTotalCount(MSG_SMS);
        int loopNum = getLoopNum(totalCount, countPerLoop);
        for (int i = 0; i < loopNum; i++) {
            // Pages are fetched by offset after the total count is taken. Rows added or removed in
            // between can shift which rows a page covers.
            McsMsgNode[] nodes = getLimitMsg(MSG_SMS, countPerLoop * i, countPerLoop);
            for (McsMsgNode node : nodes) {
                UniMsg msg = new UniMsg();
                msgNode2UniMsg(node, msg, false);
                Logger.d(TAG, "DBHandler getMsgMD5 local msg : " + node.toString());
                String md5string = getUniMsgMD5(msg);
                if (md5string != null) {
                    md5s.put(md5string, 0);
                }
            }
        }

        if (isMms) {
            // 获取mms
            totalCount = getTotalCount(MSG_MMS);
            loopNum = getLoopNum(totalCount, countPerLoop);
            for (int i = 0; i < loopNum; i++) {
                McsMsgNode[] nodes = getLimitMsg(MSG_MMS, countPerLoop * i, countPerLoop);
                for (McsMsgNode node : nodes) {
                    UniMsg msg = new UniMsg();
                    msgNode2UniMsg(node, msg, false);
                    Logger.d(TAG, "DBHandler getMsgMD5 local msg : " + node.toString());
                    String md5string = getUniMsgMD5(msg);
                    if (md5string != null) {
                        md5s.put(md5string, 0);
                    }
                }
            }
        }
        return md5s;
    }

    /**
     * 获取数据库中的总条数
     * 
     * @param msgType 消息类型
     * @return 总条数，查询失败时为0
     */
    public int getTotalCount(int msgType) {
        int count = 0;
        Cursor cursor = null;
        Cursor cursor1 = null;
        switch (msgType) {
            case MSG_ALL:
                // The count(*) projection makes the provider return a single row whose first
                // column is the count.
                cursor = context.getContentResolver().query(Uri.parse("content://sms/"), 
                        new String[] {
                            "count(*) as count"
                        }, getSMSQuery(), null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                    cursor.close();
                } else {
                    count = 0;
                }
                cursor1 = context.getContentResolver().query(Uri.parse("content://mms/"), 
                        new String[] {
                            "count(*) as count"
                        }, getMMSQuery(), null, null);
                if (cursor1 != null && cursor1.moveToFirst()) {
                    count += cursor1.getInt(0);
                    cursor1.close();
                }
                break;
            case MSG_SMS:
                cursor = context.getContentResolver().query(Uri.parse("content://sms/"), 
                        new String[] {
                            "count(*) as count"
                        }, getSMSQuery(), null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                    cursor.close();
                }
                break;
            case MSG_MMS:
                cursor1 = context.getContentResolver().query(Uri.parse("content://mms/"), 
                        new String[] {
                            "count(*) as count"
                        }, getMMSQuery(), null, null);
                if (cursor1 != null && cursor1.moveToFirst()) {
                    count = cursor1.getInt(0);
                    cursor1.close();
                }
                break;
            default:
                break;
        }

        return count;
    }

    /**
     * Hashes time, ttl, direction and message type, concatenated with no separators. For example,
     * t "T", ttl "hi", drct 2 and mType 0 hash "Thi20". A null ttl is added as the text "null",
     * and Base64 ttl values are hashed in their encoded form.
     */
    public String getUniMsgMD5(UniMsg msg) {

        StringBuffer strbuf = new StringBuffer();
        strbuf.append(msg.t + msg.ttl + msg.drct + msg.mType);
        Logger.d(TAG, "DBHandler getUniMsgMD5 string:" + strbuf.toString());
        return CommonUtil.getMD5(strbuf.toString());
    }

    /**
     * 将McsMsgNode格式信息，转换为UniMsg格式。
     * 
     * @param node MsgNode对象
     * @param msg UniMsg对象
     * @param bAttachment 是否加载彩信附件
     */
    public void msgNode2UniMsg(McsMsgNode node, UniMsg msg, boolean bAttachment) {
        // 不变的信息
        msg.attachInfo = "";
        // These fields receive the same value for every message. oID is set again below from
        // node.id.
        msg.bcc = "";
        msg.cc = "";
        msg.cmnt = "";
        msg.dFlg = 1;
        msg.drct = 1;
        msg.flt = 0;
        msg.fwdFlg = 0;
        msg.impt = 0;
        msg.lType = 20;
        msg.mdType = "11111";
        msg.oID = "";
        msg.sz = 0;
        msg.osz = 0;
        msg.pID = "";
        msg.rpFlg = 0;
        msg.mCls = "";

        msg.ctnLst = new MsgCtn[0];
        msg.txt = "";

        // 变化的信息（需要转换）
        msg.usr = McsConfig.get("user_account");

        // Spaces are removed from both addresses, so the same number written with or without
        // spaces produces the same value.
        msg.snd = replaceSpace(node.sender);
        msg.rcv = replaceSpace(node.receiver);
        msg.t = node.time;

        msg.oID = node.id;
        msg.rdFlg = getMsgUniMsgRead(node.isRead);
        msg.ctlg = getUniMsgType(node.boxType);
        // ttl also feeds the fingerprint in getUniMsgMD5, so any change to how content is encoded
        // changes every fingerprint.
        addUniMsgTTL(msg, node.content);

        // drct 2 means received and 1 means sent or draft, following the comment beside it.
        if (node.boxType == BoxType.inbox) {
            msg.drct = 2; // 1 发送 2接收
        } else {
            msg.drct = 1;
        }

        if (node.msgType == MsgType.sms) {
            msg.mType = 0;// 0 短信 2彩信
        } else {
            // Only MMS messages with bAttachment set load their PDU. A single attachment of type 4
            // is built, and its byte size is copied to the container entry and msg.sz. The Base64
            // bytes are also kept on node.attachment.
            msg.cNum = 1;
            msg.mType = 2; // 0 短信 2彩信
            if (bAttachment) {
                Logger.d(TAG, "DBHandler msgNode2UniMsg load mms attahc begin ,if success, will show length. _id:" + node.id);
                Attach[] attach = new Attach[1];
                attach[0] = new Attach();
                attach[0].type = 4;
                attach[0].name = "mms_" + System.currentTimeMillis();
                // node.id must parse as a long. The ids set by wrapMms always do, but other ids
                // throw NumberFormatException here.
                attach[0].datas = getAttachment(Long.parseLong(node.id));
                MsgCtn[] ctns = new MsgCtn[attach.length];
                for (int i = 0; i < ctns.length; i++) {
                    ctns[i] = new MsgCtn();
                    ctns[i].name = attach[i].name;
                    ctns[i].type = attach[i].type;
                    // When the PDU could not be loaded, datas is null and the container size keeps
                    // its default value.
                    if (attach[i].datas != null) {
                        ctns[i].size = attach[i].datas.length;
                    }

                    node.attachment = attach[0].datas;
                    msg.sz = ctns[i].size;
                    Logger.d(TAG, "DBHandler msgNode2UniMsg load mms attahc success! length = " + msg.sz);
                }
                msg.ctnLst = ctns;
            }
        }

        // The provider's locked flag travels in the impt field. uniMsg2MsgNode, saveMms2DB and the
        // update methods read it back from there.
        msg.impt = node.locked; // 锁定

    }

    // 刷新会话列表
    public void refreshThread() {
        // The SMS delete sits outside the try, so an exception from it reaches the caller. The MMS
        // delete below only logs its exception.
        Uri ur = Uri.parse("content://sms/conversations/" + -1);
        context.getContentResolver().delete(ur, null, null);
        try {
            Uri ms = Uri.parse("content://mms/" + -1);
            context.getContentResolver().delete(ms, null, null);
        } catch (Exception e) {
            Logger.d(TAG, "delete mms by mmsUri exception:", e);
        }
    }

    /**
     * Restores one MMS. It returns 1 after a successful persist, and 0 when the message is not MMS
     * (mType other than 2), has no ctnLst, or persisting throws MmsException. data must hold the
     * binary PDU bytes, not their Base64 form.
     */
    public int saveMms2DB(UniMsg msg, byte[] data) {
        int ret = 0;
        if (msg.mType != 2) {
            Logger.e(TAG, "DBHandler saveMms2DB MsgType is not MsgType.mms.");
            return 0;
        }

        if (msg.ctnLst == null) {
            Logger.e(TAG, "saveMms2DB attach is null.");
            return 0;
        }

        // The parse is not checked for failure, so a null result is passed on to persist.
        GenericPdu _pdu = new PduParser(data).parse();

        // The ctlg string picks the target box. For example, ctlg "2" gives 1, which selects the
        // Inbox URI.
        Uri msgInsertDB = getMessageUri(getMMSType(msg.ctlg));
        String address = null;
        address = msg.ttl;

        String body = "";
        if (msg.ttlType == 4) {
            body = decodeBase64(msg.ttl);
        } else {
            body = address;
        }

        try {
            // The message text, Base64-decoded when ttlType is 4, is passed with the read flag (1
            // only when rdFlg is 1) and impt as the lock state.
            PduPersister.getPduPersister(context).persist(_pdu, msgInsertDB, body,
                    getMsgDBRead(msg.rdFlg), msg.impt);
            Logger.d(TAG, "DBHandler saveMms2DB insert mms to db success.");
            ret = 1;
        } catch (MmsException e) {
            Logger.e(TAG, "DBHandler saveMms2DB insert mms to db error. uniMsg: " + msg.toString());
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Bulk-inserts the SMS nodes and returns the count reported by bulkInsert, or 0 when no node
     * is SMS. Non-SMS nodes are logged and skipped.
     */
    public int saveSms2DB(List<McsMsgNode> nodes) {

        Logger.i(TAG, "RestoreMsg, DBHandler saveSms2DB start");
        int success = 0;
        List<ContentValues> cvs = new ArrayList<ContentValues>();
        ContentValues cv;

        Logger.i(TAG, "RestoreMsg, saveSms2DB convert MsgNode to ContentValues");
        for (McsMsgNode node : nodes) {
            cv = new ContentValues();
            if (node.msgType == MsgType.sms) {
                // The stored address is the other party: the receiver for sent messages and the
                // sender otherwise.
                if (node.isSend) {
                    cv.put("address", node.receiver);
                } else {
                    cv.put("address", node.sender);
                }

                cv.put("type", getMsgDBType(node.boxType));
                cv.put("body", node.content);
                cv.put("read", getMsgDBRead(node.isRead));
                cv.put("locked", node.locked);
                try {
                    // When node.time does not parse, the row is still inserted but without a date
                    // value.
                    cv.put("date", format.parse(node.time).getTime());
                } catch (ParseException e) {
                    Logger.e(TAG, "DBHandler saveSms2DB date parse failed!");
                }
                cvs.add(cv);
            } else {
                Logger.e(TAG, "DBHandler saveSms2DB MsgType is not MsgType.sms.");
            }
        }
        Logger.i(TAG, "RestoreMsg, saveSms2DB convert MsgNode to ContentValues end");

        if (cvs.size() > 0) {
            Uri msgDBInbox = Uri.parse("content://sms/");
            success = context.getContentResolver().bulkInsert(msgDBInbox, 
                    cvs.toArray(new ContentValues[cvs.size()]));
            Logger.d(TAG, "DBHandler saveSms2DB insert " + cvs.size() + " , success: " + success);
        } else {
            Logger.i(TAG, "RestoreMsg, DBHandler saveSms2DB end");
        }

        return success;
    }

    /**
     * 将UniMsg格式信息，转换为McsMsgNode格式。
     * 
     * @param msg UniMsg对象
     * @param node MsgNode对象
     */
    public void uniMsg2MsgNode(UniMsg msg, McsMsgNode node) {

        // mType 0 means SMS and any other value means MMS. drct 1 marks the node as sent. The ctlg
        // string goes through getMMSType and setMsgNodeType, so an unknown ctlg becomes draft.
        node.msgType = msg.mType == 0 ? MsgType.sms : MsgType.mms;
        node.content = getContentByUniMsg(msg);
        node.id = msg.msgID;
        node.isRead = msg.rdFlg == 0 ? false : true;
        node.isSend = msg.drct == 1 ? true : false;

        setMsgNodeType(node, getMMSType(msg.ctlg));
        node.receiver = msg.rcv;
        node.sender = msg.snd;

        node.time = msg.t;
        node.locked = msg.impt;

    }

    /**
     * 更新锁定状态
     * 
     * @param msg 消息
     */
    public void updateMms(UniMsg msg) {
        Logger.d(TAG, "updateMms");
        Uri msgDBUri = Uri.parse("content://mms/");
        try {
            ContentValues cv = new ContentValues(1);
            cv.put("locked", msg.impt);
            // MMS dates are stored in seconds, so the parsed milliseconds are divided by 1000.
            // Every MMS row with that exact second gets the new lock state. A parse failure skips
            // the update.
            int updatedRows = context.getContentResolver().update(msgDBUri, cv, "date = ?", 
                    new String[] {
                        String.valueOf(format.parse(msg.t).getTime() / 1000)
                    });
            Logger.d(TAG, "updateMms END, updatedRows=" + updatedRows);
        } catch (ParseException e) {
            Logger.e(TAG, "DBHandler updateMms date parse failed!e:" + e);

        }
    }

    /**
     * 根据时间和内容更新锁定状态
     * 
     * @param msg 消息
     */
    public void updatesms(UniMsg msg) {
        Uri msgDBUri = Uri.parse("content://sms/");
        ContentValues cv = new ContentValues(1);
        cv.put("locked", msg.impt);

        try {
            // SMS dates are in milliseconds, so the seconds value is used as a prefix pattern. For
            // example, seconds 1234 give "1234%", which matches a stored 1234567, and the body
            // must match as well. updatesms is not wrapped in the same catch as updateMms, so only
            // ParseException is handled.
            int updatedRows = context.getContentResolver().update(msgDBUri, cv, 
                    "date like ? and body = ?", new String[] {
                        String.valueOf(format.parse(msg.t).getTime() / 1000) + "%",
                        getContentByUniMsg(msg)
                    });
            Logger.d(TAG, "updateSms END, updatedRows=" + updatedRows);
        } catch (ParseException e) {
            Logger.e(TAG, "DBHandler updateSms date parse failed!");
        }
    }
}
