/*
 * Holds result codes as strings: the success value plus grouped login and common error codes.
 */
package com.huawei.mcs.base.constant;

public class ResultCode
{
    public interface LoginErrorCode
    {
        public static final String LOGIN_ERROR_CODE_9434 = "200049434";
        
        public static final String LOGIN_ERROR_CODE_9435 = "200049435";
        
        public static final String LOGIN_ERROR_CODE_9441 = "200049441";
        
        public static final String LOGIN_ERROR_CODE_9442 = "200049442";
        
        public static final String LOGIN_ERROR_CODE_9504 = "200059504";
        
        public static final String LOGIN_ERROR_CODE_4006 = "200044006";
        
    }
    
    /**
     * Success is the string "0", not an int, so checks must compare strings with equals rather
     * than compare numbers.
     */
    public static final String MCS_RESULT_SUCCESS = "0";
    
    public interface CommonErrorCode
    {
        public static final String ERROR_CODE_200000206 = "200000206";
    }
}
