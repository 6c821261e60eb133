package com.synolor.emailcommon.mail;

/** A failure of a mail server or of a message, in the pe screens' mail base. */
public class MessagingException extends cn.cj.pe.mail.MessagingException {

    public MessagingException(String message) {
        super(message);
    }

    public MessagingException(String message, Throwable cause) {
        super(message, cause);
    }
}
