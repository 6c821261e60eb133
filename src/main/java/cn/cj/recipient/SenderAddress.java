package cn.cj.recipient;

/**
 * One address an account can send from, as the composer's sender picker lists it.
 */
public class SenderAddress extends Identity {
	public SenderAddress(String name, String email, String replyTo) {
		super(name, email, replyTo);
	}
}
