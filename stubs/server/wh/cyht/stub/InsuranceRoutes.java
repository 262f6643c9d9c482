/*
 * Stand-in server (see StubServer): the 医保查询 answers (under ybcx/) from data/insurance.json: the check of an ID card
 * against a social-security card number, a person's details, account changes by month with the balance after each, and
 * hospital stays by admission or discharge date, paged.
 */
package wh.cyht.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

class InsuranceRoutes {

	static final int PAGE = 10;

	static void register(StubServer server) throws Exception {
		final JsonArray people = StubServer.data("insurance").getAsJsonArray("people");
		server.route("yanzheng.shtml", params -> {
			JsonObject p = person(people, params.get("idcard"));
			return String.valueOf(p != null && p.get("kahao").getAsString().equals(params.get("kahao")));
		});
		server.route("getgrjbxx.shtml", params -> {
			JsonObject p = person(people, params.get("idcard")), info = new JsonObject();
			if (p != null) {
				for (String k : new String[] { "jgmc", "dwmc", "grbh", "xm", "xb", "zglb" }) {
					info.add(k, p.get(k));
				}
				info.add("gmsfhm", p.get("idcard"));
			}
			return info.toString();
		});
		// each change with the balances before and after it, those whose month lies in the months of sd..ed
		server.route("getgrszxx.shtml", params -> {
			JsonObject p = person(people, params.get("idcard"));
			JsonArray rows = new JsonArray();
			BigDecimal balance = BigDecimal.ZERO;
			for (JsonElement e : p == null ? new JsonArray() : p.getAsJsonArray("changes")) {
				JsonObject c = e.getAsJsonObject(), row = new JsonObject();
				row.add("bgny", c.get("bgny"));
				row.add("jzlb", c.get("jzlb"));
				row.add("bgje", c.get("bgje"));
				row.addProperty("bgqzhye", balance);
				balance = balance.add(c.get("bgje").getAsBigDecimal());
				row.addProperty("bghzhye", balance);
				if (within(c.get("bgny").getAsString(), month(params.get("sd")), month(params.get("ed")))) {
					rows.add(row);
				}
			}
			return page("GRSZXX", rows, params.get("page"));
		});
		server.route("getjylsxx.shtml", params -> {
			JsonObject p = person(people, params.get("idcard"));
			JsonArray rows = new JsonArray();
			for (JsonElement e : p == null ? new JsonArray() : p.getAsJsonArray("stays")) {
				JsonObject s = e.getAsJsonObject();
				if (within(s.get("ryrq").getAsString(), params.get("sryrq"), params.get("eryrq"))
						&& within(s.get("cyrq").getAsString(), params.get("scyrq"), params.get("ecyrq"))) {
					rows.add(s);
				}
			}
			return page("JYLSXX", rows, params.get("page"));
		});
	}

	static JsonObject person(JsonArray people, String idcard) {
		for (JsonElement e : people) {
			if (e.getAsJsonObject().get("idcard").getAsString().equals(idcard)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static String month(String date) {
		return date == null ? null : date.substring(0, 7);
	}

	static boolean within(String value, String from, String to) {
		return (from == null || value.compareTo(from) >= 0) && (to == null || value.compareTo(to) <= 0);
	}

	/** {"KEY":[rows of the page],"next":the next page or -1} */
	static String page(String key, JsonArray rows, String page) {
		int p = Integer.parseInt(page), from = (p - 1) * PAGE;
		JsonArray part = new JsonArray();
		for (int i = from; i < rows.size() && i < from + PAGE; i++) {
			part.add(rows.get(i));
		}
		JsonObject answer = new JsonObject();
		answer.add(key, part);
		answer.addProperty("next", rows.size() > from + PAGE ? p + 1 : -1);
		return answer.toString();
	}
}
