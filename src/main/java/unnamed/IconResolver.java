/*
 * Picks a drawable for a mail address by matching the part after the last @ against known domains,
 * with a common icon for the rest.
 */
package unnamed;

import java.util.Locale;

import cn.cj.pe.R;

/** The icon of a mail provider, from the domain of an address. */
public class IconResolver {
    public static int getIconResource(String address) {
        int at = address == null ? -1 : address.lastIndexOf('@');
        // Null, or an address without @, gives an empty domain and so the common icon; the English
        // locale keeps lower-casing independent of the device language.
        String domain = at < 0 ? "" : address.substring(at + 1).toLowerCase(Locale.ENGLISH);
        if (domain.equals("139.com")) {
            return R.drawable.icon_139;
        } else if (domain.equals("163.com") || domain.equals("126.com") || domain.equals("yeah.net")) {
            return R.drawable.icon_163;
        } else if (domain.equals("gmail.com")) {
            return R.drawable.icon_gmail;
        } else if (domain.equals("hotmail.com")) {
            return R.drawable.icon_hotmail;
        } else if (domain.equals("qq.com")) {
            return R.drawable.icon_qq;
        } else if (domain.startsWith("sina.")) {
            return R.drawable.icon_sina;
        } else if (domain.equals("sohu.com")) {
            return R.drawable.icon_sohu;
        } else if (domain.startsWith("yahoo.")) {
            return R.drawable.icon_yahoo;
        }
        return R.drawable.icon_common_mail;
    }
}
