/*
 * Stand-in server (see StubServer): doctor ratings. Hospitals, departments, doctors and ratings come from data/doctors.json;
 * the doctors and ratings the app adds are kept in memory. Ratings are counted and listed by doctor, this month or all time.
 */
package wh.cyht.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Seeded ratings are redated on load: each falls monthsAgo months before today on its day, clamped
 * to that month's length, or to today in the current month, so this month's counts hold no future
 * dates. Ratings and added doctors live in static lists; new ratings get the next sequence id and
 * today's date.
 */
class DoctorRoutes {

	static final int PAGE = 5;
	static final List<JsonObject> ratings = new ArrayList<JsonObject>();
	static JsonArray hospitals, departments, doctors;
	static int added = 1000;

	static void register(StubServer server) throws Exception {
		JsonObject data = StubServer.data("doctors");
		hospitals = data.getAsJsonArray("hospitals");
		departments = data.getAsJsonArray("departments");
		doctors = data.getAsJsonArray("doctors");
		LocalDate today = LocalDate.now();
		for (JsonElement e : data.getAsJsonArray("ratings")) {
			JsonObject r = e.getAsJsonObject();
			int ago = r.get("monthsAgo").getAsInt();
			LocalDate month = today.minusMonths(ago);
			r.addProperty("shijian", month.withDayOfMonth(Math.min(r.get("day").getAsInt(),
					ago == 0 ? today.getDayOfMonth() : month.lengthOfMonth())).toString());
			add(r);
		}
		server.route("yiyuanlist.shtml", p -> items("yiyuan", hospitals, null, null, null));
		server.route("keshilist.shtml", p -> items("keshi", departments, "yiyuanid", p.get("yiyuanid"), null));
		server.route("yishenglist.shtml", p -> items("yisheng", doctors, "keshiid", p.get("keshiid"), p.get("name")));
		server.route("addyisheng.shtml", p -> {
			JsonObject d = new JsonObject();
			d.addProperty("id", String.valueOf(++added));
			d.addProperty("keshiid", p.get("keshiid"));
			d.addProperty("name", p.get("name"));
			doctors.add(d);
			return s(d, "id");
		});
		server.route("add_pingjia.shtml", p -> {
			JsonObject d = find(doctors, p.get("yishengid"));
			if (d == null) {
				return null;
			}
			JsonObject k = find(departments, s(d, "keshiid"));
			int[] c = counts(s(d, "id"), false);
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><yisheng><id>" + s(d, "id") + "</id><name>" + esc(s(d, "name"))
					+ "</name><img_url>" + esc(s(d, "img_url")) + "</img_url><zhiwu>" + s(d, "zhiwu") + "</zhiwu><yiyuan>"
					+ s(find(hospitals, s(k, "yiyuanid")), "name") + "</yiyuan><keshi>" + s(k, "name") + "</keshi><tadepingjia>共"
					+ (c[0] + c[5]) + "条评价，好评" + c[0] + "条，差评" + c[5] + "条</tadepingjia></yisheng>";
		});
		server.route("add_pingjia_save.shtml", p -> {
			if (find(doctors, p.get("yishengid")) == null) {
				return "false";
			}
			JsonObject r = new JsonObject();
			r.addProperty("yishengid", p.get("yishengid"));
			r.addProperty("name", "匿名用户");
			r.addProperty("leixing", p.get("pingjialeixing"));
			r.addProperty("tags", p.get("pingjiatype"));
			r.addProperty("content", p.get("content"));
			r.addProperty("shijian", LocalDate.now().toString());
			add(r);
			return "true";
		});
		server.route("pingjia_detail.shtml", p -> {
			int[] c = counts(p.get("yishengid"), "1".equals(p.get("type")));
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><pingjia>");
			for (int i = 0; i < 10; i++) {
				String tag = (i < 5 ? "haoping" : "chaping") + (i % 5 == 0 ? "" : String.valueOf(i % 5));
				xml.append("<" + tag + ">" + c[i] + "</" + tag + ">");
			}
			return xml.append("</pingjia>").toString();
		});
		server.route("pingjia_list.shtml", p -> {
			List<JsonObject> all = of(p.get("yishengid"), "1".equals(p.get("type")));
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><list><nextPage>"
					+ StubServer.nextPage(all, p.get("pagenumber"), PAGE) + "</nextPage>");
			for (JsonObject r : StubServer.page(all, p.get("pagenumber"), PAGE)) {
				xml.append("<pingjia><id>" + s(r, "id") + "</id><name>" + esc(s(r, "name")) + "</name><shijian>" + s(r, "shijian")
						+ "</shijian><neirong>" + esc(s(r, "content")) + "</neirong></pingjia>");
			}
			return xml.append("</list>").toString();
		});
	}

	private static void add(JsonObject rating) {
		rating.addProperty("id", String.valueOf(ratings.size() + 1));
		ratings.add(rating);
	}

	/** A doctor's ratings, newest first, of this month only or of all time. */
	static List<JsonObject> of(String yishengid, boolean month) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = ratings.size() - 1; i >= 0; i--) {
			JsonObject r = ratings.get(i);
			if (s(r, "yishengid").equals(yishengid) && (!month || s(r, "shijian").startsWith(YearMonth.now().toString()))) {
				list.add(r);
			}
		}
		Collections.sort(list, (a, b) -> s(b, "shijian").compareTo(s(a, "shijian")));
		return list;
	}

	/** Good ratings, their tags 1-4, bad ratings, their tags 5-8. */
	static int[] counts(String yishengid, boolean month) {
		int[] c = new int[10];
		for (JsonObject r : of(yishengid, month)) {
			c["1".equals(s(r, "leixing")) ? 0 : 5]++;
			for (String tag : s(r, "tags").split(",")) {
				if (!tag.isEmpty()) {
					int n = Integer.parseInt(tag);
					// Tags 1-4 fill slots 1-4 after the good count in slot 0, and tags 5-8 fill
					// slots 6-9 after the bad count in slot 5: tag 5 gives 5 + 4/4 = 6, tag 8
					// gives 8 + 7/4 = 9.
					c[n + (n - 1) / 4]++;
				}
			}
		}
		return c;
	}

	private static String items(String tag, JsonArray records, String key, String value, String name) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><list>");
		for (JsonElement e : records) {
			JsonObject r = e.getAsJsonObject();
			if ((value == null || value.isEmpty() || value.equals(s(r, key))) && (name == null || s(r, "name").contains(name))) {
				xml.append("<" + tag + "><id>" + s(r, "id") + "</id><name>" + esc(s(r, "name")) + "</name></" + tag + ">");
			}
		}
		return xml.append("</list>").toString();
	}

	private static JsonObject find(JsonArray records, String id) {
		for (JsonElement e : records) {
			if (s(e.getAsJsonObject(), "id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String s(JsonObject r, String key) {
		return r == null || !r.has(key) || r.get(key).isJsonNull() ? "" : r.get(key).getAsString();
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;");
	}
}
