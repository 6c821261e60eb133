/*
 * Turns mail header text written as encoded words (Base64 or quoted-printable, in GBK-family or
 * UTF-8 charsets) into plain text. It works by matching substrings, not by parsing the header.
 * decode picks one branch by testing for charset and encoding markers, strips the marker text with
 * regex replacements, and hands the payload to decodeBase64 or decodeQuotedPrintable. decodeWords
 * first merges neighbouring encoded words so that decode sees a single payload, and stripQMarkers
 * does the same merging for Q words without decoding them. The remaining public helpers keep no
 * state: they guess a MIME type, re-read mis-decoded text, spot encoded words and scrub leftovers.
 */
package cn.cj.pe.f.store;

import android.text.TextUtils;
import android.util.Base64;

import com.melteza.util.NetworkUtil;

import java.io.UnsupportedEncodingException;

public final class EncodedWordDecoder {

    private static int counter = 0;

    /**
     * Branches are tested in a fixed order: GBK-family Base64, UTF-8 Base64, UTF-8
     * quoted-printable, then GBK-family quoted-printable. Only the first match runs, and text
     * matching none comes back unchanged. Because detection uses contains, a header mixing labels
     * is handled entirely by whichever branch is tested first.
     */
    public static String decode(String text) {

        // Null and empty input are returned as they are.
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        // The untouched input is kept so decodeBase64 can return it when any part fails to decode.
        String originContent = new String(text);

        String messageContentNeedsDecoding = text;

        if ((text.contains("?GBK?") || text.contains("?gb2312?") || text.contains("?gbk?") || text.contains("?gb18030?")
                || text.contains("?GB2312?") || text.contains("?GB18030?"))
                && (text.contains("?B?") || text.contains("?b?"))) {

            // Labels and ?B? are removed first, then ?= and then =?. Example: =?GBK?B?YWI=?=
            // becomes =?GBKYWI=?=, then =?YWI=?=, then =?YWI=, and finally YWI=. No pattern
            // removes a lone =, so the payload's own padding survives.
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("\\?B\\?", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("\\?b\\?", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("gb2312", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("gb18030", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("GB2312", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("GB18030", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("GBK", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("gbk", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("\\?=", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("=\\?", "");

            // Every GB-family label (gbk, gb2312, gb18030 in either case) is decoded with the GBK
            // charset.
            messageContentNeedsDecoding = decodeBase64(messageContentNeedsDecoding, originContent, "GBK");

        } else if (text.contains("utf-8?b") || text.contains("utf-8?B") || text.contains("UTF-8?b")
                || text.contains("UTF-8?B")) {

            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("\\?B\\?", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("\\?b\\?", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("utf-8", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("UTF-8", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("\\?=", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("=\\?", "");

            // Same stripping as the GBK branch, but the bytes are read as UTF-8.
            messageContentNeedsDecoding = decodeBase64(messageContentNeedsDecoding, originContent, "UTF-8");

        } else if (text.contains("UTF-8?Q") || text.contains("utf-8?Q") || text.contains("UTF-8?q")
                || text.contains("utf-8?q")) {

            // Unlike the Base64 branches, decoding runs before the markers are stripped. In =? the
            // '=' is followed by '?', which is not hex, so it passes through decodeQuotedPrintable
            // as a literal. Example: =?UTF-8?Q?a=20b?= decodes to =?UTF-8?Q?a b?=, and the
            // removals below leave a b.
            byte[] data = messageContentNeedsDecoding.getBytes();
            String encoding = "utf-8";

            messageContentNeedsDecoding = decodeQuotedPrintable(data, encoding);

            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("=\\?", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("\\?=", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("UTF-8\\?Q\\?", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("UTF-8\\?q\\?", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("utf-8\\?Q\\?", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("utf-8\\?q\\?", "");


        } else if ((text.contains("?GBK?") || text.contains("?gb2312?") || text.contains("?gbk?")
                || text.contains("?gb18030?") || text.contains("?GB2312?") || text.contains("?GB18030?"))
                && (text.contains("?Q?") || text.contains("?q?"))) {

            // Same decode-then-strip order as the UTF-8 Q branch, with GBK as the output charset.
            byte[] data = messageContentNeedsDecoding.getBytes();
            String encoding = "GBK";

            messageContentNeedsDecoding = decodeQuotedPrintable(data, encoding);

            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("=\\?", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("\\?=", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("GBK\\?Q\\?", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("GBK\\?q\\?", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("GB2312\\?Q\\?", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("GB2312\\?q\\?", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("gbk\\?Q\\?", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("gbk\\?q\\?", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("gb2312\\?Q\\?", "");
            messageContentNeedsDecoding = messageContentNeedsDecoding.replaceAll("gb2312\\?q\\?", "");

        }

        return messageContentNeedsDecoding;
    }

    /**
     * Decodes a stripped Base64 payload in charsetName. A space means several encoded words were
     * left side by side, so the payload is split on spaces. Otherwise an '=' splits it at padding:
     * String.split drops trailing empty parts, so YWI= becomes the single part YWI. Each part is
     * decoded on its own and the results are concatenated in order.
     */
    private static String decodeBase64(String text, String originContent, String charsetName) {

        if (text.contains(" ") || text.contains("=")) {
            String[] datas = null;
            if (text.contains(" ")) {
                datas = text.split(" ");
            } else {
                datas = text.split("=");
            }

            StringBuffer stringBuffer = new StringBuffer();

            // any part that fails to decode makes the whole text fall back to the original
            boolean isOchs = false;
            for (String message : datas) {
                try {

                    // Base64.decode throws IllegalArgumentException on bad input, and new String
                    // throws for an unknown charset name. Both land in the catch below.
                    byte[] data = Base64.decode(message, Base64.DEFAULT);
                    stringBuffer.append(new String(data, charsetName));
                    isOchs = false;

                } catch (Exception e) {
                    isOchs = true;
                    break;
                }
            }

            if (isOchs) {
                text = originContent;
            } else {
                text = stringBuffer.toString();
            }

        } else {
            // No separator: the whole payload is one part, with the same fallback to the original
            // text.
            try {
                byte[] data = Base64.decode(text, Base64.DEFAULT);
                text = new String(data, charsetName);

            } catch (Exception e) {
                text = originContent;
            }

        }
        return text;
    }

    /**
     * Decodes quoted-printable in place. out never passes ind, so each output byte overwrites
     * input that has already been read, and the caller's array is changed. Kept bytes are 0x20 to
     * 0x7F, tab, CR and LF, with '_' turned into a space. Java bytes of 0x80 and up are negative,
     * so they fail the range test and are dropped, as are other control bytes.
     */
    @Deprecated
    private static String decodeQuotedPrintable(byte[] bytes, String charset) {
        String result;
        int ind = 0, out = 0, length = bytes.length;

        while (ind < length) {
            // An escape needs two bytes after '='. A trailing '=' or '=X' falls through and is
            // kept as a literal character.
            if (bytes[ind] == '=' && length - ind > 2) {
                if (bytes[ind + 1] == 0x0D && bytes[ind + 2] == 0x0A) {
                    // soft line break: drop "=\r\n"
                    ind += 3;
                    continue;
                } else if (isHexDigit(bytes[ind + 1]) && isHexDigit(bytes[ind + 2])) {
                    // Only uppercase hex passes isHexDigit. So =3D becomes the single byte 0x3D,
                    // while =3d is copied as three literal characters.
                    int i = hexValue(bytes[ind + 1]) * 16 + hexValue(bytes[ind + 2]);
                    ind += 3;

                    bytes[out++] = (byte) i;
                    continue;

                } else {
                    String message = "decode: Invalid sequence = " + bytes[ind + 1] + bytes[ind + 2];
                }
            }

            if ((bytes[ind] >= 0x20 && bytes[ind] <= 0x7F) || bytes[ind] == 0x09 || bytes[ind] == 0x0D
                    || bytes[ind] == 0x0A) {

                bytes[out++] = bytes[ind] == '_' ? (byte) ' ' : bytes[ind];
            }
            ind++;
        }

        try {
            // Only the first out bytes hold decoded data. If the charset name is unknown, the
            // platform default charset is used instead.
            result = new String(bytes, 0, out, charset);
        } catch (Exception ignored) {
            result = new String(bytes, 0, out);
        }

        return result;
    }

    /**
     * Accepts only 0-9 and A-F; lowercase a-f returns false.
     */
    private static boolean isHexDigit(byte b) {
        return (b >= '0' && b <= '9') || (b >= 'A' && b <= 'F');
    }

    private static byte hexValue(byte b) {
        // For the digits isHexDigit allows, Character.digit yields 0 to 15, so the byte cast keeps
        // the value.
        return (byte) Character.digit((char) b, 16);
    }

    /**
     * Joins neighbouring Base64 encoded words of one charset into a single word, then decodes it.
     * The seams ?= =?charset?B? (and, for GBK, their tab forms) are deleted. For example,
     * =?UTF-8?B?YQ==?= =?UTF-8?B?Yg==?= becomes =?UTF-8?B?YQ==Yg==?=. decode is called only when
     * the input had a padded word before a seam; otherwise the joined text is returned still
     * encoded. Text with neither Base64 form goes to stripQMarkers.
     */
    public static String decodeWords(String originalString) {
        if (TextUtils.isEmpty(originalString)) {
            return originalString;
        }
        if ((originalString.contains("?GBK?") || originalString.contains("?gb2312?") || originalString.contains("?gbk?")
                || originalString.contains("?gb18030?") || originalString.contains("?GB2312?") || originalString
                    .contains("?GB18030?"))
                && (originalString.contains("?B?") || originalString.contains("?b?"))) {
            // The GBK path continues only when NetworkUtil.countMatches reports at most one match
            // for its pattern. A higher count returns the text untouched.
            if (NetworkUtil.countMatches(originalString, "=\\?=") <= 1) {

                // Tested before the seams are removed, because removing them deletes the very
                // pattern being looked for.
                boolean canGoDecode = false;
                if (originalString.contains("==?= =?")) {
                    canGoDecode = true;
                } else {
                    canGoDecode = false;
                }

                originalString = originalString.replaceAll("\\?= =\\?gbk\\?B\\?", "");
                originalString = originalString.replaceAll("\\?= =\\?gbk\\?b\\?", "");
                originalString = originalString.replaceAll("\\?= =\\?GB2312\\?B\\?", "");
                originalString = originalString.replaceAll("\\?= =\\?GB2312\\?b\\?", "");
                originalString = originalString.replaceAll("\\?= =\\?GBK\\?B\\?", "");
                originalString = originalString.replaceAll("\\?= =\\?GBK\\?b\\?", "");

                originalString = originalString.replaceAll("\\?=\t =\\?gbk\\?B\\?", "");
                originalString = originalString.replaceAll("\\?=\t =\\?gbk\\?b\\?", "");
                originalString = originalString.replaceAll("\\?=\t =\\?gb2312\\?B\\?", "");
                originalString = originalString.replaceAll("\\?=\t =\\?gb2312\\?b\\?", "");
                originalString = originalString.replaceAll("\\?=\t =\\?GBK\\?B\\?", "");
                originalString = originalString.replaceAll("\\?=\t =\\?GBK\\?b\\?", "");

                if (canGoDecode) {
                    originalString = decode(originalString);
                }

            }
        } else if (originalString.contains("utf-8?b") || originalString.contains("utf-8?B")
                || originalString.contains("UTF-8?b") || originalString.contains("UTF-8?B")) {

            // The UTF-8 path needs exactly one match; zero or more than one leaves the text as
            // given. A single-padded word before a seam (=?= =?) also allows decoding here, which
            // the GBK path does not accept.
            if (NetworkUtil.countMatches(originalString, "=\\?=") == 1) {

                boolean canGoDecode = false;
                if (originalString.contains("==?= =?") || originalString.contains("=?= =?")) {
                    canGoDecode = true;
                } else {
                    canGoDecode = false;
                }
                originalString = originalString.replaceAll("\\?= =\\?utf-8\\?B\\?", "");
                originalString = originalString.replaceAll("\\?= =\\?utf-8\\?b\\?", "");
                originalString = originalString.replaceAll("\\?= =\\?UTF-8\\?B\\?", "");
                originalString = originalString.replaceAll("\\?= =\\?UTF-8\\?b\\?", "");

                if (canGoDecode) {
                    originalString = decode(originalString);
                }
            }

        } else {
            originalString = stripQMarkers(originalString);
        }
        return originalString;
    }


    /**
     * Merges neighbouring quoted-printable words of one charset by deleting the ?= =?charset?Q?
     * seams, with or without the space. The outer markers and the =XX escapes stay in place, so
     * the result still needs decode to become text. Example: =?UTF-8?Q?a?= =?UTF-8?Q?b?= becomes
     * =?UTF-8?Q?ab?=.
     */
    public static String stripQMarkers(String originalString) {
        if (TextUtils.isEmpty(originalString)) {
            return originalString;
        }
        if (originalString.contains("UTF-8?Q") || originalString.contains("utf-8?Q") || originalString.contains("UTF-8?q")
                || originalString.contains("utf-8?q")) {
            originalString = originalString.replaceAll("\\?= =\\?utf-8\\?Q\\?", "");
            originalString = originalString.replaceAll("\\?= =\\?utf-8\\?q\\?", "");
            originalString = originalString.replaceAll("\\?= =\\?UTF-8\\?Q\\?", "");
            originalString = originalString.replaceAll("\\?= =\\?UTF-8\\?q\\?", "");

            originalString = originalString.replaceAll("\\?==\\?utf-8\\?Q\\?", "");
            originalString = originalString.replaceAll("\\?==\\?utf-8\\?q\\?", "");
            originalString = originalString.replaceAll("\\?==\\?UTF-8\\?Q\\?", "");
            originalString = originalString.replaceAll("\\?==\\?UTF-8\\?q\\?", "");

        } else if ((originalString.contains("?GBK?") || originalString.contains("?gb2312?")
                || originalString.contains("?gbk?") || originalString.contains("?gb18030?")
                || originalString.contains("?GB2312?") || originalString.contains("?GB18030?"))
                && (originalString.contains("?Q?") || originalString.contains("?q?"))) {

            // GBK seams are matched only with gbk and GBK labels; other GB-family labels keep
            // their seams.
            originalString = originalString.replaceAll("\\?= =\\?gbk\\?Q\\?", "");
            originalString = originalString.replaceAll("\\?= =\\?gbk\\?q\\?", "");
            originalString = originalString.replaceAll("\\?= =\\?GBK\\?Q\\?", "");
            originalString = originalString.replaceAll("\\?= =\\?GBK\\?q\\?", "");

            originalString = originalString.replaceAll("\\?==\\?gbk\\?Q\\?", "");
            originalString = originalString.replaceAll("\\?==\\?gbk\\?q\\?", "");
            originalString = originalString.replaceAll("\\?==\\?GBK\\?Q\\?", "");
            originalString = originalString.replaceAll("\\?==\\?GBK\\?q\\?", "");
        }

        return originalString;
    }

    /**
     * Returns application/octet-stream when the text looks like a GBK-family or UTF-8 Base64 word,
     * or a UTF-8 Q word. Any other text, including GBK Q words, is returned unchanged. text must
     * not be null.
     */
    public static String defaultMimeType(String text) {
        if ((text.contains("?GBK?") || text.contains("?gb2312?") || text.contains("?gbk?") || text.contains("?gb18030?")
                || text.contains("?GB2312?") || text.contains("?GB18030?"))
                && (text.contains("?B?") || text.contains("?b?"))) {
            text = "application/octet-stream";
        } else if (text.contains("utf-8?b") || text.contains("utf-8?B") || text.contains("UTF-8?b")
                || text.contains("UTF-8?B")) {
            text = "application/octet-stream";
        } else if (text.contains("UTF-8?Q") || text.contains("utf-8?Q") || (text.contains("UTF-8?q"))
                || text.contains("utf-8?q")) {
            text = "application/octet-stream";
        }
        return text;
    }

    /**
     * Repairs text whose bytes were read as ISO-8859-1. getBytes recovers those bytes, one per
     * char for chars up to U+00FF, and they are read as GBK first. If that reading holds any of
     * the listed characters, the same bytes are read as UTF-8 instead.
     */
    public static String fixGarbledText(String originString) {
        String tempString = new String(originString);
        try {
            tempString = new String(originString.getBytes("iso8859-1"), "gbk");
        } catch (UnsupportedEncodingException e) {
            // If ISO-8859-1 or GBK is unavailable, the input comes back unchanged.
            return originString;
        }
        try {
            // characters that show up when UTF-8 text was read as GBK
            if (tempString.contains("\u20ac") || tempString.contains("\uff45") || tempString.contains("\u9225")
                    || tempString.contains("\ufffd") || tempString.contains("\u59df") || tempString.contains("\u6c2d")
                    || tempString.contains("\u9365") || tempString.contains("\u6564")) {
                tempString = new String(originString.getBytes("iso8859-1"), "utf-8");
            }
        } catch (UnsupportedEncodingException e) {

        }
        // If the UTF-8 re-read fails, the GBK reading is returned.
        return tempString;
    }

    public static boolean isEncodedWord(String originString) {
        // True when =? is followed by GB or UTF in all upper or all lower case; a mixed case such
        // as =?Utf is not matched. Null input throws.
        return originString.contains("=?GB") || originString.contains("=?gb") || originString.contains("=?UTF")
                || originString.contains("=?utf");
    }

    public static String cleanText(String text) {
        // Null or empty input yields an empty string, unlike the other helpers, which return their
        // input. Every '?' becomes a space, and two listed characters are removed.
        if (TextUtils.isEmpty(text)) {
            return "";
        } else {
            text = text.replaceAll("\\?", " ");
            text = text.replaceAll("\ufffd", "");
            text = text.replaceAll("\u017b", "");
            return text;
        }
    }

}
