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

import javax.net.ssl.SSLContext;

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
		// Host TLS: once Robolectric puts Conscrypt first among the JVM's security providers, the JDK's
		// TLS classes (used by the HTTPS server here) can no longer initialise; initialise them now.
		try {
			SSLContext.getDefault().createSSLEngine();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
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
		device("fetch_device_info.php", (ex, p) -> info(ex, "stb", p.get("ryzDeviceID"), p.get("UserId"), "device"));
		device("fetch_tv_all_info.php", (ex, p) -> info(ex, "tv", p.get("ryzTVID"), p.get("UserId"), "tv"));
		device("fetch_tv_info.php", (ex, p) -> info(ex, "tv", p.get("ryzTVID"), p.get("UserId"), "tv"));
		device("fetch_receiver_info.php", (ex, p) -> info(ex, "receiver", p.get("ryzReceiverID"), p.get("UserId"), "receiver"));
		device("fetch_dvd_info.php", (ex, p) -> info(ex, "dvd", p.get("ryzDVDID"), p.get("UserId"), "dvd"));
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
		device("remove_room.php", (ex, p) -> xml(ex, "<res>" + (p.get("RoomId") != null && p.get("UserId") != null ? 1 : 0) + "</res>"));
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

	/** The full code set of one model; an unknown id (or a missing user id) is refused. */
	static void info(HttpExchange ex, String kind, String id, String userId, String element) throws IOException {
		Model m = model(kind, id);
		if (m == null || userId == null || userId.isEmpty()) {
			StandIns.send(ex, 404, "text/plain", new byte[0]);
			return;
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
