package cn.cj.recipient;

/**
 * Who a message is sent as: a name, an address and an optional reply-to address.
 */
public class Identity {
	private final String name;
	private final String email;
	private final String replyTo;

	public Identity(String name, String email, String replyTo) {
		this.name = name;
		this.email = email;
		this.replyTo = replyTo;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getReplyTo() {
		return replyTo;
	}
}
