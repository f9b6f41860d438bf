/*
 * Stand-in for the app's back end, accounts part: login with an account (newuserinfologin.do),
 * registration (usernewreg.do) with its verification code (getuservalidatecode.do), the forgotten
 * password steps (getmodifycodepass.do, validatecode.do, usercodemodifypassword.do), the password
 * change (newusermodifypassword.do), the profile update (newusermodifyinfo.do, multipart with the
 * avatar as part "pic", served back under files.example). Collections are the guide's and the
 * looks' (Guide, Looks).
 * Verification codes stand in for the mail/SMS gateway: they go to an outbox per address
 * (outbox(address)) and are printed.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {

	static final class User {
		String userid, name, password, nickname = "", pic = "", email = "", mobile = "";
	}

	private static final Map<String, User> users = new ConcurrentHashMap<String, User>();
	private static final Map<String, String> outbox = new ConcurrentHashMap<String, String>();
	private static final Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();
	private static final Random random = new Random();
	private static int nextId = 1000;

	/** The accounts there are from the start: name, password, nickname. */
	private static final String[][] SEED = {
			{ "demo@example.com", "123456", "演示用户" },
			{ "xiaoming@example.com", "abc123", "小明" },
			{ "13812345678", "abc123", "小红" },
			{ "lihua@example.com", "abc123", "李华" },
			{ "wangwei@example.com", "abc123", "王伟" },
	};

	static {
		for (String[] seed : SEED) {
			addUser(seed[0], seed[1]).nickname = seed[2];
		}
	}

	static void register() {
		String ws = StandIns.WEBSERVICE;
		StandIns.route(ws + "newuserinfologin.do", Accounts::login);
		StandIns.route(ws + "getuservalidatecode.do", (ex, p) -> {
			String address = p.containsKey("usermobile") ? p.get("usermobile") : p.get("useremail");
			StandIns.xml(ex, "<resultMsg>" + (send(address) ? "sentsuccess" : "sentfail") + "</resultMsg>");
		});
		StandIns.route(ws + "usernewreg.do", Accounts::registerUser);
		StandIns.route(ws + "getmodifycodepass.do", (ex, p) -> {
			String address = p.containsKey("usermobile") ? p.get("usermobile") : p.get("useremail");
			String code = address == null || !users.containsKey(address) ? "3" : send(address) ? "0" : "1";
			StandIns.xml(ex, "<errorCode>" + code + "</errorCode>");
		});
		StandIns.route(ws + "validatecode.do", (ex, p) -> StandIns.xml(ex,
				"<code>" + (codeMatches(p.get("useremail"), p.get("usercode")) ? "success" : "codeerror") + "</code>"));
		StandIns.route(ws + "usercodemodifypassword.do", (ex, p) -> {
			User user = users.get(String.valueOf(p.get("useremail")));
			String password = p.get("userpassword");
			boolean ok = user != null && password != null && !password.isEmpty()
					&& codeMatches(user.name, p.get("usercode"));
			if (ok) {
				user.password = password;
				outbox.remove(user.name);
			}
			StandIns.xml(ex, "<code>" + (ok ? "modfiysuccess" : "modfiyerror") + "</code>");
		});
		StandIns.route(ws + "newusermodifypassword.do", (ex, p) -> {
			User user = byId(p.get("userid"));
			String result = "0";
			if (user != null && !user.password.equals(p.get("oldpassword"))) {
				result = "1";
			} else if (user != null && p.get("newpassword") != null && !p.get("newpassword").isEmpty()) {
				user.password = p.get("newpassword");
				result = "3";
			}
			StandIns.xml(ex, "<result>" + result + "</result>");
		});
		StandIns.route(ws + "newusermodifyinfo.do", Accounts::modifyInfo);
		StandIns.route("/standins/accounts/*", (ex, p) -> {
			String path = ex.getRequestURI().getPath();
			byte[] picture = pictures.get(path.substring(path.lastIndexOf('/') + 1));
			if (picture == null) {
				StandIns.send(ex, 404, "text/plain", new byte[0]);
			} else {
				StandIns.send(ex, 200, "image/jpeg", picture);
			}
		});
	}

	/** The latest verification code sent to an address (e-mail or mobile number), or null. */
	public static String outbox(String address) {
		return outbox.get(address);
	}

	private static synchronized User addUser(String name, String password) {
		User user = new User();
		user.userid = "r" + (nextId++);
		user.name = name;
		user.password = password;
		if (name.contains("@")) {
			user.email = name;
		} else {
			user.mobile = name;
		}
		users.put(name, user);
		return user;
	}

	private static User byId(String userid) {
		for (User user : users.values()) {
			if (user.userid.equals(userid)) {
				return user;
			}
		}
		return null;
	}

	private static boolean send(String address) {
		if (address == null || address.isEmpty()) {
			return false;
		}
		String code = String.format("%06d", random.nextInt(1000000));
		outbox.put(address, code);
		System.out.println("[standins] verification code for " + address + ": " + code);
		return true;
	}

	private static boolean codeMatches(String address, String code) {
		return address != null && code != null && code.equals(outbox.get(address));
	}

	private static String userXml(User user) {
		return "<user><userid>" + user.userid + "</userid><sex></sex><city></city><name>" + StandIns.esc(user.name)
				+ "</name><nickname>" + StandIns.esc(user.nickname) + "</nickname><birthday></birthday><email>"
				+ StandIns.esc(user.email) + "</email><mobile>" + StandIns.esc(user.mobile)
				+ "</mobile><isauth>0</isauth><pic>" + StandIns.esc(user.pic) + "</pic></user>";
	}

	private static void login(HttpExchange ex, Map<String, String> p) throws IOException {
		String name = p.containsKey("usermobile") ? p.get("usermobile") : p.get("useremail");
		User user = name == null ? null : users.get(name);
		if (user == null) {
			StandIns.xml(ex, "<errorcode>nouser</errorcode>");
		} else if (!user.password.equals(p.get("userpassword"))) {
			StandIns.xml(ex, "<errorcode>passworderror</errorcode>");
		} else {
			StandIns.xml(ex, userXml(user));
		}
	}

	private static void registerUser(HttpExchange ex, Map<String, String> p) throws IOException {
		String name = p.get("useremail");
		String password = p.get("userpassword");
		synchronized (Accounts.class) {
			if (name != null && users.containsKey(name)) {
				StandIns.xml(ex, "<errorcode>regover</errorcode>");
				return;
			}
			if (name == null || password == null || password.isEmpty() || !codeMatches(name, p.get("usercode"))) {
				// no <user>: the app reports the registration as failed
				StandIns.xml(ex, "<result>codeerror</result>");
				return;
			}
			outbox.remove(name);
			StandIns.xml(ex, userXml(addUser(name, password)));
		}
	}

	/** Multipart form: userid, nickname, optional file part "pic". */
	private static void modifyInfo(HttpExchange ex, Map<String, String> p) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		if (type != null && type.startsWith("multipart/form-data")) {
			parts = multipart(StandIns.readAll(ex.getRequestBody()), type.substring(type.indexOf("boundary=") + 9));
		}
		User user = byId(parts.containsKey("userid") ? new String(parts.get("userid"), StandardCharsets.UTF_8) : p.get("userid"));
		if (user == null) {
			StandIns.xml(ex, "<errorCode>1</errorCode>");
			return;
		}
		if (parts.containsKey("nickname")) {
			user.nickname = new String(parts.get("nickname"), StandardCharsets.UTF_8);
		}
		if (parts.containsKey("pic") && parts.get("pic").length > 0) {
			pictures.put(user.userid + ".jpg", parts.get("pic"));
			user.pic = StandIns.FILES + "accounts/" + user.userid + ".jpg?v=" + System.nanoTime();
		}
		StandIns.xml(ex, "<errorCode>0</errorCode>" + userXml(user));
	}

	private static Map<String, byte[]> multipart(byte[] body, String boundary) {
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headerStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, headerStart);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			if (headerEnd > 0 && headerEnd < next) {
				String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
				int nameAt = headers.indexOf("name=\"");
				if (nameAt >= 0) {
					String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
					byte[] value = new byte[Math.max(0, next - 2 - (headerEnd + 4))];
					System.arraycopy(body, headerEnd + 4, value, 0, value.length);
					parts.put(name, value);
				}
			}
			start = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
