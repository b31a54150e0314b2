package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's HTTP server (paths /bangni/...), which cannot be had here.
 * In-memory state; the catalogue (services, cities, banners, staff, articles, coupons, skills)
 * comes from catalogue.txt beside it. Requests are form-urlencoded UTF-8 POSTs, answers are
 * {"result":..,"data":{..}} JSON in GB2312 bytes. The app reaches it through the HTTP proxy
 * setting (http.proxyHost=127.0.0.1, http.proxyPort=port()), as its URLs name fixed addresses.
 */
public class BangniServer {

	private final HttpServer http;
	final Catalogue catalogue = Catalogue.load();

	public BangniServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Points this JVM's HTTP connections at the stand-in. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/bangni/images/")) {
				byte[] png = catalogue.image(path.substring("/bangni/images/".length()));
				send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
				return;
			}
			byte[] body = readAll(ex.getRequestBody());
			Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
			String host = "http://" + ex.getRequestHeaders().getFirst("Host");
			Object answer = answer(path.replaceFirst("^/bangni/", ""), form, host);
			if (answer == null) {
				send(ex, 404, "text/plain", new byte[0]);
			} else {
				send(ex, 200, "application/json; charset=GB2312", Json.write(answer).getBytes("GB2312"));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	/** The JSON answer for one endpoint, or null when there is no such endpoint. */
	synchronized Object answer(String endpoint, Map<String, String> form, String host) {
		switch (endpoint) {
		case "customer/index":
			Map<String, Object> data = new LinkedHashMap<>();
			List<Object> banners = new ArrayList<>();
			for (Map<String, String> b : catalogue.all("banner")) {
				banners.add(Json.obj("image", host + "/bangni/images/" + b.get("image") + ".png", "url", b.get("url")));
			}
			data.put("banner", banners);
			data.put("service_info", catalogue.pick("service", "si_id", "name"));
			data.put("city", catalogue.pick("city", "city"));
			return ok(data);
		default:
			return null;
		}
	}

	static Map<String, Object> ok(Object data) {
		return Json.obj("result", true, "data", data);
	}

	static Map<String, Object> fail() {
		return Json.obj("result", false, "data", new LinkedHashMap<>());
	}

	static Map<String, String> parseForm(String body) {
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(bytes);
			os.close();
		}
		ex.close();
	}

	/** Starts the stand-in on a free loopback port until the process ends. */
	public static void main(String[] args) throws IOException {
		BangniServer server = new BangniServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("server stand-in on 127.0.0.1:" + server.port());
	}
}
