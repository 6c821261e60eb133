/*
 * Builds a preview for an attachment file already on disk and records it on the attachment's part
 * row. make finds the file (the attachment's own path, else one looked up by id) and picks one of
 * three outputs by convertType and the file name. On success it writes thumb_filename and the
 * flags, now with THUMB_COMPLETED, into the part through the content resolver. The flag is also
 * added to the attachment object, so the in-memory and stored flags agree. A missing file, or a
 * type htmlZip does not handle, returns false and leaves the row untouched.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.text.Html;

import com.synolor.emailcommon.mail.Flag;
import com.synolor.emailcommon.mail.Flags;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Makes the preview of a downloaded attachment, stored as the part's thumb_filename with the
 * part flag THUMB_COMPLETED:
 * "-jpg" a picture: the preview is the picture itself;
 * "+jpg" a PDF: a folder with a PNG a page and contentid.txt naming them ("#:#" between);
 * "html" a text or web page: a zip holding index.html.
 */
public class PreviewMaker {
    public static boolean make(Context context, Attachment attachment) throws IOException {
        // A path already on the attachment wins; the lookup by id is only the fallback.
        String path = attachment.path != null ? attachment.path
                : AttachmentFiles.pathOf(context.getContentResolver(), attachment.id);
        if (path == null || !new File(path).exists()) {
            return false;
        }
        String preview;
        // Example: convertType "-jpg" with a name FileUtils.isImage accepts stores the original
        // file's path. "-jpg" with any other name falls to the PDF branch below.
        if ("-jpg".equals(attachment.convertType) && FileUtils.isImage(attachment.name)) {
            preview = path;
        } else if ("+jpg".equals(attachment.convertType) || "-jpg".equals(attachment.convertType)) {
            preview = pdfPages(path, new File(path + "-pages"));
        } else {
            preview = htmlZip(path, attachment.name, new File(path + "-preview.zip"));
        }
        if (preview == null) {
            return false;
        }
        ContentValues cv = new ContentValues();
        cv.put("thumb_filename", preview);
        // A null flag set starts empty, so THUMB_COMPLETED becomes its only flag.
        Flags flags = attachment.flags == null ? new Flags() : attachment.flags;
        flags.add(Flag.THUMB_COMPLETED);
        attachment.flags = flags;
        cv.put("flags", flags.toInt());
        context.getContentResolver().update(MailUris.partUri(attachment.id), cv, null, null);
        return true;
    }

    private static String pdfPages(String pdf, File dir) throws IOException {
        dir.mkdirs();
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(pdf), ParcelFileDescriptor.MODE_READ_ONLY);
        StringBuilder names = new StringBuilder();
        PdfRenderer renderer = new PdfRenderer(fd);
        try {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // Each page is drawn at the size PdfRenderer reports, at least 1x1 so createBitmap
                // never gets a zero size. The bitmap is filled white first because a new ARGB_8888
                // bitmap is transparent, and the PNG would otherwise keep a see-through
                // background.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, page.getWidth()), Math.max(1, page.getHeight()),
                        Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                String name = "page" + (i + 1) + ".png";
                FileOutputStream out = new FileOutputStream(new File(dir, name));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                // Names are joined with "#:#" and no trailing separator, so three pages give
                // "page1.png#:#page2.png#:#page3.png".
                if (names.length() > 0) {
                    names.append("#:#");
                }
                names.append(name);
            }
        } finally {
            renderer.close();
            fd.close();
        }
        // The list is written only after every page succeeded; an exception inside the loop writes
        // no contentid.txt.
        FileOutputStream list = new FileOutputStream(new File(dir, "contentid.txt"));
        list.write(names.toString().getBytes("UTF-8"));
        list.close();
        return dir.getAbsolutePath();
    }

    private static String htmlZip(String path, String name, File zip) throws IOException {
        String lower = name == null ? "" : name.toLowerCase();
        String html;
        if (lower.endsWith(".html") || lower.endsWith(".htm")) {
            html = org.apache.commons.io.FileUtils.readFileToString(new File(path), "UTF-8");
        } else if (FileUtils.isText(name)) {
            html = "<html><head><meta charset=\"utf-8\"></head><body><pre>"
                    + Html.escapeHtml(org.apache.commons.io.FileUtils.readFileToString(new File(path), "UTF-8"))
                    + "</pre></body></html>";
        } else {
            return null;
        }
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        try {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write(html.getBytes("UTF-8"));
            out.closeEntry();
        } finally {
            out.close();
        }
        return zip.getAbsolutePath();
    }
}
