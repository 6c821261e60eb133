/*
 * Asks AliasService for the alias bound to a login account, sending the login type's numeric
 * value, user name and password; LoginCallback turns the answer into calls on the listener.
 */
package cn.cj.pe.bind;

import com.melteza.account.activity.LoginType;
import com.melteza.account.util.AliasService;

/**
 * 查询绑定账号任务
 */
public final class LoginTask extends BackgroundTask{
	private String userName;
	private String password;
	private LoginType activity;
	/**
	 * Package-private so LoginCallback can read it; if it is null, every result is dropped.
	 */
	LoginListener listener;
	/**
	 * 查询指定号码绑定的别名
	 * @param activity 登录账号的活动
	 * @param loginAcount 需要查询是否绑定邮箱的账号
	 * @param listener 登录回调函数
	 */
	public LoginTask(LoginType activity, 
			String loginAcount,String password, LoginListener listener){
		this.activity = activity;
		this.userName = loginAcount;
		this.password = password;
		this.listener = listener;
	}
	@Override
	public final void doWork() {
		AliasService.getInstance().queryAlias(String.valueOf(activity.getValue()), userName,
				password, new LoginCallback(this));
	}
}
