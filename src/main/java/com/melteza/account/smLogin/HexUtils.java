/*
 * Converts a byte array to an uppercase hexadecimal string with two characters per byte, high
 * nibble first, so {0x1F, (byte) 0xA0} becomes "1FA0".
 */
package com.melteza.account.smLogin;

public final class HexUtils {

    
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
        
            // 高四位
            char high = (char) ((b >> 4) & 0xf);
            // The 0xf mask drops the sign extension of negative bytes, so (byte) 0xC3 still gives
            // 0xC, which maps to 'C'.
            high = high > 9 ? (char) ('A' + high - 10) : (char) ('0' + high);
            
            // 低四位
            char low = (char) (b & 0xf);
            low = low > 9 ? (char) ('A' + low - 10) : (char) ('0' + low);
            
            sb.append(new char[] {
                    high, low
            });
        }
        return sb.toString();
    }
    
    
}
