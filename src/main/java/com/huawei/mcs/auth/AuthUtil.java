package com.huawei.mcs.auth;

import com.huawei.tep.utils.StringUtil;

/**
 * Helpers of the authentication requests.
 */
public final class AuthUtil {

    private AuthUtil() {
    }

    /**
     * What kind of account a sign-in name is, for the route header: 1 a mobile number (11 digits,
     * optionally after +86 or 86), 2 an e-mail address, 3 any other account name, 0 none.
     */
    public static int getMsisdnType(String account) {
        if (StringUtil.isNullOrEmpty(account)) {
            return 0;
        }
        if (account.contains("@")) {
            return 2;
        }
        if (account.matches("(\\+?86)?1\\d{10}")) {
            return 1;
        }
        return 3;
    }
}
