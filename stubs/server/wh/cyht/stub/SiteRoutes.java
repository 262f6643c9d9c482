/*
 * Stand-in server (see StubServer): the service's own pages, the about page and the terms page, from data/site.json.
 */
package wh.cyht.stub;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

class SiteRoutes {

	static void register(StubServer server) throws Exception {
		final JsonObject site = StubServer.data("site");
		server.route("guanyuwomen.shtml", new StubServer.Route() {
			public Object answer(Map<String, String> params) {
				return page(site.get("aboutTitle").getAsString(), site.get("about").getAsString());
			}
		});
		server.route("fuwutiaokuan.shtml", new StubServer.Route() {
			public Object answer(Map<String, String> params) {
				return page(site.get("termsTitle").getAsString(), site.get("terms").getAsString());
			}
		});

		// pictures the lists and pages show: tupian.shtml?name= serves data/pictures/NAME.png
		server.route("tupian.shtml", new StubServer.Route() {
			public Object answer(Map<String, String> params) throws Exception {
				File png = new File("stubs/server/data/pictures", new File(params.get("name") + ".png").getName());
				return png.isFile() ? Files.readAllBytes(png.toPath()) : null;
			}
		});
	}

	/** An HTML page with a title and a body. */
	static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><div style=\"\">" + body
				+ "</div></body></html>";
	}
}
