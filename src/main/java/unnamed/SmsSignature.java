package unnamed;

/** The signed part of a restore SMS: the account, a nonce and the MD5 digest over both and the account's secrets. */
public class SmsSignature {
    public String account;
    public byte[] nonce = new byte[0];
    public byte[] digest = new byte[0];
}
