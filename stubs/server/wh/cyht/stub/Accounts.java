/*
 * Stand-in server (see StubServer): the accounts, one record a user, shared by every area. Kept in memory while the
 * server runs.
 */
package wh.cyht.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Accounts {

	static class Account {
		String id, usercode, tel, password, xingming, photo, typeValue;
	}

	static final Map<String, Account> byId = new ConcurrentHashMap<String, Account>();

	static Account get(String id) {
		return id == null ? null : byId.get(id);
	}
}
