/*
 * Stand-in server (see StubServer): for the com.calderio.utils library's tests, a URL that answers back the parameters it
 * received (query and form), sorted by name.
 */
package wh.cyht.stub;

import java.util.TreeMap;

class LibraryRoutes {

	static void register(StubServer server) throws Exception {
		server.route("huixian.shtml", params -> new TreeMap<String, String>(params).toString());
	}
}
