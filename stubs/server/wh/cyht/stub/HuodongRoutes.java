/*
 * Stand-in server (see StubServer): health activities from data/huodong.json, the activity list with each one's type
 * for the user, each user's favourites and the sign-ups, kept in memory while the server runs.
 */
package wh.cyht.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HuodongRoutes {

	static final int PAGE = 10;
	static final List<JsonObject> huodong = new ArrayList<JsonObject>();
	/** userid -> ids of the user's favourite activities */
	public static final Map<String, Set<String>> shoucang = new ConcurrentHashMap<String, Set<String>>();
	/** sign-ups, "userid,newsinfoid", one a user and activity */
	public static final List<String> baoming = new CopyOnWriteArrayList<String>();

	static void register(StubServer server) throws Exception {
		for (JsonElement e : StubServer.data("huodong").getAsJsonArray("huodong")) {
			huodong.add(e.getAsJsonObject());
		}
		server.route("getJiankangzhiyouList.shtml", p -> "2".equals(p.get("type")) ? list(p, huodong) : null);
		server.route("getShoucangList.shtml", p -> {
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject h : huodong) {
				if (favourites(p.get("userid")).contains(str(h, "id"))) {
					mine.add(h);
				}
			}
			return list(p, mine);
		});
		server.route("shoucangsave.shtml", p -> {
			favourites(p.get("userid")).add(p.get("newsinfoid"));
			return "true";
		});
		server.route("deleteshoucangsave.shtml", p -> {
			favourites(p.get("userid")).remove(p.get("newsinfoid"));
			return "true";
		});
		server.route("baomingsave.shtml", p -> {
			String one = p.get("userid") + "," + p.get("newsinfoid");
			synchronized (baoming) {
				if (!baoming.contains(one)) {
					baoming.add(one);
				}
			}
			return "true";
		});
		server.route("huodongxiangqing.shtml", p -> {
			for (JsonObject h : huodong) {
				if (str(h, "id").equals(p.get("id"))) {
					return SiteRoutes.page(str(h, "title"), str(h, "huodongdate") + "<br/>" + str(h, "body"));
				}
			}
			return null;
		});
	}

	static Set<String> favourites(String userid) {
		return shoucang.computeIfAbsent(String.valueOf(userid), k -> ConcurrentHashMap.newKeySet());
	}

	// one page of <news>; type 0: the activity's day has passed, 2: among the user's favourites, 1: otherwise
	static String list(Map<String, String> p, List<JsonObject> records) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><nextPage>")
				.append(StubServer.nextPage(records, p.get("pagenumber"), PAGE)).append("</nextPage>");
		for (JsonObject h : StubServer.page(records, p.get("pagenumber"), PAGE)) {
			String type = str(h, "huodongdate").substring(0, 10).compareTo(today) < 0 ? "0"
					: favourites(p.get("userid")).contains(str(h, "id")) ? "2" : "1";
			xml.append("<news><id>").append(str(h, "id")).append("</id><title>").append(str(h, "title"))
					.append("</title><content>").append(str(h, "content")).append("</content><huodongdate>")
					.append(str(h, "huodongdate")).append("</huodongdate><hurl>huodongxiangqing.shtml?id=").append(str(h, "id"))
					.append("</hurl><type>").append(type).append("</type></news>");
		}
		return xml.append("</root>").toString();
	}

	static String str(JsonObject o, String name) {
		return o.get(name).getAsString();
	}
}
