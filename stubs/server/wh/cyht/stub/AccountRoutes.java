/*
 * Stand-in server (see StubServer): accounts. Log in, third-party sign-in, register, forgot password (mlogin's screens
 * and the older ones share one set of accounts), verification codes ("sent" by printing them) and the version check.
 */
package wh.cyht.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public class AccountRoutes {

	// the code last sent to a phone, and the user id issued with it to a new user (older register screen)
	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> newIds = new ConcurrentHashMap<String, String>();

	/** The verification code last sent to the phone, as the user reads it in the SMS. */
	public static String lastCode(String phone) {
		return codes.get(phone);
	}

	static void register(StubServer server) throws Exception {
		final JsonObject data = StubServer.data("accounts");
		for (JsonElement e : data.getAsJsonArray("accounts")) {
			JsonObject o = e.getAsJsonObject();
			Accounts.add(o.get("id").getAsString(), o.get("usercode").getAsString(), o.get("tel").getAsString(),
					o.get("password").getAsString()).xingming = o.get("xingming").getAsString();
		}

		// log in with phone (mlogin) or ID card (older screen) and password: true,<userid> or false
		StubServer.Route login = params -> {
			Accounts.Account a = Accounts.find(null, params.get("usercode"));
			return a != null && a.password.equals(params.get("password")) ? "true," + a.id : "false";
		};
		server.route("adddenglusave.wshtml", login);
		server.route("login_sb.shtml", login);

		// QQ, WeChat or Weibo user: stored on first sign-in, name and photo updated after
		server.route("adddisanfangsave.wshtml", params -> {
			Accounts.Account a = Accounts.find(params.get("typeValue"), params.get("usercode"));
			if (a == null) {
				a = Accounts.add(Accounts.newId(), params.get("usercode"), null, null);
				a.typeValue = params.get("typeValue");
			}
			a.xingming = params.get("xingming");
			a.photo = params.get("photo");
			return "true," + a.id;
		});

		// mlogin register, xml=userid,<id>,tel,<phone>,vcode,<code>,password,<pw>: a new account when the code is the last sent to the phone
		server.route("addzhucesave.wshtml", params -> {
			Map<String, String> f = fields(params.get("xml"));
			if (Accounts.find(null, f.get("tel")) != null) {
				return "false,phone exist";
			}
			if (!use(f.get("tel"), f.get("vcode"))) {
				return "false";
			}
			return "true," + Accounts.add(Accounts.newId(), f.get("tel"), f.get("tel"), f.get("password")).id;
		});

		// forgot password: a code to a registered phone
		server.route("regedit_iphone.shtml", params -> {
			Accounts.Account a = Accounts.find(null, params.get("cornet"));
			if (a == null) {
				return "true_new";
			}
			send(a.tel);
			return "true_old," + a.id;
		});

		// mlogin forgot password, same form as register: the new password when the code is the last sent to the phone
		server.route("addzhaohuimimasave.wshtml", params -> {
			Map<String, String> f = fields(params.get("xml"));
			Accounts.Account a = Accounts.find(null, f.get("tel"));
			boolean ok = a != null && use(a.tel, f.get("vcode"));
			if (ok) {
				a.password = f.get("password");
			}
			return String.valueOf(ok);
		});

		// register screens: usercode= is the ID card free; cornet= a code and a new user id for an unknown phone
		server.route("regedit_iphone_v1.shtml", params -> {
			if (params.containsKey("usercode")) {
				return String.valueOf(Accounts.find(null, params.get("usercode")) == null);
			}
			String phone = params.get("cornet");
			if (Accounts.find(null, phone) != null) {
				return "true_old";
			}
			newIds.put(phone, Accounts.newId());
			send(phone);
			return "true_new," + newIds.get(phone);
		});

		// older screens' <Page>: with <usercode> a new account (register), without it a new password (forgot)
		server.route("sendcard.shtml", params -> {
			Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(params.get("xml").getBytes("UTF-8")));
			String id = text(d, "userid"), usercode = text(d, "usercode"), tel = text(d, "tel");
			if (usercode != null) {
				boolean ok = id.equals(newIds.get(tel)) && Accounts.find(null, usercode) == null && use(tel, text(d, "vcode"));
				if (ok) {
					newIds.remove(tel);
					Accounts.add(id, usercode, tel, text(d, "password"));
				}
				return String.valueOf(ok);
			}
			Accounts.Account a = Accounts.get(id);
			boolean ok = a != null && use(a.tel, text(d, "vcode"));
			if (ok) {
				a.password = text(d, "password");
			}
			return String.valueOf(ok);
		});

		// version check: isnew 1 when the app's version is older than the latest
		server.route("checkversion.shtml", params -> "<?xml version=\"1.0\" encoding=\"UTF-8\"?><version><isnew>"
				+ (older(params.get("version"), data.get("latestVersion").getAsString()) ? 1 : 0) + "</isnew><url>"
				+ data.get("downloadUrl").getAsString() + "</url></version>");
	}

	private static void send(String phone) {
		String code = String.valueOf(100000 + new Random().nextInt(900000));
		codes.put(phone, code);
		System.out.println("stub server: SMS to " + phone + ": 验证码 " + code);
	}

	/** Whether the code is the last one sent to the phone; a right code is used up. */
	private static boolean use(String phone, String code) {
		return code != null && codes.remove(phone, code);
	}

	private static Map<String, String> fields(String xml) {
		Map<String, String> f = new HashMap<String, String>();
		String[] s = xml.split(",", -1);
		for (int i = 0; i + 1 < s.length; i += 2) {
			f.put(s[i], s[i + 1]);
		}
		return f;
	}

	private static String text(Document d, String tag) {
		NodeList n = d.getElementsByTagName(tag);
		return n.getLength() == 0 ? null : n.item(0).getTextContent();
	}

	private static boolean older(String version, String latest) {
		String[] a = version.split("\\."), b = latest.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int d = (i < a.length ? Integer.parseInt(a[i]) : 0) - (i < b.length ? Integer.parseInt(b[i]) : 0);
			if (d != 0) {
				return d < 0;
			}
		}
		return false;
	}
}
