/*
 * Stand-in server (see StubServer): the three catalogs (drugs, treatments, materials) searched by name and paged, an
 * entry's detail, and the magazine: its issues, an issue's articles and an article's page, from data/catalogs.json.
 */
package wh.cyht.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Function;
import java.util.function.Predicate;

class CatalogRoutes {

	static final int PAGE = 10;

	// each catalog's detail children in the order the app reads them by position
	static final String[][] FIELDS = { { "yp", "id", "name", "jx", "gg", "dw", "zfbl", "dldm", "scqy" },
			{ "zl", "id", "name", "zfbl", "dldm", "bz", "jg", "dw" }, { "cl", "id", "name", "zfbl", "dldm", "spmc" } };

	static void register(StubServer server) throws Exception {
		final JsonObject data = StubServer.data("catalogs");
		for (final String[] f : FIELDS) {
			final JsonArray entries = data.getAsJsonArray(f[0]);
			server.route(f[0] + "List.wshtml", params -> {
				String name = params.get("name");
				return page(entries, o -> name == null || o.get("name").getAsString().contains(name), params.get("page"),
						"next", o -> "<detail>" + tags(o, f, 5) + "</detail>");
			});
			server.route(f[0] + "Detail.wshtml", params -> {
				JsonObject o = find(entries, params.get("id"));
				return "<root>" + (o == null ? "" : "<detail>" + tags(o, f, f.length) + "</detail>") + "</root>";
			});
		}
		final String[] issue = { "", "id", "name", "date", "url" }, article = { "", "id", "name", "content", "img_url" };
		server.route("yibaozazhilist.shtml", params -> page(data.getAsJsonArray("issues"), o -> true,
				params.get("pagenumber"), "nextPage", o -> "<yibaozazhi>" + tags(o, issue, 5) + "</yibaozazhi>"));
		server.route("yibaozazhi_neirong_list.shtml", params -> page(data.getAsJsonArray("articles"),
				o -> o.get("zazhiid").getAsString().equals(params.get("zazhiid")), params.get("pagenumber"), "nextPage",
				o -> "<yibaozazhi_neirong>" + tags(o, article, 5) + "<detail_url>yibaozazhi_neirong.shtml?id="
						+ o.get("id").getAsString() + "</detail_url></yibaozazhi_neirong>"));
		server.route("yibaozazhi_neirong.shtml", params -> {
			JsonObject o = find(data.getAsJsonArray("articles"), params.get("id"));
			return o == null ? null : SiteRoutes.page(o.get("name").getAsString(), o.get("body").getAsString());
		});
	}

	static JsonObject find(JsonArray records, String id) {
		for (JsonElement e : records) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** <name>value</name> for names[1..end), no whitespace between them. */
	static String tags(JsonObject o, String[] names, int end) {
		StringBuilder xml = new StringBuilder();
		for (int i = 1; i < end; i++) {
			xml.append('<').append(names[i]).append('>').append(o.get(names[i]).getAsString()).append("</")
					.append(names[i]).append('>');
		}
		return xml.toString();
	}

	/** The rows of one page (from 1) of the records that pass, and the next page or -1 under the tag nextTag. */
	static String page(JsonArray records, Predicate<JsonObject> pass, String page, String nextTag,
			Function<JsonObject, String> row) {
		int p = Integer.parseInt(page), n = 0;
		StringBuilder xml = new StringBuilder("<root>");
		for (JsonElement e : records) {
			if (pass.test(e.getAsJsonObject()) && n++ / PAGE == p - 1) {
				xml.append(row.apply(e.getAsJsonObject()));
			}
		}
		return xml.append('<').append(nextTag).append('>').append(n > p * PAGE ? p + 1 : -1).append("</")
				.append(nextTag).append("></root>").toString();
	}
}
