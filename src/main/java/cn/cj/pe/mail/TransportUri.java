package cn.cj.pe.mail;

/**
 * Transport URIs, e.g. smtp://user:password:PLAIN@smtp.example.com:25 or smtp+ssl://...:465; the
 * scheme follows the rules of StoreUri.
 */
public class TransportUri {

	public static ServerSettings decode(String uri) {
		return StoreUri.decode(uri, "SMTP");
	}

	public static String encode(ServerSettings server) {
		return StoreUri.encode(server, true);
	}
}
