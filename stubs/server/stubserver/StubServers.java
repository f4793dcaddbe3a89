/*
 * Working replacements for the two servers the app talks to, which are not to be had here:
 * the theme server (server.example:7080) and the partner ad server
 * (cooperation.partner.example:17209). Both serve from the files in stubs/data and listen on
 * 127.0.0.1; stubs/hosts sends the names there. Run from the project root:
 *   java stubs/server/stubserver/StubServers.java
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServers {
	public static final Path DATA = Paths.get("stubs", "data");
	/** Every request served, as path?query, oldest first. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	private static boolean started;

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("theme server on 127.0.0.1:7080, partner server on 127.0.0.1:17209");
	}

	/** Starts both servers once; a port already taken is left to the replacement that holds it. */
	public static synchronized void start() throws IOException {
		if (started) {
			return;
		}
		started = true;
		serve(7080, "/theme_apply/package_name.php", ex -> reply(ex, Files.readString(DATA.resolve("package_name.txt")).trim().getBytes(StandardCharsets.UTF_8)));
		serve(7080, "/online_themes/", ex -> {
			String path = ex.getRequestURI().getPath();
			byte[] themes = Files.readAllBytes(DATA.resolve("themes.json"));
			if (path.startsWith("/online_themes/icons/")) {
				reply(ex, Files.readAllBytes(DATA.resolve("icons").resolve(Paths.get(path).getFileName())));
			} else if ("true".equals(query(ex).get("hash"))) {
				reply(ex, md5(themes).getBytes(StandardCharsets.UTF_8));
			} else {
				reply(ex, themes);
			}
		});
		serve(17209, "/apps", ex -> {
			// apps.jsonl holds one app a line; a page is a JSON array of size lines
			List<String> apps = Files.readAllLines(DATA.resolve("apps.jsonl"));
			Map<String, String> q = query(ex);
			int size = Integer.parseInt(q.getOrDefault("size", "10"));
			int from = Math.min(apps.size(), (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * size);
			reply(ex, ("[" + String.join(",", apps.subList(from, Math.min(apps.size(), from + size))) + "]").getBytes(StandardCharsets.UTF_8));
		});
		serve(17209, "/ad_install", ex -> {
			Map<String, String> q = query(ex);
			System.out.println("install reported: package=" + q.get("package") + " url=" + q.get("url") + " company=" + q.get("company"));
			reply(ex, "ok".getBytes(StandardCharsets.UTF_8));
		});
	}

	private interface Handler {
		void handle(HttpExchange exchange) throws IOException;
	}

	private static final Map<Integer, HttpServer> servers = new HashMap<>();

	private static void serve(int port, String path, Handler handler) throws IOException {
		HttpServer server = servers.get(port);
		if (server == null && !servers.containsKey(port)) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				server.start();
			} catch (BindException e) {
				System.out.println("port " + port + " is taken: using the server there");
			}
			servers.put(port, server);
		}
		if (server != null) {
			server.createContext(path, ex -> {
				requests.add(ex.getRequestURI().toString());
				try {
					handler.handle(ex);
				} catch (IOException | RuntimeException e) {
					ex.sendResponseHeaders(404, -1);
				}
				ex.close();
			});
		}
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> result = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			result.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return result;
	}

	private static void reply(HttpExchange ex, byte[] body) throws IOException {
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
