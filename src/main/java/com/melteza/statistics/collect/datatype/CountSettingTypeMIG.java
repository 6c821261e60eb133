/*
 * Holds ten int counters for settings and account features, each zero on a new instance.
 */
package com.melteza.statistics.collect.datatype;

public class CountSettingTypeMIG {
	private int cryptoguard;	//使用了邮箱加密与解密功能的次数
	private int conversation_option;		// 使用了对话选项中相关设置的次数
	private int phone_contact_option;		 // 使用了设置手机联系人该选项的次数
	private int dropbox;	 //使用了转存至云盘功能的次数
	private int traffic; //查看流量次数
	private int recommend; //使用了分享功能的次数
    private int alert; //更新版本的次数
    private int register_account; //注册账号的次数
    private int unregister_account;//注销账号的次数
    private int only_subject_option;//使用了邮件正文自动省略签名档选项的次数
    /**
     * only_subject_option is declared last but its accessors come first; it behaves like the other
     * counters.
     */
    public int getOnly_subject_option() {
		return only_subject_option;
	}
	public void setOnly_subject_option(int only_subject_option) {
		this.only_subject_option = only_subject_option;
	}
	public int getCryptoguard() {
		return cryptoguard;
	}
	public int getConversation_option() {
		return conversation_option;
	}
	public int getPhone_contact_option() {
		return phone_contact_option;
	}
	public int getDropbox() {
		return dropbox;
	}
	public int getTraffic() {
		return traffic;
	}
	public int getRecommend() {
		return recommend;
	}
	public int getAlert() {
		return alert;
	}
	public int getRegister_account() {
		return register_account;
	}
	public int getUnregister_account() {
		return unregister_account;
	}
	/**
	 * Every setter overwrites its field, so recording one more use means get, add one, then set. A
	 * count above 2,147,483,647 wraps to a negative number.
	 */
	public void setCryptoguard(int cryptoguard) {
		this.cryptoguard = cryptoguard;
	}
	public void setConversation_option(int conversation_option) {
		this.conversation_option = conversation_option;
	}
	public void setPhone_contact_option(int phone_contact_option) {
		this.phone_contact_option = phone_contact_option;
	}
	public void setDropbox(int dropbox) {
		this.dropbox = dropbox;
	}
	public void setTraffic(int traffic) {
		this.traffic = traffic;
	}
	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}
	public void setAlert(int alert) {
		this.alert = alert;
	}
	public void setRegister_account(int register_account) {
		this.register_account = register_account;
	}
	public void setUnregister_account(int unregister_account) {
		this.unregister_account = unregister_account;
	}

}
