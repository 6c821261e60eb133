/*
 * Turns alias-query results into LoginListener calls. An empty result or either of two fixed codes
 * counts as success, and any other alias is reported as failure carrying that alias. A query
 * failure is reported as success with a null alias. Each call is skipped when the task has no
 * listener.
 */
package cn.cj.pe.bind;

import android.text.TextUtils;

import com.melteza.account.util.AliasCallback;

/**
 * 登录回调函数
 */
final class LoginCallback implements AliasCallback{
	final LoginTask loginTask;
	LoginCallback(LoginTask loginTask){
		this.loginTask = loginTask;
	}
	@Override
	public final void onFailure() {
		if(null != loginTask.listener)
			loginTask.listener.onSuccess(null);
	}
	@Override
	public final void onSuccess(String alias) {
	}
	@Override
	public final void onQueryResult(String result) {
		String alias = result;
		if (TextUtils.isEmpty(alias)){
			//不是绑定用户登录
			if(null != loginTask.listener)
				loginTask.listener.onSuccess(alias);
			return;
		}
		if(alias.equals("2994") || alias.equals("3003")){//没有绑定邮箱
			if(null != loginTask.listener)
				loginTask.listener.onSuccess(alias);
			return;
		}
		if(null != loginTask.listener)
			loginTask.listener.onFailure(alias);
	}
}
