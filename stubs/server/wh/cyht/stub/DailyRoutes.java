/*
 * Stand-in server (see StubServer): the daily sign-in and the interest areas (data/daily.json). Each user's sign-ins,
 * streak, points and chosen area are kept in memory while the server runs. Points: the n-th day of a streak of
 * consecutive days earns n points, at most 7 a day.
 */
package wh.cyht.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Clock;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Signing in locks signs and refuses a second sign-in on the same day; a sign-in the day after the
 * last one extends the streak, and any later one restarts it at 1. The status counts the streak as
 * going until the day after the last sign-in.
 */
public class DailyRoutes {

	/** The server's day; a test may move it. */
	public static volatile Clock clock = Clock.systemDefaultZone();
	static final Map<String, String> areas = new ConcurrentHashMap<String, String>();
	static final Map<String, Sign> signs = new ConcurrentHashMap<String, Sign>();

	static class Sign {
		LocalDate last;
		int streak, points, total;
	}

	static void register(StubServer server) throws Exception {
		final Map<String, String> lingyu = new LinkedHashMap<String, String>();
		for (JsonElement e : StubServer.data("daily").getAsJsonArray("lingyu")) {
			lingyu.put(((JsonObject) e).get("id").getAsString(), ((JsonObject) e).get("name").getAsString());
		}
		server.route("lingyulist.shtml", p -> {
			StringBuilder xml = new StringBuilder("<list>");
			for (Map.Entry<String, String> l : lingyu.entrySet()) {
				xml.append("<lingyu>").append(NewsRoutes.tag("id", l.getKey())).append(NewsRoutes.tag("name", l.getValue())).append("</lingyu>");
			}
			return xml.append("</list>").toString();
		});
		server.route("addGuanzhulingyusave.shtml", p -> {
			if (!lingyu.containsKey(p.get("lingyuid"))) {
				return "false";
			}
			areas.put(p.get("userid"), p.get("lingyuid"));
			return "true";
		});
		server.route("qiandaomessage.shtml", p -> {
			Sign s = signs.get(p.get("userid"));
			LocalDate today = LocalDate.now(clock);
			boolean signed = s != null && s.last.equals(today);
			boolean going = s != null && !s.last.isBefore(today.minusDays(1));
			Accounts.Account a = Accounts.get(p.get("userid"));
			String area = areas.get(p.get("userid"));
			return "<qiandao>" + NewsRoutes.tag("shifouqiandao", signed ? "1" : "0")
					+ NewsRoutes.tag("lianxuqiandao", String.valueOf(going ? s.streak : 0))
					+ NewsRoutes.tag("jinrihuode", String.valueOf(signed ? s.points : 0))
					+ NewsRoutes.tag("zongjifen", String.valueOf(s == null ? 0 : s.total))
					+ NewsRoutes.tag("usercode", a == null ? null : a.usercode) + NewsRoutes.tag("tel", a == null ? null : a.tel)
					+ NewsRoutes.tag("lingyu", area == null ? null : lingyu.get(area)) + "</qiandao>";
		});
		server.route("qiandaosave.shtml", p -> {
			LocalDate today = LocalDate.now(clock);
			synchronized (signs) {
				Sign s = signs.computeIfAbsent(p.get("userid"), k -> new Sign());
				if (today.equals(s.last)) {
					return "false";
				}
				s.streak = today.minusDays(1).equals(s.last) ? s.streak + 1 : 1;
				s.points = Math.min(s.streak, 7);
				s.total += s.points;
				s.last = today;
				return "true";
			}
		});
	}
}
