package com.melteza.util;

/**
 * 云端帐号设置的加解密，即 AuthCode
 */
public class DesCipher extends AuthCode {
}
