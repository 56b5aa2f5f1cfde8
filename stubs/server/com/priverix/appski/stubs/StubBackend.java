package com.priverix.appski.stubs;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the app's backend servers (the CMS hosts, the user service, the crash-report
 * server, the image hosts and the mail server), which can't be reached from here. The app's code
 * keeps its fixed hosts; the JVM's http.proxyHost/http.proxyPort setting points them at this
 * loopback server, which routes on the request's path and its "action" parameter and answers
 * from the content in stubs/data and what the requests themselves carry. The user service's https
 * calls reach it through https.proxyHost/https.proxyPort: a tunnel answers their CONNECT, ends
 * the TLS with a certificate that keytool makes for the service's hosts, which the JVM's trust
 * store setting names, and hands the plain requests on. Mail goes to GreenMail.
 */
public class StubBackend {

	/** One request as the app sent it. */
	public static class Request {
		public String method, host, path, body;
		public final Map<String, String> params = new LinkedHashMap<String, String>();

		public String param(String name) {
			return params.get(name);
		}

		public int intParam(String name, int fallback) {
			String value = params.get(name);
			return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
		}
	}

	public interface Route {
		/** The answer's body; a String is sent as it is, anything else as JSON. */
		Object answer(Request request) throws Exception;
	}

	private static final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	private static final AtomicInteger inFlight = new AtomicInteger();
	/** What the crash-report server received: one form a report. */
	public static final List<Map<String, String>> crashReports = new ArrayList<Map<String, String>>();
	public static GreenMail mail;
	/** The paths asked for in plain HTTP, through the http proxy; the tunnel's https requests don't count. */
	public static final java.util.Set<String> plainPaths = ConcurrentHashMap.newKeySet();
	private static HttpServer server;

	static {
		ShopRoutes.register();
		ContentRoutes.register();
		NewsRoutes.register();
		RadioRoutes.register();
		EntertainmentRoutes.register();
		DirectoryRoutes.register();
		UserRoutes.register();
		HomeRoutes.register();
		route("/crashReport/index.php?action=sendEmail", r -> {
			synchronized (crashReports) {
				crashReports.add(r.params);
			}
			return "OK";
		});
	}

	/** key: a path, with "?action=NAME" where the app's request names an action. */
	public static void route(String key, Route route) {
		routes.put(key, route);
	}

	/** Starts the server and the mail server once a JVM and points the app's hosts at them. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", StubBackend::handle);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		startTls();
		mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort())
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		mail.start();
		System.setProperty("appski.smtp.host", "127.0.0.1");
		System.setProperty("appski.smtp.port", String.valueOf(mail.getSmtp().getPort()));
	}

	/**
	 * Starts the stub and forgets the app's singletons that outlive one test's application: the
	 * preferences and the stored content.
	 */
	public static void fresh() throws Exception {
		start();
		java.lang.reflect.Field preferences = com.priverix.appski.util.PreferenceManager.class.getDeclaredField("preferenceManager");
		preferences.setAccessible(true);
		preferences.set(null, null);
		com.priverix.appski.util.Repository.getInstance().setStorage(null);
		plainPaths.clear();
	}

	private static void startTls() throws Exception {
		java.io.File store = new java.io.File("target/stub-tls.p12");
		// One certificate a JVM: the trust it sets up outlives a test sandbox's classes
		if (System.getProperty("javax.net.ssl.trustStore") == null) {
			store.delete();
			Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
					"-dname", "CN=service.example", "-ext", "SAN=dns:service.example,dns:api.example,dns:new.service.example",
					"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "stubpass")
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			if (keytool.waitFor() != 0) {
				throw new IllegalStateException("keytool failed");
			}
		}
		java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
		try (java.io.InputStream in = new java.io.FileInputStream(store)) {
			keys.load(in, "stubpass".toCharArray());
		}
		// The app's connections trust the certificate through the JVM's trust store setting, set
		// before the first TLS context is made, which fixes the default trust.
		System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", "stubpass");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		javax.net.ssl.KeyManagerFactory keyManagers = javax.net.ssl.KeyManagerFactory.getInstance("SunX509");
		keyManagers.init(keys, "stubpass".toCharArray());
		javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		java.net.ServerSocket tunnel = new java.net.ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
		daemon(() -> {
			while (true) {
				java.net.Socket client = tunnel.accept();
				daemon(() -> tunnel(client, tls));
			}
		});
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
	}

	interface Work {
		void run() throws Exception;
	}

	private static void daemon(Work work) {
		Thread thread = new Thread(() -> {
			try {
				work.run();
			} catch (Exception e) {
				// the connection ended
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/** Answers a CONNECT with 200, ends its TLS and carries the plain bytes both ways to the HTTP server. */
	private static void tunnel(java.net.Socket client, javax.net.ssl.SSLContext tls) throws Exception {
		java.io.InputStream in = client.getInputStream();
		StringBuilder head = new StringBuilder();
		while (!head.toString().endsWith("\r\n\r\n")) {
			int c = in.read();
			if (c < 0) {
				return;
			}
			head.append((char) c);
		}
		client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
		javax.net.ssl.SSLSocket secure = (javax.net.ssl.SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
		secure.setUseClientMode(false);
		java.net.Socket server = new java.net.Socket("127.0.0.1", port());
		daemon(() -> {
			server.getInputStream().transferTo(secure.getOutputStream());
			secure.close();
		});
		secure.getInputStream().transferTo(server.getOutputStream());
		server.close();
	}

	public static int port() {
		return server.getAddress().getPort();
	}

	/** Reads a JSON file of stubs/data. */
	public static JsonElement data(String name) throws Exception {
		return new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/data", name)), StandardCharsets.UTF_8));
	}

	/**
	 * Lets the app's background work (AsyncTasks, Retrofit's threads, requests to this server)
	 * finish and the main looper run what they posted, until all is quiet.
	 */
	public static void settle() {
		long end = System.currentTimeMillis() + 15000;
		for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = inFlight.get() > 0 || backgroundBusy() ? 0 : quiet + 1;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Settles until the condition holds; false when it still doesn't after a minute. */
	public static boolean await(java.util.function.BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end;) {
			settle();
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	private static boolean backgroundBusy() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			String name = thread.getName();
			if ((name.startsWith("AsyncTask") || name.startsWith("Retrofit-") && !name.equals("Retrofit-Idle"))
					&& thread.getState() == Thread.State.RUNNABLE) {
				return true;
			}
		}
		return false;
	}

	private static void handle(HttpExchange exchange) {
		inFlight.incrementAndGet();
		try {
			Request request = new Request();
			URI uri = exchange.getRequestURI();
			request.method = exchange.getRequestMethod();
			request.host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
			request.path = uri.getRawPath();
			// a proxy's request names its host; one through the tunnel names only its path
			if (uri.getHost() != null) {
				plainPaths.add(request.path);
			}
			request.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			parse(uri.getRawQuery(), request.params);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parse(request.body, request.params);
			}
			Route route = routes.get(request.path + "?action=" + request.param("action"));
			if (route == null) {
				route = routes.get(request.path);
			}
			if (route == null && request.path.matches("(?i).*\\.(png|jpe?g|gif)")) {
				route = StubBackend::placeholderImage;
			}
			Object answer = route == null ? null : route.answer(request);
			byte[] bytes;
			if (answer instanceof byte[]) {
				bytes = (byte[]) answer;
			} else if (answer instanceof String) {
				bytes = ((String) answer).getBytes(StandardCharsets.UTF_8);
			} else {
				bytes = new com.google.gson.Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().set("Content-Type", answer instanceof String ? "text/html; charset=UTF-8" : answer instanceof byte[] ? "application/octet-stream" : "application/json");
			exchange.sendResponseHeaders(route == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
			inFlight.decrementAndGet();
		}
	}

	/** A small solid PNG, its colour taken from the image's path, for every image URL. */
	static byte[] placeholderImage(Request request) throws Exception {
		int size = 8, colour = request.path.hashCode();
		byte[] pixels = new byte[size * (1 + size * 3)];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = i % (1 + size * 3) == 0 ? 0 : (byte) (colour >> (8 * ((i % (1 + size * 3) - 1) % 3)));
		}
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
		try (java.util.zip.DeflaterOutputStream deflater = new java.util.zip.DeflaterOutputStream(data)) {
			deflater.write(pixels);
		}
		chunk(png, "IDAT", data.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(java.io.ByteArrayOutputStream png, String type, byte[] data) throws Exception {
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		png.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		png.write(type.getBytes(StandardCharsets.US_ASCII));
		png.write(data);
		png.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/**
	 * Reads name=value pairs. The app also sends server strings that carry their own query,
	 * such as "…&state_id=3/android.php?action=businesses_by_state": a value ends at a '/', and the first
	 * value of a name counts.
	 */
	static void parse(String query, Map<String, String> into) throws Exception {
		if (query == null) {
			return;
		}
		for (String pair : query.split("[&?]")) {
			int eq = pair.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String value = pair.substring(eq + 1);
			if (value.indexOf('/') >= 0) {
				value = value.substring(0, value.indexOf('/'));
			}
			into.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}
}
