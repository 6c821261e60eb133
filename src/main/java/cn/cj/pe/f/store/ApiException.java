/*
 * Messaging exception built from a message alone. Both constructors pass a zero byte flag to the
 * parent.
 */
package cn.cj.pe.f.store;

import cn.cj.pe.mail.MessagingException;

public final class ApiException extends MessagingException {

    public ApiException(final String s) {
        this(s, (byte) 0);
    }

    private ApiException(final String s, final byte b) {
        super(s, (byte) 0);
    }
}
