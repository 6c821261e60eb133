package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.cj.pe.mail.LocalAddress;

import com.melteza.util.NetworkUtil;

import java.util.Locale;
import java.util.regex.Pattern;

/** Checks and takes apart mail addresses and phone numbers. */
public class EmailValidator {
    private static final Pattern PHONE = Pattern.compile("\\+?[0-9\\- ]{5,20}");
    private static final Pattern MOBILE = Pattern.compile("(\\+?86)?1[3-9][0-9]{9}");
    private static final Pattern SUBJECT_PREFIX = Pattern.compile(
            "^\\s*((re|fw|fwd|回复|转发)\\s*[:：]\\s*)+", Pattern.CASE_INSENSITIVE);

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isValidEmail(String address) {
        return address != null && NetworkUtil.isValidEmail(address.trim());
    }

    public static boolean isEmail(String address) {
        return isValidEmail(address);
    }

    /** Every address of a list ("a@x.com, Name <b@y.com>") is a mail address; an empty list is not. */
    public static boolean isValid(String addresses) {
        if (addresses == null || addresses.trim().length() == 0) {
            return false;
        }
        LocalAddress[] parsed = LocalAddress.parse(addresses);
        if (parsed.length == 0) {
            return false;
        }
        for (LocalAddress address : parsed) {
            if (!isValidEmail(address.getAddress())) {
                return false;
            }
        }
        return true;
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text.trim()).matches()
                && formatNumber(text).length() >= 5;
    }

    public static boolean isMobileNumber(String text) {
        return text != null && MOBILE.matcher(text.replaceAll("[\\- ]", "")).matches();
    }

    /** The digits of a number, without the country code 86 of a mobile number. */
    public static String formatNumber(String text) {
        String digits = text == null ? "" : text.replaceAll("[^0-9]", "");
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }

    /** The mobile number of a 139 mailbox address ("13800138000@139.com"), else null. */
    public static String getMobileNumber(String address) {
        if (address == null || !AccountUtils.isPeAccount(address)) {
            return null;
        }
        String user = address.substring(0, address.indexOf('@'));
        return isMobileNumber(user) ? user : null;
    }

    /** The name of "Name <a@x.com>", else the part of the address before "@". */
    public static String extractName(String text) {
        if (text == null) {
            return null;
        }
        LocalAddress address = LocalAddress.parseAddress(text);
        if (address == null) {
            return text.trim();
        }
        if (!TextUtils.isEmpty(address.getPersonal())) {
            return address.getPersonal();
        }
        String mail = address.getAddress();
        int at = mail.indexOf('@');
        return at > 0 ? mail.substring(0, at) : mail;
    }

    /** The name a contact of the address has, else the name in the text, else the address's user part. */
    public static String getDisplayName(String friendly, Context context) {
        LocalAddress address = LocalAddress.parseAddress(friendly);
        if (address != null && context != null) {
            Cursor c = context.getContentResolver().query(Uri.parse("content://pe/contacts_detail_join"),
                    new String[] { "displayname" }, "lower(detail)=lower(?)", new String[] { address.getAddress() },
                    null);
            if (c != null) {
                try {
                    if (c.moveToFirst() && !TextUtils.isEmpty(c.getString(0))) {
                        return c.getString(0);
                    }
                } finally {
                    c.close();
                }
            }
        }
        return extractName(friendly);
    }

    /** The subject without its reply and forward prefixes, in lower case, for sorting. */
    public static String getSortSubject(String subject) {
        if (subject == null) {
            return "";
        }
        return SUBJECT_PREFIX.matcher(subject).replaceFirst("").trim().toLowerCase(Locale.ENGLISH);
    }
}
