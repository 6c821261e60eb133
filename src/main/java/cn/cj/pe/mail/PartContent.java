package cn.cj.pe.mail;

/**
 * A body that is set as the content of an attachment part.
 */
public interface PartContent extends MailListener {
}
