/*
 * An afinal HTTP callback that holds a ListenerRegistry. It ignores success and hands failure
 * unchanged to the AjaxCallBack base handler.
 */
package cn.cj.pe.sync;

import net.tsz.afinal.http.AjaxCallBack;

final class ErrorLoggingCallback extends AjaxCallBack<Object>{
    
    final ListenerRegistry controller;
    
    ErrorLoggingCallback(ListenerRegistry controller)
    {
        this.controller = controller;
    }
    
	@Override
	public void onSuccess(Object t) {
		
	}
	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
	}
}
