// Stand-in for the cloud storage service (auth.storage.example, http and https), which the cloud
// SDK (com/huawei/mcs) calls. Its sign-in: tellin/getCert.do gives this server's certificate,
// tellin/thirdlogin.do takes the number's mailbox password, or the token that the contacts service
// issued to the number, and issues a token; the answer, encrypted with the key the sign-in derives,
// names this host as the service address. The service (/richlifeApp/devapp/ICatalog, IContent,
// IUser, IUploadAndDownload) keeps each user's folders and files in memory: first those of the
// folder stubs/server/cloud/<number>, then what the program makes, renames, deletes and uploads; a
// file is downloaded from the address that its download request gives.
package standin;

import com.icegreen.greenmail.user.GreenMailUser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Cloud {
	static final String HOSTS = "auth.storage.example";
	private static final String ADDRESS = "http://auth.storage.example/";
	/** The preset id by which the program asks for a user's root folder; the root keeps it. */
	static final String ROOT = "00019700101000000001";
	/** Each user's disk, in MB. */
	private static final long DISK_SIZE = 2048;
	/** The salt of the answer key of a password sign-in (McloudLoginUtil) and the secret of a single sign-on (SsoLoginCallback). */
	private static final String SALT = "GErfJus#Ofr%";
	private static final String SSO_SECRET = "YOUR_APP_SECRET";
	/** The number each issued token signs in. */
	private static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();
	/** Each number's folders and files by id. */
	private static final Map<String, Map<String, Item>> DISKS = new ConcurrentHashMap<String, Map<String, Item>>();
	/** Uploads announced and not yet sent, and downloads offered, by task id or key. */
	private static final Map<String, Item> UPLOADS = new ConcurrentHashMap<String, Item>();
	private static final Map<String, Item> DOWNLOADS = new ConcurrentHashMap<String, Item>();
	private static final AtomicLong IDS = new AtomicLong();
	private static final AtomicLong CHANGES = new AtomicLong(1);

	/** A folder (no bytes) or a file; one deleted stays as a tombstone, which listings report. */
	private static final class Item {
		final String id;
		String name;
		String parent;
		byte[] bytes;
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		long etag = CHANGES.incrementAndGet();
		boolean deleted;

		Item(String id, String name, String parent, byte[] bytes) {
			this.id = id == null ? "c" + IDS.incrementAndGet() : id;
			this.name = name;
			this.parent = parent;
			this.bytes = bytes;
		}
	}

	private Cloud() {
	}

	static void serve() {
		StandIn.route(HOSTS, "/tellin/getCert.do", Cloud::certificate);
		StandIn.route(HOSTS, "/tellin/thirdlogin.do", Cloud::login);
		StandIn.route(HOSTS, "/richlifeApp/devapp/", Cloud::service);
		StandIn.route(HOSTS, "/storage/", Cloud::transfer);
	}

	/** The certificate of this server's key, in PEM, and the time it is valid from. */
	private static void certificate(HttpExchange exchange) throws IOException {
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, "standin".toCharArray());
			X509Certificate certificate = (X509Certificate) store.getCertificate("standin");
			String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(certificate.getEncoded())
					+ "\n-----END CERTIFICATE-----\n";
			xml(exchange, "<root><content>" + pem + "</content><notBefore>"
					+ new SimpleDateFormat("yyyyMMddHHmmss").format(certificate.getNotBefore()) + "</notBefore></root>");
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/**
	 * A password sign-in (pintype 9) names the number and the digest of its password, a single
	 * sign-on (4) the number and its contacts token; one that the local mail server's mailbox or the
	 * contacts service doesn't match is refused with a resultCode, and the answer is encrypted with
	 * the key that the program derives from them.
	 */
	private static void login(HttpExchange exchange) throws IOException {
		String body = text(exchange);
		String number = tag(body, "msisdn");
		String key;
		if ("4".equals(tag(body, "pintype"))) {
			String token = tag(body, "dycpwd");
			if (token == null || !token.equals(Contacts.TOKENS.get(number))) {
				xml(exchange, "<root resultCode=\"200059505\" desc=\"token not valid\"/>");
				return;
			}
			key = md5(md5(token) + SSO_SECRET);
		} else {
			// the password of the number's mailbox on the local mail server, digested as McloudLoginUtil does
			GreenMailUser mailbox = WebMail.users.getUserByEmail(number + "@139.com");
			String secinfo = tag(body, "secinfo");
			if (mailbox == null || !digest("SHA-1", "fetion.com.cn:" + mailbox.getPassword()).equals(secinfo)) {
				xml(exchange, "<root resultCode=\"200059505\" desc=\"password not valid\"/>");
				return;
			}
			key = md5(secinfo + SALT);
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		TOKENS.put(token, number);
		String answer = "<root><return>0</return><token>" + token + "</token><authToken>" + token + "</authToken><account>"
				+ number + "</account><userid>" + number + "</userid><atExpiretime>86400</atExpiretime><serverinfo><rifurl>"
				+ ADDRESS + "richlifeApp</rifurl><rifhttpsurl>https://auth.storage.example/richlifeApp</rifhttpsurl></serverinfo></root>";
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.substring(0, 16).toUpperCase().getBytes(StandardCharsets.UTF_8), "AES"));
			StandIn.reply(exchange, 200, "text/plain", hex(cipher.doFinal(answer.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** The catalog, content, user and transfer calls, told apart by their body's root element. */
	private static void service(HttpExchange exchange) throws IOException {
		String body = text(exchange);
		Map<String, Item> disk = disk(exchange);
		if (disk == null) {
			StandIn.reply(exchange, 401, "text/plain", "not signed in");
			return;
		}
		Matcher root = Pattern.compile("<(\\w+)").matcher(body.replaceFirst("^<\\?xml[^>]*\\?>", ""));
		String call = root.find() ? root.group(1) : "";
		StringBuilder answer = new StringBuilder();
		synchronized (disk) {
			switch (call) {
			case "syncDirFileInfo":
				// the folder with the folders and files in it, deleted ones included
				String folder = tag(body, "String");
				answer.append("<syncDirFileInfoRes><completed>1</completed><syncToken>").append(CHANGES.get())
						.append("</syncToken><catalogInfoList>").append(folder(disk.get(folder)));
				for (Item item : disk.values()) {
					if (folder.equals(item.parent) && item.bytes == null) {
						answer.append(folder(item));
					}
				}
				answer.append("</catalogInfoList><contentInfoList>");
				for (Item item : disk.values()) {
					if (folder.equals(item.parent) && item.bytes != null) {
						answer.append(file(item));
					}
				}
				answer.append("</contentInfoList></syncDirFileInfoRes>");
				break;
			case "multiGetCatalogInfos":
				List<String> folders = tags(tag(body, "ctlgIDList"), "String");
				List<String> files = tags(tag(body, "fileIDList"), "String");
				answer.append("<multiGetCatalogInfosRes><catalogInfoList length=\"").append(folders.size()).append("\">");
				for (String id : folders) {
					answer.append(folder(disk.get(id)));
				}
				answer.append("</catalogInfoList><fileInfoList length=\"").append(files.size()).append("\">");
				for (String id : files) {
					answer.append(file(disk.get(id)));
				}
				answer.append("</fileInfoList></multiGetCatalogInfosRes>");
				break;
			case "createMultiCatalog":
				answer.append("<creatMultiCatalogRes><ctlgNodeList length=\"").append(tags(body, "childCtlgNm").size())
						.append("\">");
				for (String newCatalog : tags(body, "newCtlg")) {
					for (String name : tags(newCatalog, "childCtlgNm")) {
						Item made = add(disk, new Item(null, name, tag(newCatalog, "prtCtlgID"), null));
						answer.append("<ctlgNode><catalogID>").append(made.id).append("</catalogID><catalogName>")
								.append(StandIn.escape(name)).append("</catalogName><dirEtag>").append(made.etag).append("</dirEtag></ctlgNode>");
					}
				}
				answer.append("</ctlgNodeList></creatMultiCatalogRes>");
				break;
			case "updateCatalogInfo":
			case "updateContentInfo":
				String kind = call.equals("updateCatalogInfo") ? "catalog" : "content";
				Item renamed = disk.get(tag(body, kind + "ID"));
				renamed.name = tag(body, kind + "Name");
				renamed.etag = CHANGES.incrementAndGet();
				answer.append('<').append(call).append("Res><").append(kind).append("Name>").append(StandIn.escape(renamed.name))
						.append("</").append(kind).append("Name></").append(call).append("Res>");
				break;
			case "mgtVirDirInfo":
				// the deleted folders and files, with what they hold
				for (String id : tags(body, "String")) {
					delete(disk, id);
				}
				break;
			case "getDiskInfo":
				long used = 0;
				for (Item item : disk.values()) {
					used += item.deleted || item.bytes == null ? 0 : item.bytes.length;
				}
				answer.append("<diskInfo><diskSize>").append(DISK_SIZE).append("</diskSize><freeDiskSize>")
						.append(DISK_SIZE - (used + 1024 * 1024 - 1) / (1024 * 1024)).append("</freeDiskSize></diskInfo>");
				break;
			case "pcUploadFileRequest":
				// the file is stored once its bytes come to the address given
				Item upload = new Item(null, tag(body, "contentName"), tag(body, "parentCatalogID"), null);
				String task = upload.id;
				UPLOADS.put(task, upload);
				answer.append("<uploadResult><uploadTaskID>").append(task).append("</uploadTaskID><redirectionUrl>").append(ADDRESS)
						.append("storage/upload</redirectionUrl><newContentIDList><newContent><contentID>").append(upload.id)
						.append("</contentID><contentName>").append(StandIn.escape(upload.name)).append("</contentName><isNeedUpload>1</isNeedUpload><fileEtag>")
						.append(upload.etag).append("</fileEtag><fileVersion>1</fileVersion></newContent></newContentIDList></uploadResult>");
				break;
			case "downloadRequest":
				Item download = disk.get(tag(body, "contentID"));
				if (download == null || download.deleted) {
					xml(exchange, "<result resultCode=\"9013\" desc=\"no such file\"/>");
					return;
				}
				String key = UUID.randomUUID().toString();
				DOWNLOADS.put(key, download);
				answer.append("<downloadURL>").append(ADDRESS).append("storage/").append(key).append("</downloadURL>");
				break;
			default:
				System.out.println("standin: no cloud call " + call);
				xml(exchange, "<result resultCode=\"9000\" desc=\"unknown call\"/>");
				return;
			}
		}
		xml(exchange, "<result resultCode=\"0\">" + answer + "</result>");
	}

	/** An upload's bytes, for the task that its request announced, or a download. */
	private static void transfer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.endsWith("/upload")) {
			Item upload = UPLOADS.remove(String.valueOf(exchange.getRequestHeaders().getFirst("UploadtaskID")));
			Map<String, Item> disk = disk(exchange);
			if (upload == null || disk == null) {
				StandIn.reply(exchange, 404, "text/plain", "no such upload");
				return;
			}
			upload.bytes = bytes(exchange);
			synchronized (disk) {
				add(disk, upload);
			}
			xml(exchange, "<result resultCode=\"0\"/>");
		} else {
			Item download = DOWNLOADS.get(path.substring(path.lastIndexOf('/') + 1));
			if (download == null || download.deleted) {
				StandIn.reply(exchange, 404, "text/plain", "no such file");
			} else {
				StandIn.reply(exchange, 200, "application/octet-stream", download.bytes);
			}
		}
	}

	/** The disk of the number that the request's Basic authorization (number:token) signs in, read first from its data folder. */
	private static Map<String, Item> disk(HttpExchange exchange) {
		String[] login = StandIn.basicLogin(exchange);
		if (login == null || login.length < 2 || !login[0].equals(TOKENS.get(login[1]))) {
			return null;
		}
		return disk(login[0]);
	}

	private static Map<String, Item> disk(String owner) {
		return DISKS.computeIfAbsent(owner, number -> {
			Map<String, Item> disk = new LinkedHashMap<String, Item>();
			add(disk, new Item(ROOT, "root", "", null));
			read(disk, new File("stubs/server/cloud", number), ROOT);
			return disk;
		});
	}

	/** A file put into a folder of the number's disk by another service (WebMail); false where the disk has no such folder. */
	static boolean put(String number, String folder, String name, byte[] bytes) {
		Map<String, Item> disk = disk(number);
		synchronized (disk) {
			Item parent = disk.get(folder);
			if (parent == null || parent.deleted || parent.bytes != null) {
				return false;
			}
			add(disk, new Item(null, name, folder, bytes));
		}
		return true;
	}

	private static void read(Map<String, Item> disk, File folder, String parent) {
		File[] entries = folder.listFiles();
		for (int i = 0; entries != null && i < entries.length; i++) {
			try {
				Item item = add(disk, new Item(null, entries[i].getName(), parent, entries[i].isFile() ? Files.readAllBytes(entries[i].toPath()) : null));
				read(disk, entries[i], item.id);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static Item add(Map<String, Item> disk, Item item) {
		disk.put(item.id, item);
		return item;
	}

	private static void delete(Map<String, Item> disk, String id) {
		Item item = disk.get(id);
		if (item != null && !item.deleted) {
			item.deleted = true;
			item.etag = CHANGES.incrementAndGet();
			for (Item child : new ArrayList<Item>(disk.values())) {
				if (id.equals(child.parent)) {
					delete(disk, child.id);
				}
			}
		}
	}

	private static String folder(Item item) {
		return "<catalogInfo><catalogID>" + item.id + "</catalogID><catalogName>" + StandIn.escape(item.name) + "</catalogName><parentCatalogID>"
				+ item.parent + "</parentCatalogID><dirEtag>" + item.etag + "</dirEtag><createTime>" + item.time
				+ "</createTime><updateTime>" + item.time + "</updateTime><tombstoned>" + (item.deleted ? 1 : 0) + "</tombstoned></catalogInfo>";
	}

	private static String file(Item item) {
		return "<contentInfo><contentID>" + item.id + "</contentID><contentName>" + StandIn.escape(item.name) + "</contentName><contentSize>"
				+ item.bytes.length + "</contentSize><parentCatalogId>" + item.parent + "</parentCatalogId><fileEtag>" + item.etag
				+ "</fileEtag><fileVersion>1</fileVersion><uploadTime>" + item.time + "</uploadTime><updateTime>" + item.time
				+ "</updateTime><tombstoned>" + (item.deleted ? 1 : 0) + "</tombstoned></contentInfo>";
	}

	private static void xml(HttpExchange exchange, String xml) throws IOException {
		StandIn.reply(exchange, 200, "text/xml;charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml);
	}

	/** The request's bytes, unpacked where the program sent them gzipped. */
	private static byte[] bytes(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
			in = new GZIPInputStream(in);
		}
		return in.readAllBytes();
	}

	private static String text(HttpExchange exchange) throws IOException {
		return new String(bytes(exchange), StandardCharsets.UTF_8);
	}

	/** The text of the first element of that name, CDATA unwrapped. */
	private static String tag(String xml, String name) {
		List<String> found = tags(xml, name);
		return found.isEmpty() ? null : found.get(0);
	}

	private static List<String> tags(String xml, String name) {
		List<String> found = new ArrayList<String>();
		Matcher matcher = Pattern.compile("<" + name + "(?: [^>]*)?>(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml == null ? "" : xml);
		while (matcher.find()) {
			String text = matcher.group(1);
			found.add(text.startsWith("<![CDATA[") ? text.substring(9, text.length() - 3) : StandIn.unescape(text));
		}
		return found;
	}

	private static String md5(String text) {
		return digest("MD5", text);
	}

	private static String digest(String algorithm, String text) {
		try {
			return hex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
