/*
 * Stand-in server (see StubServer): health news, consultation, questions and their pages, the medical-insurance Q&A
 * keywords (data/news.json), and the posts and comments the app sends, kept in memory while the server runs (a new post
 * leads its kind's list, the newest comment leads an item's comments).
 */
package wh.cyht.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class NewsRoutes {

	static final int PAGE = 5, COMMENT_PAGE = 10;
	public static final List<JsonObject> news = new CopyOnWriteArrayList<JsonObject>();
	/** item id -> its comments, newest first */
	public static final Map<String, List<JsonObject>> comments = new ConcurrentHashMap<String, List<JsonObject>>();
	private static final AtomicInteger lastId = new AtomicInteger();

	static void register(final StubServer server) throws Exception {
		JsonObject data = StubServer.data("news");
		for (JsonElement e : data.getAsJsonArray("news")) {
			news.add(e.getAsJsonObject());
		}
		final JsonArray kemu = data.getAsJsonArray("kemu");
		server.route("getJiankangzhiyouList.shtml", p -> "1".equals(p.get("type")) ? list("1", p) : null);
		server.route("getJiankangzhiyouList.wshtml", p -> list(p.get("newskindid"), p));
		server.route("newsinfo.shtml", p -> {
			JsonObject n = find(p.get("newsinfoid"));
			return n == null ? null : SiteRoutes.page(esc(str(n, "title")), esc(str(n, "body")));
		});
		server.route("addtiwensave.wshtml", p -> {
			Element page = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(p.get("xml").getBytes("UTF-8"))).getDocumentElement();
			JsonObject post = new JsonObject();
			post.addProperty("id", "post" + lastId.incrementAndGet());
			for (String[] f : new String[][] { { "userid", "userid" }, { "newskindid", "kind" }, { "title", "title" },
					{ "content", "content" }, { "content", "body" } }) {
				post.addProperty(f[1], page.getElementsByTagName(f[0]).item(0).getTextContent());
			}
			post.addProperty("pubdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			news.add(0, post);
			return "true";
		});
		server.route("kemulist.shtml", p -> {
			StringBuilder xml = new StringBuilder("<list>");
			for (JsonElement k : kemu) {
				xml.append("<kemu>").append(tag("id", str((JsonObject) k, "id"))).append(tag("name", str((JsonObject) k, "name"))).append("</kemu>");
			}
			return xml.append("</list>").toString();
		});
		// the second-level keywords under kemuid, or the one named; url: its answer page
		server.route("jibinglist.shtml", p -> {
			StringBuilder xml = new StringBuilder("<list>");
			for (JsonElement k : kemu) {
				if (str((JsonObject) k, "id").equals(p.get("kemuid"))) {
					for (JsonElement id : ((JsonObject) k).getAsJsonArray("jibing")) {
						JsonObject n = find(id.getAsString());
						if (p.get("name") == null || p.get("name").isEmpty() || p.get("name").equals(str(n, "title"))) {
							xml.append("<kemu>").append(tag("id", str(n, "id"))).append(tag("name", str(n, "title")))
									.append(tag("url", "http://127.0.0.1:" + server.port() + "/zsyb/newsinfo.shtml?newsinfoid="
											+ str(n, "id") + "&userid=")).append("</kemu>");
						}
					}
				}
			}
			return xml.append("</list>").toString();
		});
		server.route("tushudetail_pinglunlist.wshtml", p -> {
			List<JsonObject> all = comments(p.get("id"));
			JsonArray list = new JsonArray();
			for (JsonObject c : StubServer.page(all, p.get("pagenumber"), COMMENT_PAGE)) {
				list.add(c);
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("nextPage", String.valueOf(StubServer.nextPage(all, p.get("pagenumber"), COMMENT_PAGE)));
			answer.add("list", list);
			return answer.toString();
		});
		server.route("tushudetail_pinglunsave.wshtml", p -> {
			Accounts.Account a = Accounts.get(p.get("userid"));
			JsonObject c = new JsonObject();
			c.addProperty("id", "pl" + lastId.incrementAndGet());
			c.addProperty("userid", p.get("userid"));
			c.addProperty("photo", a == null || a.photo == null ? "" : a.photo);
			c.addProperty("content", p.get("content"));
			c.addProperty("riqi", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			c.addProperty("xingming", a == null ? "" : a.xingming != null ? a.xingming : a.usercode);
			c.addProperty("pingjie", p.get("pingjie"));
			comments(p.get("id")).add(0, c);
			return "true";
		});
	}

	// one page of a kind's <news>, each leading to its page for this user, and the next page's number (-1: the last)
	static String list(String kind, Map<String, String> p) {
		List<JsonObject> of = new ArrayList<JsonObject>();
		for (JsonObject n : news) {
			if (str(n, "kind").equals(kind)) {
				of.add(n);
			}
		}
		StringBuilder xml = new StringBuilder("<list>");
		for (JsonObject n : StubServer.page(of, p.get("pagenumber"), PAGE)) {
			xml.append("<news>").append(tag("id", str(n, "id"))).append(tag("title", str(n, "title")))
					.append(tag("content", str(n, "content"))).append(tag("pubdate", str(n, "pubdate")))
					.append(tag("hurl", "newsinfo.shtml?newsinfoid=" + str(n, "id") + "&userid=" + p.get("userid"))).append("</news>");
		}
		return xml.append(tag("nextPage", String.valueOf(StubServer.nextPage(of, p.get("pagenumber"), PAGE)))).append("</list>").toString();
	}

	static JsonObject find(String id) {
		for (JsonObject n : news) {
			if (str(n, "id").equals(id)) {
				return n;
			}
		}
		return null;
	}

	static List<JsonObject> comments(String id) {
		return comments.computeIfAbsent(String.valueOf(id), k -> new CopyOnWriteArrayList<JsonObject>());
	}

	static String str(JsonObject o, String name) {
		return o.has(name) ? o.get(name).getAsString() : "";
	}

	static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** An XML element with the value escaped; empty when the value is null. */
	static String tag(String name, String value) {
		return "<" + name + ">" + (value == null ? "" : esc(value)) + "</" + name + ">";
	}
}
