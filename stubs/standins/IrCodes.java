/*
 * Stand-in for the IR code server (https://infrared.example/v1.0/...) that the IR remote's SDK asks
 * for phone parameters, set-top-box models per operator, code sets of set-top boxes, TVs, amplifiers
 * and DVD players, and for the server's other requests (lineups, programme top 10, ratings, social
 * counts, notifications, skins, promo channels, versions, events, e-mail check). All codes come from
 * the table below: NEC-style raw Pronto codes (carrier 38 kHz), one address per model and one command
 * per key, so every key of every model has its own code.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class IrCodes {

	static final String BASE = "/v1.0/";

	/** One model: kind (stb/tv/receiver/dvd), id, brand (or provider), name, type, version, address, keys. */
	public static class Model {
		public final String kind, id, brand, name, type, version;
		final int address;
		public final List<String> keys = new ArrayList<String>();

		Model(String kind, String id, String brand, String name, String type, String version, int address, String keys) {
			this.kind = kind;
			this.id = id;
			this.brand = brand;
			this.name = name;
			this.type = type;
			this.version = version;
			this.address = address;
			for (String k : keys.split(" ")) {
				this.keys.add(k);
			}
		}

		/** The Pronto code of one key: NEC frame of this model's address and the key's command. */
		public String code(String key) {
			int index = keys.indexOf(key);
			return index < 0 ? null : pronto(address, index + 1);
		}
	}

	static final String STB_KEYS = "0 1 2 3 4 5 6 7 8 9 c+ c- v+ v- m ok e mu hm dvdb sttv";

	public static final List<Model> MODELS = new ArrayList<Model>();
	static {
		MODELS.add(new Model("stb", "101", "华为", "STB-A100", "IPTV", "3", 0x11, STB_KEYS + " p i"));
		MODELS.add(new Model("stb", "102", "中兴", "STB-B200", "DVB", "2", 0x12, STB_KEYS + " pon poff i1 i2 i3"));
		MODELS.add(new Model("stb", "103", "烽火", "STB-C300", "DVB", "1", 0x13, STB_KEYS + " p"));
		MODELS.add(new Model("tv", "201", "Sony", "KDL-32", "LCD", "4", 0x21, "p v+ v- m 0 1 2 3 4 5 6 7 8 9 c+ c- i"));
		MODELS.add(new Model("tv", "202", "Sony", "KDL-40", "LED", "1", 0x22, "pon poff v+ v- m 0 1 2 3 4 5 6 7 8 9 c+ c-"));
		MODELS.add(new Model("tv", "203", "Philips", "PFL-42", "LCD", "2", 0x23, "p v+ v- m 0 1 2 3 4 5 6 7 8 9 c+ c-"));
		MODELS.add(new Model("receiver", "301", "Yamaha", "RX-V4", "AV", "1", 0x31, "p v+ v- m i"));
		MODELS.add(new Model("receiver", "302", "Denon", "AVR-1", "AV", "1", 0x32, "p v+ v- m"));
		MODELS.add(new Model("dvd", "401", "Pioneer", "DV-2", "DVD", "1", 0x41, "p pl pa st ff rr up dn lt rt ok s z o d tt sb m"));
		MODELS.add(new Model("dvd", "402", "Pioneer", "DV-5", "BD", "2", 0x42, "p pl pa st ff rr ok"));
	}

	/** Set-top-box models per operator (or remote brand) code, as the play-bill server names them. */
	static final Map<String, String[]> OPERATORS = new LinkedHashMap<String, String[]>();
	static {
		OPERATORS.put("OP-BJ-IPTV", new String[] { "STB-A100", "STB-B200" });
		OPERATORS.put("OP-BJ-CATV", new String[] { "STB-B200", "STB-C300" });
		OPERATORS.put("OP-SH-IPTV", new String[] { "STB-A100", "STB-B200", "STB-C300" });
		OPERATORS.put("OP-SH-CATV", new String[] { "STB-C300" });
		OPERATORS.put("OP-GZ-CATV", new String[] { "STB-B200" });
		OPERATORS.put("OP-SZ-IPTV", new String[] { "STB-B200" });
		OPERATORS.put("BR-HW", new String[] { "STB-A100", "STB-B200" });
		OPERATORS.put("BR-ZTE", new String[] { "STB-C300" });
	}

	/** Phone parameters per brand/model: flip, mark frequency, gain %; other phones get the defaults. */
	static final String[][] PHONES = {
		{ "robolectric", "robolectric", "1", "15000", "80" },
		{ "samsung", "GT-I9100", "0", "17000", "100" },
	};

	/** Requests seen (path and parameters), for checks. */
	public static final List<String> requests = new CopyOnWriteArrayList<String>();

	/** NEC frame: 9 ms mark, 4.5 ms space, 32 bits (address, ~address, command, ~command), end mark, gap. */
	public static String pronto(int address, int command) {
		StringBuilder sb = new StringBuilder("0000 006D 0022 0000 0156 00AB");
		int frame = address | ((~address & 0xFF) << 8) | (command << 16) | ((~command & 0xFF) << 24);
		for (int bit = 0; bit < 32; bit++) {
			sb.append(" 0015 ").append(((frame >>> bit) & 1) == 1 ? "0040" : "0015");
		}
		return sb.append(" 0015 05F7").toString();
	}

	public static Model model(String kind, String idOrName) {
		for (Model m : MODELS) {
			if (m.kind.equals(kind) && (m.id.equals(idOrName) || m.name.equals(idOrName))) {
				return m;
			}
		}
		return null;
	}

	static void register() {
		device("fetch_phone_parameters.php", (ex, p) -> {
			String[] phone = { "", "", "1", "15000", "100" };
			for (String[] row : PHONES) {
				if (row[0].equalsIgnoreCase(p.get("Brand")) && row[1].equals(p.get("Model"))) {
					phone = row;
				}
			}
			xml(ex, "<p><HOS>LEFT</HOS><Flip>" + phone[2] + "</Flip><MarkFreq>" + phone[3] + "</MarkFreq><Gain>" + phone[4] + "</Gain></p>");
		});
		// 运营商的机顶盒型号，每个型号带测试码（电源、确定）
		device("fetch_devices.php", (ex, p) -> {
			StringBuilder sb = new StringBuilder("<devices>");
			String[] names = OPERATORS.get(p.get("Name"));
			if (names != null && "cable".equals(p.get("type"))) {
				for (String name : names) {
					Model m = model("stb", name);
					for (String key : m.keys) {
						if (key.startsWith("p") || key.equals("ok")) {
							sb.append("<device ryzDeviceID=\"").append(m.id).append("\" DeviceType=\"").append(m.name)
									.append("\" Opperation=\"").append(key).append("\" CCF=\"").append(m.code(key)).append("\"/>");
						}
					}
				}
			}
			xml(ex, sb.append("</devices>").toString());
		});
		device("fetch_device_info.php", (ex, p) -> info(ex, "stb", p.get("ryzDeviceID"), p, "device"));
		device("fetch_tv_all_info.php", (ex, p) -> info(ex, "tv", p.get("ryzTVID"), p, "tv"));
		device("fetch_tv_info.php", (ex, p) -> info(ex, "tv", p.get("ryzTVID"), p, "tv"));
		device("fetch_receiver_info.php", (ex, p) -> info(ex, "receiver", p.get("ryzReceiverID"), p, "receiver"));
		device("fetch_dvd_info.php", (ex, p) -> info(ex, "dvd", p.get("ryzDVDID"), p, "dvd"));
		device("fetch_tv_extra_info.php", (ex, p) -> {
			Model m = model("tv", p.get("ryzTVID"));
			if (m == null) {
				StandIns.send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			xml(ex, "<tvextra Hascodes=\"1\">" + codes(m, "tv") + "</tvextra>");
		});
		device("fetch_tvs.php", (ex, p) -> list(ex, "tv", "tvs", "ryzTVID", p));
		device("fetch_receivers.php", (ex, p) -> list(ex, "receiver", "receivers", "ryzReceiverID", p));
		device("fetch_dvds.php", (ex, p) -> list(ex, "dvd", "dvds", "ryzDVDID", p));
		device("fetch_tv_power_codes.php", (ex, p) -> power(ex, "tv", "tvs", "ryzTVID", p.get("Name")));
		device("fetch_receiver_power_codes.php", (ex, p) -> power(ex, "receiver", "receivers", "ryzReceiverID", p.get("Name")));
		device("fetch_dvd_power_codes.php", (ex, p) -> power(ex, "dvd", "dvds", "ryzDVDID", p.get("Name")));
		device("remove_room.php", (ex, p) -> xml(ex, "<res>" + (rooms.remove(p.get("UserId") + "/" + p.get("RoomId")) != null ? 1 : 0) + "</res>"));
		registerGuide();
	}

	// ---- the server's guide, social and account part ----

	/** Lineups: zip code, name, type, headend id, location, device, device description, popular, ryz lineup id. */
	static final String[][] LINEUPS = {
		{ "100000", "歌华有线", "cable", "BJ-GH", "北京", "X", "数字机顶盒", "1", "5001" },
		{ "100000", "北京卫星", "satellite", "BJ-SAT", "北京", "", "", "0", "5002" },
		{ "200000", "东方有线", "cable", "SH-DF", "上海", "R", "高清机顶盒", "1", "5003" },
	};

	/** Programmes on air: TMS id, connector id, full name, short name, source id, channel, channel number, users, stars, ratings. */
	static final String[][] SHOWS = {
		{ "EP0001", "C100", "新闻联播", "新闻", "S1", "CCTV-1", "1", "120", "4", "35" },
		{ "EP0002", "C200", "天气预报", "天气", "S1", "CCTV-1", "1", "80", "3", "12" },
		{ "EP0003", "C300", "足球之夜", "足球", "S5", "CCTV-5", "5", "200", "5", "60" },
	};

	/** Users: id, e-mail of the free service (or ""), social network id, friends (ids), watching source. */
	static final String[][] USERS = {
		{ "u1", "u1@mail.example", "fb-u1", "u2 u3", "S1" },
		{ "u2", "", "fb-u2", "u1", "S1" },
		{ "u3", "u3@mail.example", "fb-u3", "u1", "S5" },
	};

	/** What the app sent: rooms (user/room: name, device), push ids, access tokens (by user), events. */
	public static final Map<String, String> rooms = new java.util.concurrent.ConcurrentHashMap<String, String>();
	public static final Map<String, String> pushIds = new java.util.concurrent.ConcurrentHashMap<String, String>();
	public static final Map<String, String> tokens = new java.util.concurrent.ConcurrentHashMap<String, String>();
	public static final List<String> events = new CopyOnWriteArrayList<String>();

	static String[] user(String id) {
		for (String[] u : USERS) {
			if (u[0].equals(id)) {
				return u;
			}
		}
		return null;
	}

	static String[] lineup(String ryzId) {
		for (String[] l : LINEUPS) {
			if (l[8].equals(ryzId)) {
				return l;
			}
		}
		return null;
	}

	static void registerGuide() {
		route(BASE + "tv/fetch_lineups.php", (ex, p) -> {
			StringBuilder sb = new StringBuilder("<lineups>");
			for (String[] l : LINEUPS) {
				if (l[0].equals(p.get("zipcode"))) {
					sb.append("<lineup Name=\"").append(l[1]).append("\" type=\"").append(l[2]).append("\" headendId=\"").append(l[3])
							.append("\" location=\"").append(l[4]).append("\" device=\"").append(l[5]).append("\" DeviceDesc=\"").append(l[6])
							.append("\" isPopular=\"").append(l[7]).append("\"/>");
				}
			}
			xml(ex, sb.append("</lineups>").toString());
		});
		route(BASE + "tv/fetch_ryzlineupid.php", (ex, p) -> {
			for (String[] l : LINEUPS) {
				if (l[3].equals(p.get("headendId")) && l[2].equals(p.get("type")) && l[5].equals(p.get("device"))) {
					xml(ex, "<res>" + l[8] + "</res>");
					return;
				}
			}
			StandIns.send(ex, 404, "text/plain", new byte[0]);
		});
		route(BASE + "tv/fetch_timezone_top10.php", (ex, p) -> {
			StringBuilder sb = new StringBuilder("<top10>");
			if (java.util.TimeZone.getTimeZone(p.get("timezone")).getID().equals(p.get("timezone"))) {
				List<String[]> shows = new ArrayList<String[]>(java.util.Arrays.asList(SHOWS));
				shows.sort((a, b) -> Integer.parseInt(b[7]) - Integer.parseInt(a[7]));
				int num = 1;
				for (String[] s : shows) {
					sb.append("<top10Result num=\"").append(num++).append("\"><program TMSId=\"").append(s[0]).append("\" ConnectorID=\"").append(s[1])
							.append("\" fullName=\"").append(s[2]).append("\" shortName=\"").append(s[3]).append("\" desc=\"\"/><channel SourceID=\"")
							.append(s[4]).append("\" Name=\"").append(s[5]).append("\" HasImage=\"1\" Users=\"").append(s[7]).append("\"/></top10Result>");
				}
			}
			xml(ex, sb.append("</top10>").toString());
		});
		// 每个节目的观看人数、好友中观看的人数、本人是否在看
		route(BASE + "tv/fetch_aggregated_user_counts.php", (ex, p) -> {
			StringBuilder sb = new StringBuilder("<counts>");
			String[] me = user(p.get("userId"));
			if (lineup(p.get("lineupID")) != null) {
				for (String[] s : SHOWS) {
					int friends = 0;
					for (String[] u : USERS) {
						if (me != null && me[3].contains(u[0]) && u[4].equals(s[4])) {
							friends++;
						}
					}
					sb.append("<ShowSummary ConnectorID=\"").append(s[1]).append("\" TotalUsersCount=\"").append(s[7]).append("\" FriendsCount=\"")
							.append(friends).append("\" MyList=\"").append(me != null && me[4].equals(s[4]) ? 1 : 0).append("\"/>");
				}
			}
			xml(ex, sb.append("</counts>").toString());
		});
		route(BASE + "tv/fetch_aggregated_user_facebook_ids.php", (ex, p) -> {
			StringBuilder sb = new StringBuilder("<users>");
			String source = null;
			for (String[] s : SHOWS) {
				if (s[1].equals(p.get("connectorID"))) {
					source = s[4];
				}
			}
			String[] me = user(p.get("userId"));
			for (String[] u : USERS) {
				if (me != null && me[3].contains(u[0]) && u[4].equals(source)) {
					sb.append("<user Id=\"").append(u[2]).append("\"/>");
				}
			}
			xml(ex, sb.append("</users>").toString());
		});
		route(BASE + "tv/fetch_extended_program_info.php", (ex, p) -> {
			StringBuilder sb = new StringBuilder("<info>");
			for (String[] s : SHOWS) {
				if (s[0].equals(p.get("TMSId")) && s[4].equals(p.get("SourceId"))) {
					sb.append("<externalSource displayName=\"").append(s[2]).append("\" url=\"http://www.company.example/programs/").append(s[0]).append("\"/>");
				}
			}
			xml(ex, sb.append("</info>").toString());
		});
		route(BASE + "tv/fetch_program_rating.php", (ex, p) -> {
			StringBuilder sb = new StringBuilder("<ratings>");
			for (String[] s : SHOWS) {
				if (s[0].equals(p.get("TMSId"))) {
					sb.append("<rating stars=\"").append(s[8]).append("\" count=\"").append(s[9]).append("\"/>");
				}
			}
			xml(ex, sb.append("</ratings>").toString());
		});
		route(BASE + "user/fetch_social_online.php", (ex, p) -> {
			StringBuilder sb = new StringBuilder("<friends>");
			String[] me = user(p.get("UserId"));
			for (String[] u : USERS) {
				if (me != null && me[3].contains(u[0])) {
					for (String[] s : SHOWS) {
						if (s[4].equals(u[4])) {
							sb.append("<Friend FriendNetworkUserID=\"").append(u[2]).append("\" TMSId=\"").append(s[0]).append("\" SourceId=\"").append(s[4]).append("\"/>");
							break;
						}
					}
				}
			}
			xml(ex, sb.append("</friends>").toString());
		});
		route(BASE + "user/fetch_users_count.php", (ex, p) -> {
			StringBuilder sb = new StringBuilder("<counts>");
			String[] me = user(p.get("UserId"));
			if (lineup(p.get("ryzLineupId")) != null) {
				List<String> sources = new ArrayList<String>();
				for (String[] s : SHOWS) {
					if (!sources.contains(s[4])) {
						sources.add(s[4]);
						int all = 0, friends = 0;
						for (String[] u : USERS) {
							if (u[4].equals(s[4])) {
								all++;
								if (me != null && me[3].contains(u[0])) {
									friends++;
								}
							}
						}
						sb.append("<users SourceId=\"").append(s[4]).append("\" Count=\"").append(all).append("\" FacebookCount=\"").append(all)
								.append("\" FriendCount=\"").append(friends).append("\"/>");
					}
				}
			}
			xml(ex, sb.append("</counts>").toString());
		});
		route(BASE + "user/fetch_watching_users.php", (ex, p) -> {
			StringBuilder sb = new StringBuilder("<users>");
			for (String[] u : USERS) {
				if (u[4].equals(p.get("SourceId"))) {
					sb.append("<user Id=\"").append(u[2]).append("\"/>");
				}
			}
			xml(ex, sb.append("</users>").toString());
		});
		route(BASE + "user/SendUserAccessTokenForNetwork.php", (ex, p) -> {
			tokens.put(p.get("userId"), p.get("access_token"));
			xml(ex, "<res>1</res>");
		});
		route(BASE + "user/DeauthorizeApp.php", (ex, p) -> xml(ex, "<res>" + (tokens.remove(p.get("userId")) != null ? 1 : 0) + "</res>"));
		route(BASE + "c2dm/register.php", (ex, p) -> {
			pushIds.put(p.get("userId"), p.get("c2dmId"));
			xml(ex, "<res>1</res>");
		});
		route(BASE + "sam/validate.php", (ex, p) -> {
			boolean known = false;
			for (String[] u : USERS) {
				known |= !u[1].isEmpty() && u[1].equalsIgnoreCase(p.get("email"));
			}
			StandIns.send(ex, 200, "text/plain", (known ? "1" : "0").getBytes(StandardCharsets.UTF_8));
		});
		route(BASE + "events/add_events.php", (ex, p) -> {
			String list = p.get("EventType");
			if (list == null || !list.startsWith("<events>")) {
				StandIns.send(ex, 400, "text/plain", new byte[0]);
				return;
			}
			events.add(list);
			xml(ex, "<res>1</res>");
		});
		route(BASE + "version/fetch_versions.php", (ex, p) -> {
			String[] l = lineup(p.get("ryzLineupID"));
			if (l == null) {
				StandIns.send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			StringBuilder sb = new StringBuilder("<version><EPG Version=\"").append(l[8].hashCode() % 7 + 1).append("\"/>");
			String[][] kinds = { { "stb", "device", "ryzDeviceID" }, { "tv", "tv", "ryzTVID" }, { "dvd", "dvd", "ryzDVDID" }, { "receiver", "receiver", "ryzReceiverID" } };
			for (String[] k : kinds) {
				Model m = p.get(k[2]) == null ? null : model(k[0], p.get(k[2]));
				if (m != null) {
					sb.append('<').append(k[1]).append(' ').append(k[2]).append("=\"").append(m.id).append("\" Version=\"").append(m.version).append("\"/>");
				}
			}
			xml(ex, sb.append("</version>").toString());
		});
		// 推广频道：每个线路一个（高清时另给高清频道）
		route(BASE + "promo/promoChannels-new.php", (ex, p) -> {
			StringBuilder sb = new StringBuilder("<promo>");
			if (lineup(p.get("ID")) != null) {
				sb.append("<Channel id=\"S1\" promoId=\"P").append(p.get("ID")).append("-1\"/>");
				if ("2".equals(p.get("HD"))) {
					sb.append("<Channel id=\"S5\" promoId=\"P").append(p.get("ID")).append("-HD\"/>");
				}
			}
			xml(ex, sb.append("</promo>").toString());
		});
		route(BASE + "skins/fetch_skin_new.php", (ex, p) -> {
			String code = p.get("programCode");
			StringBuilder sb = new StringBuilder("<skins programCode=\"").append(StandIns.esc(code)).append("\" enabled=\"");
			String[] show = null;
			for (String[] s : SHOWS) {
				if (s[0].equals(code)) {
					show = s;
				}
			}
			sb.append(show != null ? "1" : "0").append("\">");
			if (show != null) {
				sb.append("<skin skinId=\"K").append(show[0]).append("\" type=\"background\" url=\"").append(StandIns.FILES).append("ircodes/skin-")
						.append(show[0]).append("-").append(p.get("ScreenWidth")).append("x").append(p.get("ScreenHeight"))
						.append(".png\" start=\"2026-01-01 00:00:00\" expiry=\"2027-01-01 00:00:00\" localizedTime=\"0\" sourceId=\"").append(show[4])
						.append("\" ver=\"1\" index=\"0\"><timeFilter start=\"19:00\" duration=\"30\" localizedTime=\"1\" date=\"\" day=\"\"/>")
						.append("<contentFilter sourceId=\"").append(show[4]).append("\" connectorId=\"").append(show[1]).append("\" tmsId=\"").append(show[0])
						.append("\"/></skin>");
			}
			xml(ex, sb.append("</skins>").toString());
		});
		// 通知：好友登录、好友在看某频道、广告；只给 timestamp 之后的
		route(BASE + "notifications/fetch_notifications-new.php", (ex, p) -> {
			long since = Long.parseLong(p.get("timestamp") == null ? "0" : p.get("timestamp"));
			long now = 1000;
			StringBuilder sb = new StringBuilder("<Notifications timestamp=\"").append(now).append("\">");
			String[] me = user(p.get("UserId"));
			if (me != null && since < now) {
				for (String[] u : USERS) {
					if (me[3].contains(u[0])) {
						sb.append("<Message messageType=\"UserLoggedIn\" timestamp=\"").append(now).append("\" userId=\"").append(u[2]).append("\"/>");
						for (String[] s : SHOWS) {
							if (s[4].equals(u[4])) {
								sb.append("<Message messageType=\"UserCheckedInToChannel\" timestamp=\"").append(now).append("\" userId=\"").append(u[2])
										.append("\" channelName=\"").append(s[5]).append("\"/>");
								break;
							}
						}
					}
				}
				{
					String[] s = SHOWS[0];
					sb.append("<Message messageType=\"ad\" timestamp=\"").append(now).append("\"><attributes name=\"ad-").append(s[0])
							.append("\" type=\"banner\" start=\"2026-12-15 19:00:00\" localizedTime=\"1\" duration=\"1800\" displayLength=\"10\" url=\"")
							.append(StandIns.FILES).append("ircodes/ad-").append(s[0]).append(".png\" adRepeatCount=\"2\" adRepeatDeltaTime=\"300\"/>")
							.append("<contentFilter sourceId=\"").append(s[4]).append("\" connectorId=\"").append(s[1]).append("\" tmsId=\"").append(s[0])
							.append("\"/><action type=\"goToUrl\" goToUrl=\"http://www.company.example/programs/").append(s[0])
							.append("\" sourceId=\"").append(s[4]).append("\" startTime=\"2026-12-15 19:00:00\" localizedTime=\"1\" displayInBrowser=\"1\"/></Message>");
				}
			}
			xml(ex, sb.append("</Notifications>").toString());
		});
	}

	static void device(String name, StandIns.Handler handler) {
		route(BASE + "device/" + name, handler);
	}

	static void route(String path, StandIns.Handler handler) {
		StandIns.route(path, (ex, p) -> {
			requests.add(ex.getRequestURI().getPath() + " " + p);
			handler.handle(ex, p);
		});
	}

	static void xml(HttpExchange ex, String doc) throws IOException {
		StandIns.send(ex, 200, "text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + doc).getBytes(StandardCharsets.UTF_8));
	}

	/** The full code set of one model; an unknown id (or a missing user id) is refused. A room sent along is recorded. */
	static void info(HttpExchange ex, String kind, String id, Map<String, String> p, String element) throws IOException {
		Model m = model(kind, id);
		String userId = p.get("UserId");
		if (m == null || userId == null || userId.isEmpty()) {
			StandIns.send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		if (p.get("RoomId") != null) {
			rooms.put(userId + "/" + p.get("RoomId"), p.get("RoomName") + ":" + kind + ":" + m.id);
		}
		xml(ex, codes(m, element));
	}

	static String codes(Model m, String element) {
		StringBuilder sb = new StringBuilder("<").append(element).append(" Version=\"").append(m.version).append('"');
		sb.append(element.equals("device") ? " Provider=\"" + m.brand + "\" DeviceType=\"" + m.name + "\""
				: " Name=\"" + m.name + "\" Type=\"" + m.type + "\"");
		sb.append('>');
		for (String key : m.keys) {
			sb.append("<code Opperation=\"").append(StandIns.esc(key)).append("\" CCF=\"").append(m.code(key)).append("\"/>");
		}
		return sb.append("</").append(element).append('>').toString();
	}

	/** Brands only (BrandsOnly=1), or every model with its id, name and type. */
	static void list(HttpExchange ex, String kind, String wrapper, String idAttr, Map<String, String> p) throws IOException {
		StringBuilder sb = new StringBuilder("<").append(wrapper).append('>');
		List<String> brands = new ArrayList<String>();
		for (Model m : MODELS) {
			if (!m.kind.equals(kind)) {
				continue;
			}
			if ("1".equals(p.get("BrandsOnly"))) {
				if (!brands.contains(m.brand)) {
					brands.add(m.brand);
					sb.append('<').append(kind).append(" Name=\"").append(m.brand).append("\"/>");
				}
			} else {
				sb.append('<').append(kind).append(' ').append(idAttr).append("=\"").append(m.id).append("\" Name=\"").append(m.brand)
						.append("\" Type=\"").append(m.type).append("\"/>");
			}
		}
		xml(ex, sb.append("</").append(wrapper).append('>').toString());
	}

	/** The test codes (power and volume up) of every model of one brand. */
	static void power(HttpExchange ex, String kind, String wrapper, String idAttr, String brand) throws IOException {
		StringBuilder sb = new StringBuilder("<").append(wrapper).append('>');
		for (Model m : MODELS) {
			if (m.kind.equals(kind) && m.brand.equalsIgnoreCase(brand)) {
				for (String key : m.keys) {
					if (key.startsWith("p") && !key.equals("pl") && !key.equals("pa") || key.equals("v+")) {
						sb.append('<').append(kind).append(' ').append(idAttr).append("=\"").append(m.id).append("\" Name=\"").append(m.name)
								.append("\" Opperation=\"").append(StandIns.esc(key)).append("\" CCF=\"").append(m.code(key)).append("\"/>");
					}
				}
			}
		}
		xml(ex, sb.append("</").append(wrapper).append('>').toString());
	}
}
