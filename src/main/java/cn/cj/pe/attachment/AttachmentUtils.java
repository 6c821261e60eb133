package cn.cj.pe.attachment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.f.store.AttachmentPart;
import cn.cj.pe.f.store.AttachmentStorage;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.mime.AttachmentNameUtils;

import com.melteza.managers.b.TriButtonListener;
import com.melteza.managers.dialog.ThreeButtonDialog;

/**
 * File helpers of the attachment screens: sizes for display, icons and MIME types by file name,
 * the attachment parts of a message, and opening a file with a viewer app.
 */
public final class AttachmentUtils {
    private static final String[] DOCUMENTS = {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "wps", "et", "dps"};
    private static final String[] ARCHIVES = {"zip", "rar", "7z", "gz", "tar"};
    private static final String[] MIND_MAPS = {"mmap", "mm", "xmind"};

    private AttachmentUtils() {
    }

    /** 1023 gives "1023B", 1536 gives "1.5K", 3 MB gives "3.0M". */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.1fK", size / 1024.0);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fM", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.1fG", size / (1024.0 * 1024 * 1024));
    }

    private static boolean hasExtension(String fileName, String[] extensions) {
        String ext = AttachmentNameUtils.getExtension(fileName);
        for (String candidate : extensions) {
            if (candidate.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDocumentFile(String fileName) {
        return hasExtension(fileName, DOCUMENTS);
    }

    public static boolean isArchiveFile(String fileName) {
        return hasExtension(fileName, ARCHIVES);
    }

    public static boolean isMmapFile(String fileName) {
        return hasExtension(fileName, MIND_MAPS);
    }

    /**
     * The given type unless it says nothing (empty, octet-stream, or a file's name or path in its
     * place), else the one of the extension.
     */
    public static String getMimeType(String fileName, String mimeType) {
        if (!TextUtils.isEmpty(mimeType) && mimeType.indexOf('/') > 0 && !"application/octet-stream".equalsIgnoreCase(mimeType)) {
            return mimeType;
        }
        String byName = MimeTypeMap.getSingleton().getMimeTypeFromExtension(AttachmentNameUtils.getExtension(fileName));
        return byName != null ? byName : mimeType;
    }

    public static int getFileIconResId(Context context, String fileName, boolean large) {
        return R.drawable.attachment_icon;
    }

    public static Drawable getFileIconDrawable(Context context, String fileName, boolean large) {
        return context.getResources().getDrawable(getFileIconResId(context, fileName, large));
    }

    public static Drawable getFileIcon(Context context, String fileName) {
        return getFileIconDrawable(context, fileName, false);
    }

    /** Downloaded attachments are stored in the account's folder as "id_name". */
    public static boolean isAttachmentDownloaded(String accountUuid, String attachmentId, String fileName) {
        File dir = AttachmentStorage.getInstance(M9.app).getAccountDir(accountUuid);
        return dir != null && new File(dir, attachmentId + "_" + fileName).exists();
    }

    public static void openFile(Context context, File file, String name) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = getMimeType(name, null);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TriButtonListener market = isDocumentFile(name) ? new WpsMarketCallback(context, name) : isArchiveFile(name)
                    ? new UnzipMarketCallback(context, name) : isMmapFile(name) ? new ThinkingSpaceMarketCallback(context, name) : null;
            if (market == null || M9.currentActivity == null) {
                Toast.makeText(context, context.getString(R.string.message_view_no_viewer, type), Toast.LENGTH_LONG).show();
                return;
            }
            // offers to get an app that opens it, as the attachment service does
            ThreeButtonDialog dialog = new ThreeButtonDialog(M9.currentActivity);
            dialog.setTitle(R.string.hyf_dialog_attachment_showfile_title);
            dialog.setMessage(context.getString(R.string.hyf_dialog_attachment_showfile_noapp));
            dialog.setLeftText(context.getString(R.string.hyf_dialog_attachment_showfile_no));
            dialog.setRightText(context.getString(R.string.hyf_dialog_attachment_showfile_yes));
            dialog.setListener(market);
            dialog.show();
        }
    }

    public static long getAttachmentsSize(Message2 message) {
        long size = 0;
        for (MailItem part : AttachmentNameUtils.parseMessage(message).parts) {
            size += ((AttachmentPart) part).getSize();
        }
        return size;
    }

    /** The attachments whose content is on this device (a file or a picked uri), or those whose is not. */
    private static List<MailItem> attachmentParts(Message2 message, boolean onDevice) {
        List<MailItem> parts = new ArrayList<MailItem>();
        for (MailItem part : AttachmentNameUtils.parseMessage(message).parts) {
            if ((part.getAttachment() != null) == onDevice) {
                parts.add(part);
            }
        }
        return parts;
    }

    /** Attachments whose content is on this device (a file or a picked uri). */
    public static List<MailItem> getExistingAttachments(Account2 account, Message2 message) {
        return attachmentParts(message, true);
    }

    /** Attachments taken over from stored messages, whose content is still on the server. */
    public static List<MailItem> getCloudAttachmentsToFetch(Account2 account, Message2 message) {
        return attachmentParts(message, false);
    }

    /** Local attachments that still have to be handled before the message is synchronised. */
    public static List<MailItem> getLocalAttachmentsToFetch(Account2 account, Message2 message) {
        return getExistingAttachments(account, message);
    }
}
