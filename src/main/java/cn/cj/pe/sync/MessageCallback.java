package cn.cj.pe.sync;

import cn.cj.pe.mail.Message2;

/**
 * A simple callback that receives one message at a time.
 */
public interface MessageCallback {

    /**
     * Invoked once for each message; any totals across messages are kept by the implementation.
     */
    public void onMessage(Message2 message);
    
}
