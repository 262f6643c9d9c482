/*
 * Stand-in server (see StubServer): the accounts, one record a user, shared by every area. Kept in memory while the
 * server runs.
 */
package wh.cyht.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Accounts {

	public static class Account {
		public String id, usercode, tel, password, xingming, photo, typeValue;
	}

	static final Map<String, Account> byId = new ConcurrentHashMap<String, Account>();
	private static final AtomicInteger lastId = new AtomicInteger(1000);

	static Account get(String id) {
		return id == null ? null : byId.get(id);
	}

	/** The account of a platform (null: the service's own) whose phone or user code is key, or null. */
	public static Account find(String typeValue, String key) {
		for (Account a : byId.values()) {
			if ((typeValue == null ? a.typeValue == null : typeValue.equals(a.typeValue))
					&& (key.equals(a.tel) || key.equals(a.usercode))) {
				return a;
			}
		}
		return null;
	}

	/** A fresh user id, never given before. */
	static String newId() {
		return String.valueOf(lastId.incrementAndGet());
	}

	static Account add(String id, String usercode, String tel, String password) {
		Account a = new Account();
		a.id = id;
		a.usercode = usercode;
		a.tel = tel;
		a.password = password;
		byId.put(id, a);
		return a;
	}
}
