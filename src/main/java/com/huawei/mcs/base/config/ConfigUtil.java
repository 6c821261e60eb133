/*
 * Helpers that store McsConfig's settings as encrypted private files. They work in pairs: map2Xml
 * and writeXml2Map convert between a map and the config XML, aes128encrypt and aes128decrypt take
 * the same getKey bytes, and write2File and readFromFile use the same file name under the app's
 * files directory. Because getKey depends on ANDROID_ID and the package name, a file encrypted
 * under one device or app key will not decrypt to the same data under another.
 * isNeedReportConflictStatus reads a single setting.
 */
package com.huawei.mcs.base.config;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Xml;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.tep.utils.FileUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Storage of McsConfig: the saved settings are an XML map, AES-128 encrypted with a key of this
 * device and application, in a private file.
 */
public final class ConfigUtil {

    private ConfigUtil() {
    }

    /**
     * Whether a call refused in the current state is reported to the listener as stateError
     * (Mcs_ConflictStatus_Report is 1).
     */
    public static boolean isNeedReportConflictStatus() {
        // Compares as text: the setting must equal
        // String.valueOf(HICLOUD_CONFLICTSTATUS_REPORT_YES) exactly, so a missing (null) setting
        // gives false.
        return String.valueOf(McsConfig.HICLOUD_CONFLICTSTATUS_REPORT_YES).equals(
                McsConfig.get(McsConfig.MCS_CONFLICTSTATUS_REPORT));
    }

    /**
     * 16 bytes from the MD5 of the device's Android ID and the package name.
     */
    public static byte[] getKey() throws GeneralSecurityException {
        Context context = McsRuntime.getContext();
        // The seed is the ANDROID_ID, a "|" and the package name. It needs McsRuntime to already
        // hold a context.
        String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "|"
                + context.getPackageName();
        // MD5 yields exactly 16 bytes, the length of an AES-128 key. getBytes uses the platform
        // default charset.
        return MessageDigest.getInstance("MD5").digest(seed.getBytes());
    }

    public static byte[] aes128encrypt(byte[] data, byte[] key) throws GeneralSecurityException {
        // "AES" alone leaves mode and padding to the provider default. Encrypt and decrypt must
        // keep the same transformation string, or stored files no longer decrypt.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    public static byte[] aes128decrypt(byte[] data, byte[] key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    public static byte[] readFromFile(String name) throws IOException {
        InputStream in = null;
        // Reads the whole file into memory in 4096-byte chunks. A missing file throws
        // FileNotFoundException to the caller.
        try {
            in = new FileInputStream(McsRuntime.getContext().getFileStreamPath(name));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed whether reading succeeds or throws.
            FileUtil.closeStream(in);
        }
    }

    public static void write2File(byte[] data, String name) throws IOException {
        FileOutputStream out = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name and keeps it private to this
            // app.
            out = McsRuntime.getContext().openFileOutput(name, Context.MODE_PRIVATE);
            out.write(data);
        } finally {
            FileUtil.closeStream(out);
        }
    }

    /**
     * &lt;config&gt;&lt;item key="name"&gt;value&lt;/item&gt;...&lt;/config&gt;; null values are left out.
     */
    public static String map2Xml(Map<String, String> map) {
        StringBuilder sb = new StringBuilder("<config>");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Entries with a null key or value are skipped. Keys and values are HTML-escaped so
            // quotes and angle brackets survive. For example, {a="x<y"} becomes an item with key a
            // and text x&lt;y.
            if (entry.getKey() != null && entry.getValue() != null) {
                sb.append("<item key=\"").append(TextUtils.htmlEncode(entry.getKey())).append("\">")
                        .append(TextUtils.htmlEncode(entry.getValue())).append("</item>");
            }
        }
        return sb.append("</config>").toString();
    }

    /**
     * Puts each item of map2Xml's XML into map, as a String.
     */
    public static void writeXml2Map(Map<String, Object> map, String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // Walks every parse event. For each item start tag, nextText reads its text (with
        // map2Xml's escapes decoded) and moves past the end tag. Other tags are ignored, and a key
        // already in the map is overwritten.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                String key = parser.getAttributeValue(null, "key");
                map.put(key, parser.nextText());
            }
        }
    }
}
