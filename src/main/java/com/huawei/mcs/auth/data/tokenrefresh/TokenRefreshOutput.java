package com.huawei.mcs.auth.data.tokenrefresh;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A new token, the access token and how long the token lasts.
 */
@Root(name = "root", strict = false)
public class TokenRefreshOutput {

    @Element(name = "token", required = false)
    public String token;

    @Element(name = "accessToken", required = false)
    public String accessToken;

    @Element(name = "expiretime", required = false)
    public int expiretime;
}
