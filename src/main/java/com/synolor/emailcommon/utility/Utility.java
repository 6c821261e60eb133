package com.synolor.emailcommon.utility;

/** Small text helpers of the mail base. */
public class Utility {
    /** The text in double quotes, with quotes and backslashes in it escaped. */
    public static String quoteString(String s) {
        if (s == null) {
            return null;
        }
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            return s;
        }
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
