/*
 * Stand-in for the 掌上医保 service's server, which can't be had. It listens on 127.0.0.1, keeps what the app sends in
 * memory while it runs, and answers each URL the app calls from the records in its data files (stubs/server/data/) and
 * the request, in the forms the app's parsers read. Each area of the app registers its URLs in its own *Routes class.
 */
package wh.cyht.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

	/** One URL's answer: a String is sent as UTF-8 HTML/text, a byte[] as a PNG picture, null as 404. */
	public interface Route {
		Object answer(Map<String, String> params) throws Exception;
	}

	private static StubServer running;

	private final HttpServer http;
	private final Map<String, Route> routes = new HashMap<String, Route>();

	private StubServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		SiteRoutes.register(this);
		LibraryRoutes.register(this);
		DailyRoutes.register(this);
		NewsRoutes.register(this);
		InsuranceRoutes.register(this);
		CatalogRoutes.register(this);
		AccountRoutes.register(this);
		DoctorRoutes.register(this);
		HuodongRoutes.register(this);
		PlaceRoutes.register(this);
		http.createContext("/", this::handle);
		http.start();
	}

	/** The server of this JVM, started on a free port the first time. */
	public static synchronized StubServer get() throws Exception {
		if (running == null) {
			running = new StubServer(0);
		}
		return running;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/**
	 * Registers the answer for a URL, named by its last path part such as "guanyuwomen.shtml". A second route for the
	 * same name is asked first and hands on to the earlier one by answering null.
	 */
	public void route(String name, final Route route) {
		final Route earlier = routes.get(name);
		routes.put(name, earlier == null ? route : new Route() {
			public Object answer(Map<String, String> params) throws Exception {
				Object answer = route.answer(params);
				return answer != null ? answer : earlier.answer(params);
			}
		});
	}

	/** Page pagenumber (from 1, the first when null) of the records, size a page. */
	static <T> List<T> page(List<T> all, String pagenumber, int size) {
		int page = pagenumber == null ? 1 : Integer.parseInt(pagenumber);
		return all.subList(Math.min((page - 1) * size, all.size()), Math.min(page * size, all.size()));
	}

	/** The number of the page after pagenumber, -1 when pagenumber is the last. */
	static int nextPage(List<?> all, String pagenumber, int size) {
		int page = pagenumber == null ? 1 : Integer.parseInt(pagenumber);
		return all.size() > page * size ? page + 1 : -1;
	}

	/** Reads stubs/server/data/NAME.json. */
	public static JsonObject data(String name) throws Exception {
		InputStreamReader in = new InputStreamReader(new FileInputStream(new File("stubs/server/data", name + ".json")), "UTF-8");
		try {
			return new JsonParser().parse(in).getAsJsonObject();
		} finally {
			in.close();
		}
	}

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), params);
			parse(new String(read(ex.getRequestBody()), "UTF-8"), params);
			Route route = routes.get(path.substring(path.lastIndexOf('/') + 1));
			Object body = route == null ? null : route.answer(params);
			System.out.println("stub server: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " " + params
					+ (body == null ? " -> 404" : ""));
			byte[] bytes = body instanceof byte[] ? (byte[]) body : body == null ? new byte[0] : body.toString().getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "image/png" : "text/html; charset=UTF-8");
			ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
			OutputStream out = ex.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static void parse(String query, Map<String, String> params) throws Exception {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** Starts the server alone: java wh.cyht.stub.StubServer [port] */
	public static void main(String[] args) throws Exception {
		running = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stub server listening on http://127.0.0.1:" + running.port() + "/");
	}
}
