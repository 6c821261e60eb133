package cn.cj.pe.ippush;

import cn.cj.pe.service.MailService;
import cn.cj.recipient.M9;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The connection to the IP push server: it logs in with one line "clientId password" and then
 * reads one line per pushed notice; each notice makes the mail service check the accounts. A
 * dropped connection is opened again after a pause until push is stopped.
 */
public final class IPPushService {
	private static final IPPushService instance = new IPPushService();
	private static final long RETRY_MILLIS = 60000L;

	private String clientId;
	private String password;
	private String host;
	private int port;
	private Thread thread;
	private Socket socket;

	private IPPushService() {
	}

	public static IPPushService getInstance() {
		return instance;
	}

	synchronized void configure(String clientId, String password, String host, int port) {
		this.clientId = clientId;
		this.password = password;
		this.host = host;
		this.port = port;
	}

	/** Closes the connection; the settings stay for the next refresh. */
	public static void stop() {
		instance.close();
	}

	/** Forgets the push settings. */
	public static void reset() {
		instance.configure(null, null, null, 0);
	}

	/** Opens the connection again with the settings kept, if there are any. */
	public static void refresh() {
		instance.close();
		instance.open();
	}

	/** Push is turned off: closes the connection and forgets its settings. */
	public void stopPush() {
		stop();
		reset();
	}

	public synchronized boolean isRunning() {
		return thread != null;
	}

	private synchronized void open() {
		if (host == null || thread != null) return;
		final String line = clientId + " " + password + "\r\n";
		final InetSocketAddress address = new InetSocketAddress(host, port);
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				listen(address, line);
			}
		}, "IPPush");
		thread.setDaemon(true);
		thread.start();
	}

	private void listen(InetSocketAddress address, String login) {
		Thread self = Thread.currentThread();
		while (isCurrent(self)) {
			Socket s = new Socket();
			try {
				synchronized (this) {
					if (thread != self) return;
					socket = s;
				}
				s.connect(address, 30000);
				OutputStream out = s.getOutputStream();
				out.write(login.getBytes("UTF-8"));
				out.flush();
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
				while (in.readLine() != null) {
					MailService.checkNow(M9.app);
				}
			} catch (Exception e) {
				// the connection is opened again after the pause
			} finally {
				try {
					s.close();
				} catch (Exception e) {
					// already closed
				}
			}
			try {
				Thread.sleep(RETRY_MILLIS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private synchronized boolean isCurrent(Thread t) {
		return thread == t;
	}

	private synchronized void close() {
		if (thread != null) thread.interrupt();
		thread = null;
		if (socket != null) {
			try {
				socket.close();
			} catch (Exception e) {
				// already closed
			}
			socket = null;
		}
	}
}
