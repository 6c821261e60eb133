/*
 * Builds a reply to a received message and hands it to ListenerRegistry for sending.
 * composeAndSend collects recipients through collectRecipients, drops the account's own address
 * and duplicates, copies CC and sets threading headers. It appends attachmentLinks output and a
 * cleaned, quoted copy of the original HTML to the caller's text. attachFiles adds file parts for
 * every attachment except Dropbox ones, and the layout's attachments are cleared after sending.
 * The static sending and selfCopyNeeded flags persist across calls.
 */
package com.melteza.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.cj.recipient.Account2;
import cn.cj.recipient.Identity;
import cn.cj.recipient.M9;
import cn.cj.recipient.PrefixMode;
import cn.cj.recipient.R;
import cn.cj.pe.activity.ContentFormat;
import cn.cj.pe.activity.InsertableHtmlContent;
import cn.cj.pe.activity.MessageAttachment;
import cn.cj.pe.activity.MessageCompose;
import cn.cj.pe.mail.Address;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.mail.RecipientType;
import cn.cj.pe.mail.mime.MimeBodyPart;
import cn.cj.pe.mail.mime.MimeMessage;
import cn.cj.pe.mail.mime.Multipart;
import cn.cj.pe.mail.mime.TextBody;
import cn.cj.pe.f.store.FileBackedPart;
import cn.cj.pe.sync.ListenerRegistry;

import com.melteza.filepicker.AttachmentDisplayLayout;
import com.melteza.filepicker.AttachmentItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public final class MailSender {

    /**
     * Cleared at the start of composeAndSend and set back to true only after sendMessage returns.
     * It stays false if the call returns early on a null replyMsg or throws.
     */
    public static boolean sending = true;

    /**
     * While this is true, an empty recipient set is not filled with the account's own address.
     */
    public static boolean selfCopyNeeded = true;

    /**
     * 协助撰写和发送邮件
     *
     * @param context
     * @param account
     * @param replyMsg
     * @param bodyContent
     * @param displayLayout
     * @throws MessagingException
     */
    public static void composeAndSend(Context context, Account2 account, Message2 replyMsg, String bodyContent, AttachmentDisplayLayout displayLayout)
            throws MessagingException {
        sending = false;
        if (replyMsg == null) {
            return;
        }
        // A non-empty list makes the body gain link HTML and the multipart gain file parts.
        List<AttachmentItem> attachmentItems = displayLayout.getAttachments();

        MimeMessage message = new MimeMessage();
        message.setSentDate(new Date());
        // 消息投递一次的所有收件人
        final HashSet<Address> drRcpts = new HashSet<Address>();

        Identity sender = account.getIdentity();

        Address myAddress = new Address(sender.getEmail(), sender.getName());
        message.setFrom(myAddress);

        // Only element 0 is used later, so the original must have at least one From address, or
        // replyTos[0] throws ArrayIndexOutOfBoundsException.
        Address[] replyTos = replyMsg.getFrom();

        // 获取可能出现在收件人栏中的地址(some of them must be stripped)
        Address[] rcptAddresses = collectRecipients(account, replyMsg);

        // 剔除自己,重复
        int size = rcptAddresses.length;
        // Filters against account.getEmail(), while collectRecipients filtered TO entries against
        // the identity email. Both are exact, case-sensitive comparisons. Example: From a@x and TO
        // me@x, b@x, with account me@x, gives a@x and b@x.
        for(int i = 0; i < size; i++) {
            if (rcptAddresses[i].getAddress().equals(account.getEmail())) {
                continue;
            }
            if (!drRcpts.contains(rcptAddresses[i])) {
                drRcpts.add(rcptAddresses[i]);
            }
        }

        // Only when nothing is left and selfCopyNeeded is false does the account's own address
        // become the sole TO recipient. The flag is then set back to true.
        if (drRcpts.size() == 0 && !selfCopyNeeded) {
            Address addr = new Address(account.getEmail());
            drRcpts.add(addr);
            selfCopyNeeded = true;
        }

        // The first From address is added again unless it equals the account's email, even when
        // the loop above has already added it.
        if (!(replyTos[0].getAddress().equals(account.getEmail()))) {
            drRcpts.add(replyTos[0]);
        }

        // HashSet order is unspecified, so the TO order need not follow the original message.
        Address[] avoidedAddress = new Address[drRcpts.size()];
        drRcpts.toArray(avoidedAddress);
        message.setRecipients(RecipientType.TO, avoidedAddress);

        // 抄送直接取自原邮件抄送
        Address[] CCaddrs = null;
        // CC is copied unchanged. The account's own address and addresses already in TO are not
        // removed from it.
        CCaddrs = replyMsg.getRecipients(RecipientType.CC);
        message.setRecipients(RecipientType.CC, CCaddrs);

        /*---保证消息主题起始字符总是为Re--*/
        message.setSubject("Re: " + replyMsg.getSubject());

        // 请求阅读回执
        message.setHeader("X-Confirm-Reading-To", myAddress.toHeaderValue());
        // 回复信件时的几个重要字段:(原邮件消息ID，参考消息ID列表)
        String reSignId = null;
        String signIdlist = null;

        // Without a non-empty Message-ID, reSignId and signIdlist both stay null and are passed to
        // setHeader as they are.
        if (replyMsg.getMessageId() != null && replyMsg.getMessageId().length() > 0) {
            reSignId = replyMsg.getMessageId();

            if (replyMsg.getReferences() != null && replyMsg.getReferences().length > 0) {
                StringBuilder builder = new StringBuilder();
                // References are joined with no separator, followed by a space and the Message-ID.
                // Example: refs <a>,<b> and id <c> give "<a><b> <c>".
                for (int i = 0; i < replyMsg.getReferences().length; i++) {
                    builder.append(replyMsg.getReferences()[i]);
                }
                String tem = builder.toString();
                signIdlist = tem + " " + reSignId;
            }
            else {
                signIdlist = reSignId;
            }
        }
        message.setHeader("In-Reply-To", reSignId);
        message.setHeader("References", signIdlist);

        message.setHeader("User-Agent", "139企业邮箱");

        String replyTo = sender.getReplyTo();
        if (replyTo != null) {
            message.setReplyTo(new Address[] {
                    new Address(replyTo)
            });
        }
        // Build the body.
        TextBody body = new TextBody(bodyContent);
        boolean hasattchos = (attachmentItems.size() > 0 ? true : false);

        //把dropbox和彩云的附件以链接形式写入正文
        if(hasattchos){
            // Link HTML from attachmentLinks is appended directly after the caller's text.
            body = new TextBody(body.getText() + attachmentLinks(context, attachmentItems));
        }

        // The original body is fetched as HTML, then parsed and reserialized by HtmlCleaner before
        // quoting.
        String content = MessageCompose.getBodyText(replyMsg, ContentFormat.HTML);

        org.htmlcleaner.HtmlCleaner parser = new org.htmlcleaner.HtmlCleaner();
        // 配置HTML清理选项
        org.htmlcleaner.CleanerProperties s = parser.getProperties();
        // Comments, the DOCTYPE and XML declarations are dropped, and entities are translated, so
        // the quoted HTML carries no document-level markup.
        s.setRecognizeUnicodeChars(true);
        s.setOmitComments(true);
        s.setAdvancedXmlEscape(true);
        s.setTranslateSpecialEntities(true);
        s.setOmitDoctypeDeclaration(true);
        s.setOmitXmlDeclaration(true);

        org.htmlcleaner.TagNode doc = parser.clean(content);
        org.htmlcleaner.SimpleHtmlSerializer serializer = new org.htmlcleaner.SimpleHtmlSerializer(s);
        try {
            // If serialization fails, content keeps the raw HTML returned by getBodyText.
            content = serializer.getAsString(doc, "UTF8");
        } catch (IOException e) {
            // Nothing
        }
        String quoted = MessageCompose.quoteOriginal(context, replyMsg, content, PrefixMode.HEADER).toString();

        // Four newlines separate the new text from the quoted original.
        TextBody replyBody = new TextBody(body.getText() + "\n\n\n\n" + quoted);
        // Both branches build the same single text/html part from replyBody; only the attachment
        // branch adds file parts.
        if (attachmentItems.size() > 0) {
            Multipart multipart;

            multipart = new Multipart();
            multipart.addBodyPart(new MimeBodyPart(replyBody, "text/html"));
            // 添加附件
            attachFiles(M9.app, multipart, displayLayout);
            message.setBody(multipart);
        } else {
            Multipart multipart;

            multipart = new Multipart();
            multipart.addBodyPart(new MimeBodyPart(replyBody, "text/html"));
            message.setBody(multipart);
        }
        // 发送
        ListenerRegistry smtpSender = ListenerRegistry.getInstance(M9.app);
        // The layout is cleared and sending is reset only if this call does not throw.
        smtpSender.sendMessage(account, message, true);
        displayLayout.clearAttachments();
        sending = true;
    }

    /**
     * 把dropbox和彩云的附件以链接形式写入正文: the HTML that lists the "dropbox" and "cloud:"
     * attachments as links, or "" when there are none.
     */
    public static String attachmentLinks(Context context, List<AttachmentItem> attachmentItems) {
        // Each qualifying item is rendered through clouddisk_attachment_item_body with name,
        // sizeText, uri and a JSON of name, size and uri. Each group then goes into its own table
        // via insertFooter, Dropbox first and cloud second.
        InsertableHtmlContent iHtmlContent = new InsertableHtmlContent();
        List<MessageAttachment> dropboxAttachmentList;
        List<MessageAttachment> ccAttachmentList;

        dropboxAttachmentList = new ArrayList<MessageAttachment>();
        ccAttachmentList = new ArrayList<MessageAttachment>();

        // Items are split by an exact source value of "dropbox" or "cloud:"; any other source
        // contributes nothing here.
        int count = attachmentItems.size();
        for (int i = 0; i < count; i++) {
            MessageAttachment attachmentInfo = attachmentItems.get(i).attachment;

            // The declared type is already MessageAttachment, so this test only filters out null
            // attachments.
            if (attachmentInfo instanceof MessageAttachment) {
                MessageAttachment attach = attachmentInfo;
                if ("dropbox".equals(attach.source)) {
                    dropboxAttachmentList.add(attach);
                } else if ("cloud:".equals(attach.source)) {

                    ccAttachmentList.add(attach);
                }
            }
        }

        StringBuffer dropboxBodyString = new StringBuffer();

        for (MessageAttachment item : dropboxAttachmentList) {
            // An exception while building one item drops only that item; the rest still render.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ContentName", item.name);
                jsonObject.put("ContentSize", item.size);
                jsonObject.put("ContentUri", item.uri);

                String t = String.format(
                        context.getString(R.string.clouddisk_attachment_item_body),
                        item.name, item.sizeText, item.uri, jsonObject.toString());
                dropboxBodyString.append(t);
            } catch (Exception e) {
            }
        }

        String dropboxBody = dropboxBodyString.toString();

        // The table wrapper is added only when at least one item rendered, so an empty group adds
        // no heading.
        if(!TextUtils.isEmpty(dropboxBodyString.toString())){
            dropboxBody = "\n"
                + String.format(context.getString(R.string.dropbox_clouddisk_attachment_table_body),
                "dropbox的文件", dropboxBody);

            iHtmlContent.insertFooter(dropboxBody);
        }

        /*--------------- 彩云 -------------*/
        StringBuffer ccBodyString = new StringBuffer();

        for (MessageAttachment item : ccAttachmentList) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ContentName", item.name);
                jsonObject.put("ContentSize", item.size);
                jsonObject.put("ContentUri", item.uri);

                String t = String.format(
                        context.getString(R.string.clouddisk_attachment_item_body),
                        item.name, item.sizeText, item.uri, jsonObject.toString());
                ccBodyString.append(t);
            } catch (Exception e) {
            }
        }

        String ccBody = ccBodyString.toString();

        // Same rule as the Dropbox group: no cloud items rendered means no cloud table.
        if(!TextUtils.isEmpty(ccBodyString.toString())){
            ccBody = "\n"
                + String.format(context.getString(R.string.c_clouddisk_attachment_table_body),
                "彩云网盘的文件", ccBody);

            iHtmlContent.insertFooter(ccBody);
        }
        return iHtmlContent.toString();
    }

    /**
     * 把附件添加到multipart中（dropbox附件除外）
     */
    private static void attachFiles(Application application, Multipart multipart, AttachmentDisplayLayout attachment) {
        // Reads the list from the layout on every pass. Only "dropbox" items are skipped, so
        // "cloud:" items appear both as links in the body and as file parts here.
        int count = attachment.getAttachments().size();
        for (int i = 0; i < count; i++) {
            AttachmentItem item = attachment.getAttachments().get(i);
            MessageAttachment attachmentInfo = item.attachment;
            if ("dropbox".equals(attachmentInfo.source)) {
                continue;
            }

            // The part's data comes from the attachment's uri through FileBackedPart, read with
            // the application context.
            MimeBodyPart bp = new MimeBodyPart(new FileBackedPart(attachmentInfo.uri, application));
            // mime4j encodes the file name as an RFC 2047 encoded word, so non-ASCII names can
            // appear in the header.
            bp.setHeader("Content-Type", String.format("%s;\n name=\"%s\"", attachmentInfo.contentType, org.apache.james.mime4j.codec.EncoderUtil.encodeEncodedWord(attachmentInfo.name, org.apache.james.mime4j.codec.EncoderUtil.Usage.WORD_ENTITY)));
            bp.setHeader("Content-Transfer-Encoding", "base64");
            // size is inserted with %d, so it must be an integral type; any other type makes
            // String.format throw.
            bp.setHeader("Content-Disposition", String.format("attachment;\n filename=\"%s\";\n size=%d", org.apache.james.mime4j.codec.EncoderUtil.encodeEncodedWord(attachmentInfo.name, org.apache.james.mime4j.codec.EncoderUtil.Usage.WORD_ENTITY), attachmentInfo.size));

            multipart.addBodyPart(bp);
        }
    }

    /**
     * 判断邮件的发件人是否为mpost
     *
     * @param msg 邮件信息
     * @return boolean 是否满足条件
     */
    public static boolean isMpostSender(Message2 msg) {
        Address[] address = msg.getFrom();
        String content = Address.joinAddresses(address);
        // This is a plain substring test on all From addresses joined into one string. An empty or
        // null join returns false.
        if (!TextUtils.isEmpty(content) && content.indexOf("mpost@139") >= 0) {
            return true;
        }
        return false;
    }

    /** 收集原邮件的发件人和收件人地址（收件人中不含自己） */
    private static Address[] collectRecipients(Account2 mAccount, Message2 message) {
        // Every From address is kept, and TO addresses equal to the identity email are left out.
        // If getRecipients throws, or returns null so the loop throws, the error is printed and
        // only the From addresses are returned.
        List<Address> addresses = new ArrayList<Address>();

        Address[] replyToAddresses = message.getFrom();
        for (Address address : replyToAddresses) {
            addresses.add(address);
        }

        Address[] toAddresses;
        try {
            toAddresses = message.getRecipients(RecipientType.TO);
            for (Address to : toAddresses) {
                if (!to.getAddress().equals(mAccount.getIdentity().getEmail())) {
                    addresses.add(to);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list is copied into an array of exactly its size.
        Address[]  recipients = new Address[addresses.size()];
        for (int i = 0; i < addresses.size(); i++) {
            recipients[i] = addresses.get(i);
        }
        addresses.clear();
        return recipients;
    }

}
