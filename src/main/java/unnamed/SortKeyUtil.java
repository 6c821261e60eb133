/*
 * Builds sorting and search keys for contact names. Han characters become pinyin through an ICU
 * transliterator that is created on first use and shared. getSortKeyInfo classifies a name by its
 * first non-blank character. getSortKey and getFirstChars produce the full key and the initials.
 * The smaller helpers and sectionLetter are built on these.
 */
package unnamed;

import android.icu.text.Transliterator;

import java.util.Locale;

/** Sort keys of contact names: Chinese names sort by their pinyin. */
public class SortKeyUtil {
    /**
     * Created on first need and then reused. It is only read and written inside the synchronized
     * pinyin method.
     */
    private static Transliterator transliterator;

    private static synchronized String pinyin(String text) {
        try {
            if (transliterator == null) {
                // "Han-Latin" gives toned pinyin, and "Latin-ASCII" then strips the tone marks, so
                // the result is plain ASCII letters.
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return transliterator.transliterate(text);
        } catch (RuntimeException e) {
            // If the transform cannot be created or run, the character is returned unchanged, so a
            // Han character stays in the key.
            return text;
        }
    }

    private static boolean isHan(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    public static SortKeyInfo getSortKeyInfo(String name) {
        // A null, empty or all-blank name has no sort info, and the result is null.
        if (name == null || name.trim().length() == 0) {
            return null;
        }
        // Only the first character after trimming decides the type.
        char first = name.trim().charAt(0);
        if (isHan(first)) {
            return new SortKeyInfo(SortKeyInfo.TYPE_PINYIN, getSortKey(name, false));
        }
        // Only ASCII letters count as alpha. Accented or other letters fall to TYPE_OTHER.
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
            // The key is the whole name lower-cased. Unlike the pinyin key, it is not trimmed.
            return new SortKeyInfo(SortKeyInfo.TYPE_ALPHA, name.toLowerCase(Locale.ENGLISH));
        }
        return new SortKeyInfo(SortKeyInfo.TYPE_OTHER, name.toLowerCase(Locale.ENGLISH));
    }

    /** The name in lower case letters, Chinese characters as pinyin ("张三" → "zhang san"). */
    public static String getSortKey(String name, boolean unused) {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (isHan(c)) {
                // Each Han syllable gets a space before and after it. For "A张", 'A' is appended,
                // then " zhang " follows, and the trimmed, lower-cased result is "a zhang".
                if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ') {
                    sb.append(' ');
                }
                sb.append(pinyin(String.valueOf(c))).append(' ');
            } else {
                sb.append(c);
            }
        }
        // The trailing space left by the last syllable is trimmed away here.
        return sb.toString().trim().toLowerCase(Locale.ENGLISH);
    }

    /** The first letters of the pinyin of a Chinese name ("张三" → "zs"), null for other names. */
    public static String getFirstChars(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (isHan(c)) {
                String p = pinyin(String.valueOf(c));
                // An empty transliteration adds no initial.
                if (p.length() > 0) {
                    sb.append(Character.toLowerCase(p.charAt(0)));
                }
            } else if (Character.isLetterOrDigit(c)) {
                // Letters and digits are kept, lower-cased. Spaces and signs are dropped, so "张 3"
                // gives "z3".
                sb.append(Character.toLowerCase(c));
            }
        }
        // A name with no letter, digit or syllable gives null, not an empty string.
        return sb.length() == 0 ? null : sb.toString();
    }

    public static String toSortKey(String name) {
        return getSortKey(name, false);
    }

    public static int sortKeyType(String name) {
        SortKeyInfo info = getSortKeyInfo(name);
        // A name with no sort info counts as TYPE_OTHER.
        return info == null ? SortKeyInfo.TYPE_OTHER : info.type;
    }

    public static String firstChars(String name) {
        // Initials are only produced for names that start with a Han character. Latin names give
        // null even when they contain Han characters.
        return sortKeyType(name) == SortKeyInfo.TYPE_PINYIN ? getFirstChars(name) : null;
    }

    /** The letter a name is listed under: A-Z, or # for the rest. */
    public static String sectionLetter(String sortKey) {
        if (sortKey == null || sortKey.length() == 0) {
            return "#";
        }
        char c = Character.toUpperCase(sortKey.charAt(0));
        // Only A to Z after upper-casing get their own section. For example, "zhang san" gives
        // "Z", and "3d" gives "#".
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
