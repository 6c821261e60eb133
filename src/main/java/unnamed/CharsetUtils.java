package unnamed;

import android.content.Context;

/** Charsets and names of mail text. */
public class CharsetUtils {
    /** The charset a part without one is read in. */
    public static String getDefaultCharset() {
        return "UTF-8";
    }

    /** The name to show for an address in its friendly form ("Name <a@b>" or "a@b"). */
    public static String getDisplayName(String friendly, Context context) {
        return EmailValidator.getDisplayName(friendly, context);
    }
}
