package unnamed;

import android.content.Context;

import cn.cj.pe.R;

/** Error codes of a failed server check and their texts: 1 login refused, 2 no connection. */
public class ErrorMessages {
    static int codeOf(String message) {
        if (message == null) {
            return 2;
        }
        String lower = message.toLowerCase(java.util.Locale.ENGLISH);
        return lower.contains("auth") || lower.contains("login") || lower.contains("password") ? 1 : 2;
    }

    public static String getMessage(Context context, int code) {
        return context.getString(code == 1 ? R.string.pe_error_login_refused : R.string.pe_error_no_connection);
    }
}
