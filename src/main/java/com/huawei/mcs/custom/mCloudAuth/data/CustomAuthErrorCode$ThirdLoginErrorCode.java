/*
 * Groups string constants for third-party login result codes; some are four-digit codes, others
 * nine-digit codes.
 */
package com.huawei.mcs.custom.mCloudAuth.data;

// 自定义三方认证的错误码
public interface CustomAuthErrorCode$ThirdLoginErrorCode {

	// 需要验证码
	String NEED_VERFYCODE_ERROR_CODE_9441 = "9441";
	String NEED_VERFYCODE_ERROR_CODE_9442 = "9442";

	/**
	 * 短信验证界面
	 */
	String NEED_VERFYCODE_ERROR_CODE_9504 = "200059504";

	// 需要强制升级
	String NEED_FORCE_UPDATE_ERROR_CODE_9434 = "9434";

	/**
	 * 凭证失效
	 */
	String CERTIFICATE_INVALIDATION_ERROR_CODE = "200059509";
}
