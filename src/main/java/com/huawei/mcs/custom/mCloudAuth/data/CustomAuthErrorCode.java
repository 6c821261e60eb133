/*
 * Declares an empty public class with no fields, constructors or methods of its own.
 */
package com.huawei.mcs.custom.mCloudAuth.data;

public class CustomAuthErrorCode {

}
