// Stand-in for the program's web services, which can't be had here: one server on 127.0.0.1. The
// JVM's SOCKS proxy setting sends every socket of the program to it (the hosts file
// stubs/server/hosts maps the services' names to 127.0.0.2, so the connection still takes that
// hop); after the SOCKS handshake it hands the connection to its own HTTP server, or to its HTTPS
// server where the first byte is a TLS handshake (the build makes the key with keytool). The
// service is picked by the request's Host header and path.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public final class StandIn {
	private static final Map<String, HttpHandler> ROUTES = new LinkedHashMap<String, HttpHandler>();
	private static final ExecutorService THREADS = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "standin");
		thread.setDaemon(true);
		return thread;
	});
	private static final Map<String, Boolean> SECURE = new ConcurrentHashMap<String, Boolean>();
	private static int socksPort;

	private StandIn() {
	}

	/** Starts the stand-in once and points the JVM's SOCKS proxy at it; 127.0.0.1 stays direct. */
	public static synchronized void start() {
		if (socksPort == 0) {
			// the services, each in a file of its own, claim their hosts and paths
			PushGateway.serve();
			Contacts.serve();
			WebMail.serve();
			Settings.serve();
			Statistics.serve();
			ScanWeb.serve();
			Update.serve();
			Recommend.serve();
			Campaign.serve();
			Cloud.serve();
			Calendar.serve();
			try {
				int http = listen(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50));
				HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
				https.setHttpsConfigurator(new HttpsConfigurator(tls()));
				int secure = listen(https);
				ServerSocket socks = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
				THREADS.execute(() -> accept(socks, http, secure));
				socksPort = socks.getLocalPort();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		System.setProperty("socksProxyHost", "127.0.0.1");
		System.setProperty("socksProxyPort", String.valueOf(socksPort));
		System.setProperty("socksNonProxyHosts", "localhost|127.0.0.1");
	}

	/** Requests to one of the hosts (names or IPs, space-separated; "*" for any) whose path starts so go to the handler. */
	static void route(String hosts, String pathPrefix, HttpHandler handler) {
		for (String host : hosts.split(" ")) {
			ROUTES.put(host + pathPrefix, handler);
		}
	}

	/** Whether every request to the host and path ("stats.example/peStatistics/...") came over TLS; null when none came. */
	public static Boolean secure(String hostAndPath) {
		return SECURE.get(hostAndPath);
	}

	private static int listen(HttpServer server) {
		server.createContext("/", StandIn::dispatch);
		server.setExecutor(THREADS);
		server.start();
		return server.getAddress().getPort();
	}

	private static SSLContext tls() throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		char[] password = "standin".toCharArray();
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	private static void dispatch(HttpExchange exchange) throws IOException {
		String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		SECURE.merge(host + path, exchange instanceof HttpsExchange, Boolean::logicalAnd);
		HttpHandler found = null;
		int longest = -1;
		for (Map.Entry<String, HttpHandler> route : ROUTES.entrySet()) {
			String key = route.getKey();
			int slash = key.indexOf('/');
			String routeHost = key.substring(0, slash);
			String prefix = key.substring(slash);
			if ((routeHost.equals(host) || routeHost.equals("*")) && path.startsWith(prefix) && prefix.length() > longest) {
				found = route.getValue();
				longest = prefix.length();
			}
		}
		try {
			if (found == null) {
				System.out.println("standin: no service for " + exchange.getRequestMethod() + " " + host + exchange.getRequestURI());
				reply(exchange, 404, "text/plain", "no service");
			} else {
				found.handle(exchange);
			}
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", String.valueOf(e));
		} finally {
			exchange.close();
		}
	}

	/** The SOCKS 5 front: each connection is handed to the HTTP or the HTTPS server, or closed. */
	private static void accept(ServerSocket socks, int http, int https) {
		while (true) {
			try {
				Socket client = socks.accept();
				THREADS.execute(() -> {
					try {
						InputStream in = client.getInputStream();
						OutputStream out = client.getOutputStream();
						// greeting: version, methods; no authentication
						in.readNBytes(in.read() == 5 ? in.read() : 0);
						out.write(new byte[] { 5, 0 });
						// request: version, connect, reserved, then the target, which the Host header names again
						byte[] head = in.readNBytes(4);
						in.readNBytes(head[3] == 1 ? 4 : head[3] == 4 ? 16 : in.read());
						in.readNBytes(2);
						out.write(new byte[] { 5, 0, 0, 1, 127, 0, 0, 1, 0, 0 });
						out.flush();
						// a web client speaks first: one that waits for the server (mail, push) is not served
						client.setSoTimeout(2000);
						int first = in.read();
						client.setSoTimeout(0);
						Socket server = new Socket("127.0.0.1", first == 0x16 ? https : http);
						server.getOutputStream().write(first);
						THREADS.execute(() -> pipe(in, server));
						pipe(server.getInputStream(), client);
					} catch (IOException e) {
						close(client);
					}
				});
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void pipe(InputStream in, Socket to) {
		try {
			in.transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			close(to);
		}
	}

	private static void close(Socket socket) {
		try {
			socket.close();
		} catch (IOException ignored) {
		}
	}

	/** The request's body; it stays readable (an exchange's attributes are its context's, shared by all requests). */
	static String body(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		exchange.setStreams(new ByteArrayInputStream(body), null);
		return new String(body, StandardCharsets.UTF_8);
	}

	/**
	 * Where the setting melteza.mail.servers points a mail server's name and port (as
	 * "smtp.139.com:465"): the host and the port of the server on this machine, or null.
	 */
	static String[] mailServer(String nameAndPort) {
		for (String pair : System.getProperty("melteza.mail.servers", "").split(";")) {
			String[] fromTo = pair.split("=");
			if (fromTo[0].trim().equalsIgnoreCase(nameAndPort)) {
				return fromTo[1].trim().split(":");
			}
		}
		return null;
	}

	/** The user name and the password of the request's Basic authorization; null without one. */
	static String[] basicLogin(HttpExchange exchange) {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization == null || !authorization.startsWith("Basic ")) {
			return null;
		}
		return new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
	}

	/** The parameters of the query and of a form body. */
	static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		decode(exchange.getRequestURI().getRawQuery(), params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			decode(body(exchange), params);
		}
		return params;
	}

	private static void decode(String pairs, Map<String, String> into) {
		if (pairs == null || pairs.isEmpty()) {
			return;
		}
		for (String pair : pairs.split("&")) {
			int equals = pair.indexOf('=');
			String name = equals < 0 ? pair : pair.substring(0, equals);
			String value = equals < 0 ? "" : pair.substring(equals + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** The XML document of the text. */
	static Document document(String xml) throws IOException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** The text with the characters that XML reserves in an element's text as entities. */
	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The text of an XML element with its entities undone. */
	static String unescape(String text) {
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	static void reply(HttpExchange exchange, int status, String contentType, String text) throws IOException {
		reply(exchange, status, contentType, text.getBytes(StandardCharsets.UTF_8));
	}

	static void reply(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
