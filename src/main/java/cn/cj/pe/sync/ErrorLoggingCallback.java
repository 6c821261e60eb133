package cn.cj.pe.sync;

import net.tsz.afinal.f.a_2;

final class ErrorLoggingCallback extends a_2<Object>{
    
    final ListenerRegistry controller;
    
    ErrorLoggingCallback(ListenerRegistry controller)
    {
        this.controller = controller;
    }
    
	/**
	 * Results are ignored; failures go unchanged to the superclass.
	 */
	@Override
	public void a(Object t) {
		
	}
	@Override
	public void a(Throwable t, int errorNo, String strMsg) {
		super.a(t, errorNo, strMsg);
	}
}
