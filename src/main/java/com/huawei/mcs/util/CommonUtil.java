/*
 * Static helpers for the client: path and special-character checks, CDATA and entity handling for
 * XML text, map serialisation to JSON or tag strings, Base64 credentials, MD5 digests of strings
 * and files, local IPv4 lookup, yyyyMMddHHmmss timestamps and a file-type code lookup. The methods
 * are independent of one another with two exceptions. getMD5File formats its digest through
 * toHexString, which gives uppercase, while getMD5 builds its own lowercase hex. getTypeByFileName
 * lazily fills the shared fileTypeMap through initFileTypeMap while holding the class lock.
 */
package com.huawei.mcs.util;

import android.util.Base64;

import com.huawei.tep.utils.FileUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommonUtil {

    public static final String TAG = "CommonUtil";

    /**
     * Fallback returned by getLocalIpAddress when no non-loopback IPv4 address is found or
     * interface listing fails.
     */
    public static final String DEF_IP = "127.0.0.1";

    /**
     * Uppercase digits indexed by a 4-bit value from 0 to 15 in toHexString.
     */
    private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * 转换成CDATA格式
     * 
     * @param str
     */
    public static String addCDATA(String str) {
        // Each "]]>" in the text is split across two CDATA sections so it cannot close the wrapper
        // early; for example "a]]>b" becomes <![CDATA[a]]]]><![CDATA[>b]]>, which an XML parser
        // reads back as "a]]>b".
        StringBuffer xml = new StringBuffer();
        xml.append("<![CDATA[").append(str.replaceAll("]]>", "]]]]><![CDATA[>"))
                .append("]]>");
        return xml.toString();
    }

    /**
     * 判断是否包含文件或者文件夹路径特殊字符
     * 
     * @param str
     */
    public static boolean containPathSpecialStrs(String str) {
        // Same set as containSpecialStrs minus "/", so a path with forward-slash separators passes
        // while backslashes and a drive colon do not.
        String[] specialStrs = { "\\", ":", "*", "?", "\"", "<", ">", "|" };
        for (String strs : specialStrs) {
            if (str.contains(strs)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否包含特殊字符
     * 
     * @param str
     */
    public static boolean containSpecialStrs(String str) {
        String[] specialStrs = { "\\", "/", ":", "*", "?", "\"", "<", ">", "|" };
        for (String strs : specialStrs) {
            if (str.contains(strs)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 拷贝数组:做新数组
     * 
     * @param arr
     *            原数组
     * @param start
     *            开始索引
     * @param length
     *            新数组长度
     */
    public static String[] copyArray(String[] arr, int start, int length) {
        String[] copyArray;
        // The length is capped at arr.length but not at arr.length minus start, so callers must
        // keep start plus the resulting length within arr; for example an array of 5 with start 2
        // and length 5 gives 5 slots, and reading arr[5] throws ArrayIndexOutOfBoundsException.
        copyArray = new String[length > arr.length ? arr.length : length];
        for (int i = 0; i < copyArray.length; i++) {
            copyArray[i] = arr[i + start];
        }
        return copyArray;
    }

    /**
     * 生成token 利用工具类base64m转换为String
     */
    public static String getBase64Token(String secret,
            String accout) {
        // Produces Base64 of "account:secret", the HTTP Basic credential layout; with account "a"
        // and secret "b" the token is "YTpi". Returns null when either argument is null.
        String token = null;
        if (secret != null && accout != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(accout).append(":" + secret);

            try {
                // 2: no line wrapping
                token = Base64.encodeToString(sb.toString().getBytes("UTF-8"),
                        Base64.NO_WRAP);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // Falls back to the platform default charset, which gives the same bytes as UTF-8
                // for ASCII credentials.
                token = Base64.encodeToString(sb.toString().getBytes(),
                        Base64.NO_WRAP);
            }
        }
        return token;
    }

    /**
     * 获取本地IPV4地址
     */
    public static String getLocalIpAddress() {
        String clientIp = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface nif = en.nextElement();// 得到每一个网络接口绑定的所有ip
                for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet
                        .hasMoreElements();) {
                    InetAddress ip = inet.nextElement();
                    // 保留最后一个非回环的ipV4地址
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        clientIp = ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
        }
        // A SocketException leaves clientIp empty, so a failure and a host with only loopback or
        // IPv6 addresses both yield DEF_IP.
        return StringUtil.isNullOrEmpty(clientIp) ? DEF_IP : clientIp;
    }

    /**
     * md5算法，加密
     * 
     * @param str
     */
    public static String getMD5(String str) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");

            // Hashes the string's bytes in the platform default charset.
            messageDigest.update(str.getBytes());

            byte[] digest = messageDigest.digest();

            StringBuffer hexString = new StringBuffer("");

            for (int i = 0; i < digest.length; i++) {
                // Each signed byte is shifted into 0..255 and padded to two lowercase hex digits;
                // byte -1 becomes 255 and "ff", byte 10 becomes "0a", giving 32 characters for the
                // 16-byte digest.
                int tmp = digest[i];

                if (tmp < 0) {
                    tmp += 256;
                }

                if (tmp < 16)
                    hexString.append("0");

                hexString.append(Integer.toHexString(tmp));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            // Reached only when no MD5 provider exists; the caller then gets null.
            Logger.e(TAG, "COUNT MD5 failed! str :" + str);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 求一个文件的md5值
     * 
     * @param filePath
     *            文件路径
     */
    public static String getMD5File(String filePath) {
        String md5 = null;
        // A missing path returns null without opening anything; any read or digest failure also
        // ends in null after logging.
        if (!new File(filePath).exists()) {
            return md5;
        }
        byte[] buffer = new byte[1024];
        InputStream is = null;
        try {
            is = new FileInputStream(filePath);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int len;
            // Reads in 1 KB chunks so a large file is hashed without being loaded whole.
            while ((len = is.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            md5 = toHexString(digest.digest());
        } catch (Exception e) {
            Logger.e("MD5", "读取文件md5失败", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.e("MD5", "读取文件IOException", e);
                }
            }
        }
        return md5;
    }

    /**
     * 获取格式化时间
     */
    public static String getStringToday() {
        Date currentTime = new Date();
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; the result
        // is 14 digits (year, month, day, hour, minute, second) in the device time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateString = formatter.format(currentTime);
        Logger.i(TAG, "getStringToday data = " + dateString);
        return dateString;
    }

    /**
     * 获取N天后的格式化时间
     */
    public static String getTimesLater(long t) {
        Date currentTime = new Date();
        // t counts days, and because t is long the product is computed in long; t = 1 adds
        // 86,400,000 ms and a negative t moves into the past.
        currentTime.setTime(currentTime.getTime() + t * 60 * 60 * 1000 * 24);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String datas = formatter.format(currentTime);
        Logger.i(TAG, "getTimesLater data = " + datas);
        return datas;
    }

    /**
     * Extension-to-code table built on first use, read and filled only inside the synchronized
     * getTypeByFileName.
     */
    private static Map<String, String> fileTypeMap = null;

    /**
     * Returns -1 when FileUtil yields no type string, 1, 2 or 3 when the string maps to image,
     * audio or video in fileTypeMap, and 5 for any other string; synchronized so two first callers
     * cannot both build the table.
     */
    public synchronized static int getTypeByFileName(String name) {
        String mimetype = FileUtil.getFileTypeString(name);
        String mimetypestr = null;
        if (mimetype == null) {
            return -1;
        } else {

            // The map is assigned before initFileTypeMap runs because that method writes into the
            // field directly.
            if (fileTypeMap == null) {
                fileTypeMap = new HashMap<String, String>();
                initFileTypeMap();
            }
            mimetypestr = fileTypeMap.get(mimetype);
            return mimetypestr != null && mimetypestr.equals("1") ? 1
                    : mimetypestr != null && mimetypestr.equals("2") ? 2
                            : mimetypestr != null && mimetypestr.equals("3") ? 3
                                    : 5;
        }
    }

    /*
     * Prepare the file extension to type code table.
     */
    private static void initFileTypeMap() {
        // image
        fileTypeMap.put("png", "1");
        // Lookups are exact string matches, so a key such as "JPG" is not found and falls through
        // to code 5.
        fileTypeMap.put("jpg", "1");
        fileTypeMap.put("gif", "1");
        fileTypeMap.put("jpeg", "1");
        fileTypeMap.put("bmp", "1");

        // audio
        fileTypeMap.put("mp3", "2");
        fileTypeMap.put("wav", "2");
        fileTypeMap.put("wma", "2");
        fileTypeMap.put("aac", "2");
        fileTypeMap.put("amr", "2");

        // video
        fileTypeMap.put("mp4", "3");
        fileTypeMap.put("3gp", "3");
    }

    /**
     * 测试数组是否为空或者长度为0
     * 
     * @param str
     */
    public static boolean isStrArrayNullOrEmpty(String[] str) {
        return str == null || str.length == 0;
    }

    /**
     * 测试数组是否为空或者长度为0
     * 
     * @param str
     */
    public static boolean isObjArrayNullOrEmpty(Object[] str) {
        return str == null || str.length == 0;
    }

    /**
     * HashMap转化为json字符串
     * 
     * @param map
     */
    public static String map2Json(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        // Keys and values go between quotes without escaping, and a null value appears as "null"
        // in quotes; {a=1, b=2} gives {"a":"1","b":"2"} in the map's iteration order, and an empty
        // map gives {}.
        boolean firstFlag = false;
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (firstFlag) {
                sb.append(",");
            } else {
                firstFlag = true;
            }
            sb.append("\"").append(entry.getKey()).append("\":");
            sb.append("\"").append(entry.getValue()).append("\"");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * HashMap转化为xml标签字符串
     * 
     * @param map
     */
    public static String map2Str(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        // Each entry becomes <key>value</key> with no enclosing element and no escaping; an empty
        // map gives an empty string.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append("<").append(entry.getKey()).append(">");
            sb.append(entry.getValue());
            sb.append("</").append(entry.getKey()).append(">");
        }
        return sb.toString();
    }

    /**
     * List去重
     * 
     * @param list
     */
    public static List<String> removeDuplicateWithOrder(List<String> list) {
        // Keeps the first occurrence of each string in the original order; one null element is
        // kept as well, since HashSet accepts null.
        Set<String> set = new HashSet<String>();
        List<String> newList = new ArrayList<String>();
        for (Iterator<String> iter = list.iterator(); iter.hasNext();) {
            Object element = iter.next();
            if (set.add((String) element)) {
                newList.add((String) element);
            }
        }
        return newList;
    }

    /**
     * Xml特殊字符转换
     * 
     * @param contact
     */
    public static String replaceSpecialStrs(String contact) {
        // A single pass, so "&amp;lt;" becomes "&lt;", not "<".
        if (contact != null) {
            // Only "&amp;" is unescaped; other entities are left unchanged.
            contact = contact.replace("&amp;", "&");
        }
        return contact;
    }

    /**
     * 字节数组转换为十六进制字符串
     * 
     * @param b
     */
    public static String toHexString(byte[] b) {
        // Each byte yields two uppercase digits, high nibble first; byte -1 (0xFF) gives "FF"
        // because the mask drops the sign bits added when the byte is promoted to int, and an
        // empty array gives an empty string.
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);// 取字节中高4位的数字转换
            sb.append(HEX_DIGITS[b[i] & 0xf]);// 取字节中低4位的数字转换
        }
        return sb.toString();
    }

}
