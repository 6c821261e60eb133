package com.huawei.mcs.oAuth.data.getToken;

/**
 * The tokens an OAuth server granted, read from its JSON answer.
 */
public class GetTokenOutput {

    public String accessToken;

    public String refreshToken;

    public String tokenType;

    public int expiresIn;
}
