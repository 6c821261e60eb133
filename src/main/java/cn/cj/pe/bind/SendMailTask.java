/*
 * Sends a composed message through a web mail HTTP interface in a fixed order of requests: log in,
 * resolve or upload attachments, then post the compose request. The login response supplies a sid
 * that goes into every later URL, and a Set-Cookie header kept in the cookie field, which
 * applyCookie copies onto each later connection. Attachments become XML descriptors in one array.
 * Cloud attachments matched against the server's attachment list come first, then local parts
 * uploaded as files, and joinParts splices them into the compose body. Each path ends in a call to
 * onSuccess or onFailure, and any exception is turned into onFailure.
 */
package cn.cj.pe.bind;

import android.content.Context;
import android.text.TextUtils;

import cn.cj.recipient.Account2;
import cn.cj.pe.activity.MessageCompose;
import cn.cj.pe.activity.ContentFormat;
import cn.cj.pe.attachment.AttachmentUtils;
import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.recipient.helper.HtmlEscaper;
import cn.cj.pe.mail.Address;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.RecipientType;
import cn.cj.pe.mail.mime.AttachmentNameUtils;
import cn.cj.pe.f.store.AttachmentPart;

import com.melteza.account.util.AccountSetup;
import com.melteza.account.util.EmailAddressUtils;
import com.melteza.http.HttpRequest2;
import com.melteza.statistics.StatsCollector;
import com.melteza.statistics.collect.datatype.ActionTypePE;
import com.melteza.util.NetworkUtil;
import com.melteza.util.PasswordCrypto;
import com.melteza.util.StringUtils;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SendMailTask extends RunOnceTask
{
    private Context context;
    private Account2 account;
    private Message2 message;
    private SendCallback callback;
    /**
     * Set-Cookie value from the login response; when the header is absent it stays null and
     * applyCookie adds no Cookie header.
     */
    private String cookie;

    public SendMailTask(Context context, Account2 account,
            Message2 message, SendCallback callback)
    {
        this.context = context;
        this.account = account;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public final void execute()
    {
        // The user id is sent as userId in the login and as account in the compose body.
        String account2 = account.getUserId();
        String loginParam = null;
        // When the password is not flagged as encrypted, the value from getServerName is passed
        // through PasswordCrypto.encrypt and sent with authType 1; otherwise it is sent unchanged
        // with authType 0.
        if (!account.isPasswordEncrypted())
        {
            loginParam = "<object>" + "<string name='userId'>" + account2
                    + "</string>" + "<string name='password'>"
                    + PasswordCrypto.encrypt(AccountSetup.getInstance().getServerName(account))
                    + "</string>" + "<string name='authType'>1</string>"
                    + "<string name='passType'>0</string>"
                    + "<string name='attrs'></string></object>";
        }
        else
        {
            loginParam = "<object>" + "<string name='userId'>" + account2
                    + "</string>" + "<string name='password'>"
                    + AccountSetup.getInstance().getServerName(account)
                    + "</string>" + "<string name='authType'>0</string>"
                    + "<string name='passType'>0</string>"
                    + "<string name='attrs'></string></object>";
        }
        String loginUrl = "http://appmail.mail.example//RmWeb/mail?func=user:login";
        try
        {
            // Both timeouts are 15000 ms, as for every request below; sanitizeXml drops characters
            // not allowed in XML from the body before it is sent.
            HttpRequest2 loginHttpRequest = HttpRequest2.open(loginUrl)
                    .setConnectTimeout(15000)
                    .setReadTimeout(15000)
                    .setContentType("application/xml")
                    .setBody(sanitizeXml(loginParam));

            String loginResponse = loginHttpRequest.execute();

            // The cookie is stored before any later request is built, because applyCookie reads
            // this field.
            cookie = loginHttpRequest.getHeader("Set-Cookie");

            String logStr = "loginParam:" + loginParam;
            logStr = logStr + "loginResult:" + loginResponse;
            // A null result means the response held no S_OK var object, so the send stops at the
            // outer else with onFailure.
            JSONObject jResult = parseObjectResponse(loginResponse);

            if (jResult != null)
            {
                // The sid is appended to the URL of every later request.
                String sid = jResult.optString("sid");

                // The cloud loop below appends to this list the cloud attachments it cannot
                // resolve on the server, so they are uploaded as files instead.
                List<MailItem> parts = AttachmentUtils
                        .getExistingAttachments(account, message);

                List<MailItem> cloudAttachs = AttachmentUtils
                        .getCloudAttachmentsToFetch(account, message);

                // There is one slot per possible attachment. Each cloud item either fills a slot
                // or moves to parts, and each part fills at most one, so index stays in bounds.
                // Unused slots stay null and joinParts skips them.
                String[] attachsXml = new String[parts.size()
                        + cloudAttachs.size()];

                // Next free slot in attachsXml, shared by both loops.
                int index = 0;
                // last successfully parsed attachment list and the mid it belongs to
                String attachmentListResult = null;
                String lastMid = null;

                for (MailItem mailPart : cloudAttachs)
                {
                    // Each cloud attachment is cast to AttachmentPart; its size becomes the lookup
                    // key when no usable id is present.
                    AttachmentPart part = (AttachmentPart) mailPart;
                    int partSize = part.getSize();

                    String disposition = mailPart.getContentDisposition();
                    disposition = AttachmentNameUtils.decodeValue(disposition);
                    // The filename parameter is later compared with the fileName entries of the
                    // server's list.
                    String fileName = AttachmentNameUtils.getParam(disposition,
                            "filename");

                    String extraInfo = mailPart.getExtraInfo();
                    extraInfo = AttachmentNameUtils.decodeValue(extraInfo);

                    String idStr = AttachmentNameUtils.getParam(extraInfo, "id");
                    // id stays -1 unless the id parameter is numeric and positive; for example "0"
                    // or "abc" give -1, while "42" gives 42.
                    int id = -1;
                    if (NetworkUtil.isNumeric(idStr) && Integer.valueOf(idStr) > 0)
                    {
                        id = Integer.valueOf(idStr);
                    }

                    String ac = account.getUuid();
                    String accountStr = AttachmentNameUtils.getParam(extraInfo,
                            "uuid");
                    String mid = null;

                    // Without a usable id, the mid is looked up through the id mapper from the
                    // part size.
                    if (id <= 0)
                    {
                        int mapId = account.getIdMapper().mapId(partSize);
                        mid = account.getIdMapper().mapName(String.valueOf(mapId));
                    }
                    else if (ac.equals(accountStr) && "139".equals(EmailAddressUtils.getDomainLabel(account2)))
                    {
                        // With an id, a mid is resolved only when the uuid parameter matches this
                        // account and the user id's domain label is "139". A mid that has an entry
                        // in ListenerRegistry.replacements is swapped for the mapped value.
                        int mapId = account.getIdMapper().mapId(id);
                        mid = account.getIdMapper().mapName(String.valueOf(mapId));
                        if (!TextUtils.isEmpty(mid) && ListenerRegistry.replacements.containsKey(mid))
                        {
                            mid = ListenerRegistry.replacements.get(mid);
                        }
                    }

                    // With no mid the server copy cannot be referenced, so the item falls back to
                    // a normal upload in the second loop.
                    if (TextUtils.isEmpty(mid))
                    {
                        parts.add(mailPart);
                        continue;
                    }

                    // the attachment list is only fetched again when the mid changes
                    String listResult;
                    // Only the immediately previous mid is remembered, so consecutive attachments
                    // of one mid share one attach:refresh request; a mid seen again after a
                    // different one is fetched again.
                    if (!mid.equals(lastMid))
                    {
                        String attachListParam = "<object>" + "<string name='mid'>" + mid
                                + "</string></object>";

                        String attachListUrl = "http://appmail.mail.example//RmWeb/mail?func=attach:refresh&sid="
                                + sid;

                        HttpRequest2 attchListHttpRequest = HttpRequest2
                                .open(attachListUrl)
                                .setConnectTimeout(15000)
                                .setReadTimeout(15000);

                        // The cookie is set on the connection before execute sends the request.
                        HttpURLConnection attchListHttpConn = attchListHttpRequest
                                .getConnection();
                        applyCookie(attchListHttpConn);
                        attchListHttpRequest.setContentType(
                                "application/xml");
                        attchListHttpRequest.setBody(sanitizeXml(attachListParam));

                        listResult = attchListHttpRequest.execute();

                        logStr += "attachList Url:" + attachListUrl;
                        logStr += "attachListParam:" + attachListParam;
                        logStr += "attachmentListResult:" + listResult;
                    }
                    else
                    {
                        listResult = attachmentListResult;
                    }

                    // When parsing fails, lastMid and attachmentListResult stay unchanged, so the
                    // next item with this mid fetches the list again.
                    JSONArray jAttachList = parseArrayResponse(listResult);
                    if (jAttachList != null)
                    {
                        JSONObject jAttachInfo = null;
                        // The first entry whose fileName equals the attachment's filename wins;
                        // with no match the item is moved to the upload list.
                        for (int i = 0; i < jAttachList.length(); i++)
                        {
                            JSONObject candidate = jAttachList.optJSONObject(i);
                            if (candidate.optString("fileName").equals(fileName))
                            {
                                jAttachInfo = candidate;
                                break;
                            }
                        }
                        attachmentListResult = listResult;
                        lastMid = mid;
                        if (jAttachInfo == null)
                        {
                            parts.add(mailPart);
                            continue;
                        }
                        // The descriptor copies the server's fileId, type, sizes, offset and
                        // encoding; missing numeric fields become 0 through optInt, and only
                        // fileName is XML-escaped.
                        StringBuffer attachXml = new StringBuffer();
                        attachXml.append("<object>")
                                .append("<string name='fileId'>")
                                .append(jAttachInfo.optString("fileId"))
                                .append("</string>").append("<string name='type'>")
                                .append(jAttachInfo.optString("type"))
                                .append("</string>")
                                .append("<string name='fileName'>")
                                .append(escapeXml(jAttachInfo.optString("fileName")))
                                .append("</string>").append("<int name='fileSize'>")
                                .append(jAttachInfo.optInt("fileSize"))
                                .append("</int>").append("<int name='fileOffSet'>")
                                .append(jAttachInfo.optInt("fileOffSet"))
                                .append("</int>").append("<int name='fileRealSize'>")
                                .append(jAttachInfo.optInt("fileRealSize"))
                                .append("</int>").append("<int name='encoding'>")
                                .append(jAttachInfo.optInt("encoding"))
                                .append("</int>").append("</object>");
                        attachsXml[index] = attachXml.toString();
                        index++;
                    }
                    else
                    {
                        // A list response that cannot be parsed or is not S_OK also turns the item
                        // into an upload.
                        parts.add(mailPart);
                    }
                }

                for (MailItem mailPart : parts)
                {
                    // Parts without attachment content are skipped and take no slot.
                    if (mailPart.getAttachment() == null)
                    {
                        continue;
                    }

                    String disposition = mailPart.getContentDisposition();
                    disposition = AttachmentNameUtils.decodeValue(disposition);
                    String fileName = AttachmentNameUtils.getParam(disposition,
                            "filename");
                    String uploadAttachUrl = "http://appmail.mail.example//RmWeb/mail?func=attach:upload&sid="
                            + sid;
                    HttpRequest2 uploadAttchHttpRequest = HttpRequest2
                            .open(uploadAttachUrl)
                            .setConnectTimeout(15000)
                            .setReadTimeout(15000);

                    HttpURLConnection uploadAttchHttpConn = uploadAttchHttpRequest
                            .getConnection();
                    // The cookie goes on the connection before the file is added and the request
                    // executed.
                    applyCookie(uploadAttchHttpConn);


                    uploadAttchHttpRequest.addFile("Filedata", fileName, "*/*",
                            mailPart.getAttachment().getContent());
                    String uploadAttachResult = uploadAttchHttpRequest
                            .execute();
                    logStr += "uploadAttachmentResult:" + uploadAttachResult;
                    JSONObject jAttach = parseObjectResponse(uploadAttachResult);
                    // The upload result's fileId, fileName and fileSize form a shorter descriptor
                    // than the cloud one, with no type, offset or encoding.
                    if (jAttach != null)
                    {
                        StringBuffer uploadAttachXml = new StringBuffer();
                        uploadAttachXml.append("<object>")
                                .append("<string name='fileId'>")
                                .append(jAttach.optString("fileId"))
                                .append("</string>")
                                .append("<string name='fileName'>")
                                .append(escapeXml(jAttach.optString("fileName")))
                                .append("</string>").append("<int name='fileSize'>")
                                .append(jAttach.optInt("fileSize")).append("</int>")
                                .append("</object>");

                        String attachXml = uploadAttachXml.toString();
                        attachsXml[index] = attachXml;
                        index++;
                    }
                    else
                    {
                        // One failed upload aborts the whole send before the compose request.
                        callback.onFailure();
                        return;
                    }
                }

                // The recipient lists are joined into strings and XML-escaped in the body below.
                String to = Address.joinAddresses(message
                        .getRecipients(RecipientType.TO));
                String cc = Address.joinAddresses(message
                        .getRecipients(RecipientType.CC));
                String bcc = Address.joinAddresses(message
                        .getRecipients(RecipientType.BCC));
                String replyTo = Address.joinAddresses(message.getReplyTo());

                StringBuffer xmlBuffer = new StringBuffer();
                // The compose body has empty id and mid, marks the content as HTML, sets priority
                // 3, asks for a sent copy and uses action deliver. The HTML body is escaped with
                // HtmlEscaper rather than escapeXml, and the attachments array holds the joined
                // descriptors.
                xmlBuffer.append("<object>")
                        .append("<object name='attrs'>")
                        .append("<string name='id'></string>")
                        .append("<string name='mid'></string>")
                        .append("<string name='account'>").append(account2)
                        .append("</string>").append("<string name='to'>")
                        .append(escapeXml(to)).append("</string>")
                        .append("<string name='cc'>").append(escapeXml(cc))
                        .append("</string>").append("<string name='bcc'>")
                        .append(escapeXml(bcc)).append("</string>")
                        .append("<string name='replyTo'>")
                        .append(escapeXml(replyTo)).append("</string>")
                        .append("<string name='subject'>")
                        .append(escapeXml(message.getSubject())).append("</string>")
                        .append("<string name='content'>")
                        .append(HtmlEscaper.escapeHtml(MessageCompose.buildContent(message, ContentFormat.HTML)))
                        .append("</string>").append("<int name='isHtml'>")
                        .append("1").append("</int>")
                        .append("<int name='priority'>").append("3")
                        .append("</int>").append("<int name='saveSentCopy'>")
                        .append("1").append("</int>")
                        .append("<array name='attachments'>")
                        .append(joinParts(attachsXml))
                        .append("</array>").append("</object>")
                        .append("<string name='action'>")
                        .append("deliver")
                        .append("</string>").append("</object>");

                String sendMailParam = xmlBuffer.toString();

                String sendMailUrl = "http://appmail.mail.example//RmWeb/mail?func=mbox:compose&sid="
                        + sid;
                HttpRequest2 sendMailHttpRequest = HttpRequest2.open(sendMailUrl)
                        .setConnectTimeout(15000)
                        .setReadTimeout(15000);
                HttpURLConnection sendMailHttpConn = sendMailHttpRequest
                        .getConnection();
                applyCookie(sendMailHttpConn);
                sendMailHttpRequest.setContentType(
                        "application/xml");
                sendMailHttpRequest.setBody(sanitizeXml(sendMailParam));

                String sendMailResult = sendMailHttpRequest.execute();

                logStr += "compose Url:" + sendMailUrl;
                logStr += "composeParam:" + sendMailParam;
                logStr += "composeResult:" + sendMailResult;
                // Success requires S_OK with a var object; the tid inside it feeds the statistics
                // record.
                JSONObject jSendMail = parseObjectResponse(sendMailResult);
                if (jSendMail != null)
                {
                    // Exceptions while recording statistics are swallowed, so they do not change
                    // the reported outcome.
                    try
                    {
                        long sentTime = message.getSentTime();
                        long realSize = AttachmentUtils.getAttachmentsSize(message);
                        String uuid = account.getSenderAddress();
                        String tid = jSendMail.optString("tid");

                        StatsCollector.getInstance().recordAction(
                                ActionTypePE.ActionCode.COLLECT_SEND_MAIL,
                                uuid, tid, account2, String.valueOf(sentTime),
                                String.valueOf(realSize));
                    }
                    catch (Exception e)
                    {
                    }

                    callback.onSuccess();
                }
                else
                {
                    callback.onFailure();
                }
            }
            else
            {
                callback.onFailure();
            }

        }
        catch (Exception e)
        {
            // Network, parsing or runtime errors at any earlier step end as onFailure.
            callback.onFailure();
        }
    }

    /**
     * Concatenates the descriptors in order and skips null or empty slots; a null array gives the
     * empty string.
     */
    private static String joinParts(String[] parts)
    {
        if (parts != null)
        {
            StringBuffer strBuffer = new StringBuffer();
            for (String part : parts)
            {
                if (!TextUtils.isEmpty(part))
                {
                    strBuffer.append(part);
                }
            }
            return strBuffer.toString();
        }
        return "";
    }

    /**
     * Cuts the text from the first "{'code':" to the last "}" and turns single quotes into double
     * quotes to get JSON. It returns the var object only when code is S_OK; for example
     * "x{'code':'S_OK','var':{'sid':'a1'}}" gives {"sid":"a1"}. A missing marker makes substring
     * throw, and that, like a null response or a parse error, yields null.
     */
    private static JSONObject parseObjectResponse(String response)
    {
        try
        {
            int start = response.indexOf("{'code':");
            int end = response.lastIndexOf("}");
            response = response.substring(start, end + 1).replace("'", "\"");

            JSONObject jObject = new JSONObject(response);
            // A code that is not a string fails the cast, and the catch turns that into null too.
            String code = (String) jObject.opt("code");

            if ("S_OK".equals(code))
            {
                return jObject.optJSONObject("var");
            }
        }
        catch (Exception e)
        {
        }
        return null;
    }

    /**
     * Same extraction as parseObjectResponse, but returns var as a JSONArray, which is how the
     * attach:refresh response is read.
     */
    private static JSONArray parseArrayResponse(String response)
    {
        try
        {
            int start = response.indexOf("{'code':");
            int end = response.lastIndexOf("}");
            response = response.substring(start, end + 1).replace("'", "\"");

            JSONObject jObject = new JSONObject(response);
            String code = (String) jObject.opt("code");

            if ("S_OK".equals(code))
            {
                return jObject.optJSONArray("var");
            }
        }
        catch (Exception e)
        {
        }
        return null;
    }

    /**
     * Adds the login cookie to a connection; it must run before the request is executed and does
     * nothing when there is no cookie or no connection.
     */
    private void applyCookie(HttpURLConnection conn)
    {
        if (cookie != null && conn != null)
        {
            conn.setRequestProperty("Cookie", cookie);
        }
    }

    /**
     * & is replaced first so the entities added by the later replacements are not escaped again;
     * for example "a<b & c" becomes "a&lt;b &amp; c". Null becomes the empty string, and single
     * quotes are left as they are.
     */
    private static String escapeXml(String message)
    {
        return message == null ? "" : message
                .replaceAll("&", "&amp;")
                .replaceAll("<", "&lt;")
                .replaceAll(">", "&gt;")
                .replaceAll("\"", "&quot;");
    }

    // keeps only characters that are valid in XML and strips "]]>"
    private static String sanitizeXml(String str)
    {
        // When StringUtils.hasText rejects the input, out stays empty and the empty string is
        // returned.
        StringBuffer out = new StringBuffer("");
        int current;
        if (StringUtils.hasText(str))
        {
            out = new StringBuffer(str.length());
            for (int i = 0; i < str.length(); i++)
            {
                // codePointAt joins a surrogate pair into one code point, and the step below skips
                // its second char.
                current = str.codePointAt(i);
                if ((current == 0x9)
                        || (current == 0xA)
                        || (current == 0xD)
                        || ((current >= 0x20) && (current <= 0xD7FF))
                        || ((current >= 0xE000) && (current <= 0xFFFD))
                        || ((current >= 0x10000) && (current <= 0x10FFFF)))
                    out.appendCodePoint(current);
                // Moves past the low surrogate of a supplementary code point so it is not read
                // again as a lone surrogate.
                i += Character.charCount(current) - 1;

            }
        }
        // The "]]>" sequence is removed from the filtered text; for example "a]]>b" becomes "ab".
        return out.toString().replaceAll("]]>", "");
    }
}
