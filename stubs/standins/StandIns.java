/*
 * Stand-in for the app's outside servers, run on this machine: the back end (port 80), the HTTPS
 * hosts (port 443: the IR code server, Weibo) and the push socket (port 10000). The hosts file
 * beside this folder points every host name the app uses at 127.0.0.1.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIns {

	/** Answers one request; params hold the query and form body merged. */
	public interface Handler {
		void handle(HttpExchange exchange, Map<String, String> params) throws IOException;
	}

	private static final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
	private static boolean started;

	public static final String WEBSERVICE = "/fourthscreen_webservice/";

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		Start.register();
		Looks.register();
		Accounts.register();
		More.register();
		Guide.register();
		PlayBills.register();
		IrCodes.register();
		HttpServer http;
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		} catch (java.net.BindException e) {
			throw new IllegalStateException("port 80 is taken: another run of the stand-ins is up on this machine; "
					+ "run each test JVM in a network of its own: unshare -n sh -c 'ip link set lo up && mvn -o -q test ...'", e);
		}
		http.createContext("/", StandIns::dispatch);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		String keystore = System.getProperty("javax.net.ssl.trustStore");
		if (keystore != null) {
			char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keystore)) {
				keys.load(in, password);
			}
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(factory.getKeyManagers(), null, null);
			// Robolectric later installs Conscrypt as the first security provider, and the JDK's TLS
			// classes fail to initialise under it: initialise them now.
			context.createSSLEngine();
			SSLContext.getDefault().createSSLEngine();
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(context));
			https.createContext("/", StandIns::dispatch);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
		}
		PushServer.start();
		started = true;
	}

	/** Serves path (a full path such as /fourthscreen_webservice/login.do, or a prefix ending in "/*"). */
	public static void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	private static void dispatch(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Handler handler = routes.get(path);
			for (int cut = path.lastIndexOf('/'); handler == null && cut >= 0; cut = path.lastIndexOf('/', cut - 1)) {
				handler = routes.get(path.substring(0, cut + 1) + "*");
			}
			if (handler == null) {
				send(exchange, 404, "text/plain", new byte[0]);
			} else {
				handler.handle(exchange, params(exchange));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", new byte[0]);
		} finally {
			exchange.close();
		}
	}

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
		}
		return params;
	}

	private static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/** Replies with an XML document whose root holds the given inner XML. */
	public static void xml(HttpExchange exchange, String inner) throws IOException {
		String doc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>" + inner + "</root>";
		send(exchange, 200, "text/xml; charset=UTF-8", doc.getBytes(StandardCharsets.UTF_8));
	}

	/** Escapes text for an XML element. */
	public static String esc(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The base URL under which this machine serves files (pictures, APKs, zips) that the app downloads. */
	public static final String FILES = "http://files.example/standins/";
}
