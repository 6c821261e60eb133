package com.huawei.mcs.custom.mCloudAuth.data;

// 自定义token刷新的错误码
public interface CustomAuthErrorCode$AutoRfreshErrorCode {
	// token失效
	String TOKEN_INVALIDATION = "4006";
}
