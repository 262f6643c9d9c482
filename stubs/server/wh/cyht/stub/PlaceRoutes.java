/*
 * Stand-in server (see StubServer): medical institutions and pharmacies from data/places.json, searched by name and
 * paged, and the places within the radius of a point, nearest first.
 */
package wh.cyht.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class PlaceRoutes {

	static JsonObject places;

	static void register(StubServer server) throws Exception {
		places = StubServer.data("places");
		server.route("yiliaojiegou_list.shtml", new StubServer.Route() {
			public Object answer(Map<String, String> params) {
				return page("institutions", "yiliaojiegou", "url", params);
			}
		});
		server.route("yaodian_list.shtml", new StubServer.Route() {
			public Object answer(Map<String, String> params) {
				return page("pharmacies", "yaodian", "img_url", params);
			}
		});
		server.route("zhoubian_list.wshtml", new StubServer.Route() {
			public Object answer(Map<String, String> params) {
				return nearby(params.get("latlng"));
			}
		});
	}

	/** The records whose name holds mingcheng (all when empty), page pagenumber; nextPage is -1 on the last page. */
	static String page(String kind, String tag, String imgTag, Map<String, String> params) {
		String text = params.get("mingcheng") == null ? "" : params.get("mingcheng");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : places.getAsJsonArray(kind)) {
			if (e.getAsJsonObject().get("name").getAsString().contains(text)) {
				found.add(e.getAsJsonObject());
			}
		}
		int size = places.get("pageSize").getAsInt();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><nextPage>")
				.append(StubServer.nextPage(found, params.get("pagenumber"), size)).append("</nextPage>");
		for (JsonObject p : StubServer.page(found, params.get("pagenumber"), size)) {
			xml.append('<').append(tag).append('>').append(fields(p)).append('<').append(imgTag).append('>')
					.append(p.get("picture").getAsString()).append("</").append(imgTag).append("></").append(tag).append('>');
		}
		return xml.append("</root>").toString();
	}

	/** Institutions (flags 0) and pharmacies (flags 1) within the radius of "lat,lng", nearest first, juli in metres. */
	static String nearby(String latlng) {
		String[] at = latlng.split(",");
		double lat = Double.parseDouble(at[0]), lng = Double.parseDouble(at[1]);
		List<Object[]> near = new ArrayList<Object[]>();
		for (String kind : new String[] { "institutions", "pharmacies" }) {
			for (JsonElement e : places.getAsJsonArray(kind)) {
				String[] ll = e.getAsJsonObject().get("baidu_latlng").getAsString().split(",");
				double d = distance(lat, lng, Double.parseDouble(ll[1]), Double.parseDouble(ll[0]));
				if (d <= places.get("radius").getAsInt()) {
					near.add(new Object[] { d, e.getAsJsonObject(), kind.equals("institutions") ? 0 : 1 });
				}
			}
		}
		Collections.sort(near, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				return Double.compare((Double) a[0], (Double) b[0]);
			}
		});
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
		for (Object[] n : near) {
			xml.append("<yaodian>").append(fields((JsonObject) n[1])).append("<juli>").append(Math.round((Double) n[0]))
					.append("米</juli><flags>").append(n[2]).append("</flags></yaodian>");
		}
		return xml.append("</root>").toString();
	}

	/** Haversine distance in metres. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	static String fields(JsonObject p) {
		return "<id>" + p.get("id").getAsString() + "</id><name>" + p.get("name").getAsString() + "</name><dizhi>"
				+ p.get("address").getAsString() + "</dizhi><dianhua>" + p.get("phone").getAsString() + "</dianhua><content>"
				+ p.get("content").getAsString() + "</content><baidu_latlng>" + p.get("baidu_latlng").getAsString()
				+ "</baidu_latlng>";
	}
}
