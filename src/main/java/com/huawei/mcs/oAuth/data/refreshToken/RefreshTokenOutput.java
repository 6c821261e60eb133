package com.huawei.mcs.oAuth.data.refreshToken;

/**
 * The access token an OAuth refresh granted, read from its JSON answer.
 */
public class RefreshTokenOutput {

    public String accessToken;

    public String refreshToken;

    public String tokenType;

    public int expiresIn;
}
