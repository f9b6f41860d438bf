/*
 * Stand-in for the app's back end, play-bill and room part: the located city (getarea.do), the
 * city list (cities.do), operators / channel packages / set-top boxes per city and type
 * (getareachannelid.do), remote brands (get_brand_control.do), the channels and categories of a
 * channel package (tvbychannel.do, getmenulist.do), play-bill channel downloads
 * (getnewtvbychannel.do, "nonewfile" when the caller already has the current version), the
 * remotes of a play bill (getchannelpackagestb.do) and a device user's default room
 * (getchannelid.do). Channel logos are served as small PNGs under
 * files.example/standins/playbills/logo/<tvid>.png.
 *
 * Remote names (<infrared>) are the set-top-box models the IR code server knows: STB-A100,
 * STB-B200, STB-C300; operator / brand codes: OP-BJ-IPTV, OP-BJ-CATV, OP-SH-IPTV, OP-SH-CATV,
 * OP-GZ-CATV, OP-SZ-IPTV, BR-HW, BR-ZTE.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class PlayBills {

	/** One channel: chid, tvid, name, number, programme type, group (cctv/provinceTv/localTv). */
	static final class Channel {
		final String chid, tvid, name, type, group;
		final int num;

		Channel(String chid, String tvid, String name, int num, String type, String group) {
			this.chid = chid;
			this.tvid = tvid;
			this.name = name;
			this.num = num;
			this.type = type;
			this.group = group;
		}
	}

	static final Map<String, Channel> CHANNELS = new LinkedHashMap<String, Channel>();
	static {
		add(new Channel("101", "cctv1", "CCTV-1 综合", 1, "1", "cctv"));
		add(new Channel("102", "cctv2", "CCTV-2 财经", 2, "1", "cctv"));
		add(new Channel("105", "cctv5", "CCTV-5 体育", 5, "1", "cctv"));
		add(new Channel("113", "cctv13", "CCTV-13 新闻", 13, "1", "cctv"));
		add(new Channel("201", "btv1", "北京卫视", 21, "2", "provinceTv"));
		add(new Channel("202", "dragontv", "东方卫视", 22, "2", "provinceTv"));
		add(new Channel("203", "hunantv", "湖南卫视", 23, "2", "provinceTv"));
		add(new Channel("301", "btvnews", "北京新闻", 31, "3", "localTv"));
		add(new Channel("302", "shnews", "上海新闻综合", 32, "3", "localTv"));
		add(new Channel("303", "gznews", "广州综合", 33, "3", "localTv"));
	}

	private static void add(Channel c) {
		CHANNELS.put(c.chid, c);
	}

	/** Group element → group name as the channel editor's tabs spell it. */
	static final Map<String, String> GROUPS = new LinkedHashMap<String, String>();
	static {
		GROUPS.put("cctv", "中央电视台");
		GROUPS.put("provinceTv", "各省卫视");
		GROUPS.put("localTv", "地方电视台");
		GROUPS.put("digitalTv", "数字电视台");
	}

	/** Categories of every package: typeid → name, and the chids they hold (105 is in two). */
	static final String[][] CATEGORIES = {
		{ "1", "央视频道", "101,102,105,113" },
		{ "2", "卫视频道", "201,202,203" },
		{ "3", "本地频道", "301,302,303" },
		{ "4", "体育频道", "105" },
	};

	/** Channel packages (play bill ids and room package ids): id → timestamp and chids. */
	static final Map<String, String[]> PACKAGES = new LinkedHashMap<String, String[]>();
	static {
		// play bills (res/raw/playbill.txt)
		PACKAGES.put("11", new String[] { "20261201080000", "101,102,105,113,201,202,203,301" });
		PACKAGES.put("2", new String[] { "20261201080000", "101,105,201,301" });
		PACKAGES.put("21", new String[] { "20261201080000", "101,113,202,302" });
		PACKAGES.put("4", new String[] { "20261201080000", "101,202,302" });
		PACKAGES.put("31", new String[] { "20261201080000", "101,203,303" });
		PACKAGES.put("6", new String[] { "20261201080000", "101,203" });
		// room packages (getareachannelid.do)
		PACKAGES.put("p-bj-iptv", new String[] { "20261202090000", "101,105,201,301" });
		PACKAGES.put("p-bj-catv", new String[] { "20261202090000", "101,102,105,113,201,202,203,301" });
		PACKAGES.put("p-bj-hd", new String[] { "20261202090000", "101,105,201" });
		PACKAGES.put("p-sh-iptv", new String[] { "20261202090000", "101,202,302" });
		PACKAGES.put("p-sh-catv", new String[] { "20261202090000", "101,113,202,302" });
		PACKAGES.put("p-gz-catv", new String[] { "20261202090000", "101,203,303" });
	}

	/** Cities by province: province id, name, then city id|name pairs (codes as res/raw/city.txt). */
	static final String[][] PROVINCES = {
		{ "11", "北京", "1101|北京" },
		{ "31", "上海", "3101|上海" },
		{ "44", "广东", "4401|广州", "4403|深圳" },
		{ "33", "浙江", "3301|杭州" },
	};

	/**
	 * Operators per city and set-top-box type (1 IPTV, 2 DVB): city, type, operator id, name, code,
	 * then packages "packageid|name|stbid:stbname:infrared;...".
	 */
	static final String[][] OPERATORS = {
		{ "北京", "1", "op1", "北京联通", "OP-BJ-IPTV", "p-bj-iptv|北京联通IPTV|s1:华为EC1308:STB-A100;s2:中兴B600:STB-B200" },
		{ "北京", "2", "op2", "歌华有线", "OP-BJ-CATV", "p-bj-catv|歌华有线标清|s3:歌华标清盒:STB-B200", "p-bj-hd|歌华有线高清|s4:歌华高清盒:STB-C300" },
		{ "上海", "1", "op3", "上海电信", "OP-SH-IPTV", "p-sh-iptv|上海电信IPTV|s5:华为EC2108:STB-A100" },
		{ "上海", "2", "op4", "东方有线", "OP-SH-CATV", "p-sh-catv|东方有线数字|s6:东方有线盒:STB-C300" },
		{ "广州", "2", "op5", "广州有线", "OP-GZ-CATV", "p-gz-catv|广州有线数字|s7:广州有线盒:STB-B200" },
	};

	/** Remote brands for DVB boxes: brand id, name, code, then controls "id:remotename:infrared". */
	static final String[][] BRANDS = {
		{ "b1", "华为", "BR-HW", "c1:华为遥控器A:STB-A100", "c2:华为遥控器B:STB-B200" },
		{ "b2", "中兴", "BR-ZTE", "c3:中兴遥控器:STB-C300" },
	};

	/** Remotes of a play bill: bill id, then "operatorid|operatorname|code|stbid|stbname|infrared". */
	static final String[][] BILL_REMOTES = {
		{ "2", "op1|北京联通|OP-BJ-IPTV|s1|华为EC1308|STB-A100", "op1|北京联通|OP-BJ-IPTV|s2|中兴B600|STB-B200" },
		{ "4", "op3|上海电信|OP-SH-IPTV|s5|华为EC2108|STB-A100", "op3|上海电信|OP-SH-IPTV|s8|中兴B700|STB-B200",
				"op3|上海电信|OP-SH-IPTV|s9|烽火HG680|STB-C300" },
		{ "6", "op6|深圳电信|OP-SZ-IPTV|s10|华为EC6108|STB-B200" },
	};

	static final String LOGO = StandIns.FILES + "playbills/logo/";

	static void register() {
		String ws = StandIns.WEBSERVICE;
		StandIns.route(ws + "getarea.do", PlayBills::area);
		StandIns.route(ws + "cities.do", PlayBills::cities);
		StandIns.route(ws + "getareachannelid.do", PlayBills::areaChannels);
		StandIns.route(ws + "get_brand_control.do", PlayBills::brands);
		StandIns.route(ws + "tvbychannel.do", PlayBills::tvByChannel);
		StandIns.route(ws + "getmenulist.do", PlayBills::menuList);
		StandIns.route(ws + "getnewtvbychannel.do", PlayBills::billChannels);
		StandIns.route(ws + "getchannelpackagestb.do", PlayBills::billRemotes);
		StandIns.route(ws + "getchannelid.do", PlayBills::defaultRoom);
		StandIns.route("/standins/playbills/logo/*", PlayBills::logo);
	}

	/** Locates the caller by address; this machine's callers all come from the loopback, 北京. */
	static void area(HttpExchange ex, Map<String, String> p) throws IOException {
		if (!ex.getRemoteAddress().getAddress().isLoopbackAddress()) {
			StandIns.xml(ex, "");
			return;
		}
		StandIns.xml(ex, "<area><shiid>1101</shiid><cityname>北京</cityname><shengid>11</shengid><proname>北京</proname></area>");
	}

	static void cities(HttpExchange ex, Map<String, String> p) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] prov : PROVINCES) {
			sb.append("<province id=\"").append(prov[0]).append("\" name=\"").append(prov[1]).append("\">");
			for (int i = 2; i < prov.length; i++) {
				String[] c = prov[i].split("\\|");
				sb.append("<city id=\"").append(c[0]).append("\" name=\"").append(c[1]).append("\"/>");
			}
			sb.append("</province>");
		}
		StandIns.xml(ex, sb.toString());
	}

	static void areaChannels(HttpExchange ex, Map<String, String> p) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] op : OPERATORS) {
			if (!op[0].equals(p.get("area_name")) || !op[1].equals(p.get("stbstyle"))) {
				continue;
			}
			sb.append("<operator id=\"").append(op[2]).append("\" name=\"").append(op[3]).append("\" code=\"").append(op[4]).append("\">");
			for (int i = 5; i < op.length; i++) {
				String[] pkg = op[i].split("\\|");
				sb.append("<channelpackageid id=\"").append(pkg[0]).append("\" name=\"").append(pkg[1]).append("\">");
				for (String stb : pkg[2].split(";")) {
					String[] s = stb.split(":");
					sb.append("<stb><stbid>").append(s[0]).append("</stbid><stbname>").append(s[1])
							.append("</stbname><infrared>").append(s[2]).append("</infrared></stb>");
				}
				sb.append("</channelpackageid>");
			}
			sb.append("</operator>");
		}
		StandIns.xml(ex, sb.toString());
	}

	static void brands(HttpExchange ex, Map<String, String> p) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] b : BRANDS) {
			sb.append("<brand id=\"").append(b[0]).append("\" name=\"").append(b[1]).append("\" code=\"").append(b[2]).append("\">");
			for (int i = 3; i < b.length; i++) {
				String[] c = b[i].split(":");
				sb.append("<control><id>").append(c[0]).append("</id><remotename>").append(c[1])
						.append("</remotename><infrared>").append(c[2]).append("</infrared></control>");
			}
			sb.append("</brand>");
		}
		StandIns.xml(ex, sb.toString());
	}

	/** The channels of a package, or null for an unknown package. */
	static List<Channel> channels(String packageid) {
		String[] pkg = packageid == null ? null : PACKAGES.get(packageid);
		if (pkg == null) {
			return null;
		}
		List<Channel> list = new ArrayList<Channel>();
		for (String chid : pkg[1].split(",")) {
			list.add(CHANNELS.get(chid));
		}
		return list;
	}

	static String ch(Channel c, String idAttr) {
		return "<ch " + idAttr + "=\"" + c.chid + "\"><tvid>" + c.tvid + "</tvid><name>" + StandIns.esc(c.name)
				+ "</name><logo>" + LOGO + c.tvid + ".png</logo><num>" + c.num + "</num><type>" + c.type
				+ "</type><lookback>0</lookback></ch>";
	}

	static void tvByChannel(HttpExchange ex, Map<String, String> p) throws IOException {
		List<Channel> list = channels(p.get("channel_package_id"));
		if (list == null) {
			StandIns.xml(ex, "");
			return;
		}
		StringBuilder sb = new StringBuilder("<timestamp>" + PACKAGES.get(p.get("channel_package_id"))[0] + "</timestamp>");
		for (Map.Entry<String, String> g : GROUPS.entrySet()) {
			StringBuilder chs = new StringBuilder();
			for (Channel c : list) {
				if (c.group.equals(g.getKey())) {
					chs.append(ch(c, "chid"));
				}
			}
			if (chs.length() > 0) {
				sb.append("<").append(g.getKey()).append(" name=\"").append(g.getValue()).append("\">")
						.append(chs).append("</").append(g.getKey()).append(">");
			}
		}
		StandIns.xml(ex, sb.toString());
	}

	/** Categories of a package, each with the package's channels that belong to it. */
	static void menuList(HttpExchange ex, Map<String, String> p) throws IOException {
		List<Channel> list = channels(p.get("channel_package_id"));
		if (list == null) {
			StandIns.xml(ex, "");
			return;
		}
		StringBuilder sb = new StringBuilder("<timestamp>" + PACKAGES.get(p.get("channel_package_id"))[0] + "</timestamp>");
		for (String[] cat : CATEGORIES) {
			StringBuilder chs = new StringBuilder();
			for (Channel c : list) {
				if (("," + cat[2] + ",").contains("," + c.chid + ",")) {
					chs.append("<channel>").append(c.chid).append("</channel>");
				}
			}
			if (chs.length() > 0) {
				sb.append("<ftype typeid=\"").append(cat[0]).append("\" typename=\"").append(cat[1]).append("\">")
						.append(chs).append("</ftype>");
			}
		}
		StandIns.xml(ex, sb.toString());
	}

	/** A play bill's channels by category; "nonewfile" when now_time is already the bill's version. */
	static void billChannels(HttpExchange ex, Map<String, String> p) throws IOException {
		String id = p.get("channel_package_id");
		List<Channel> list = channels(id);
		if (list == null) {
			StandIns.xml(ex, "");
			return;
		}
		String timestamp = PACKAGES.get(id)[0];
		if (timestamp.equals(p.get("now_time"))) {
			StandIns.xml(ex, "<nofile>nonewfile</nofile>");
			return;
		}
		StringBuilder sb = new StringBuilder("<timestamp>" + timestamp + "</timestamp>");
		for (String[] cat : CATEGORIES) {
			StringBuilder chs = new StringBuilder();
			for (Channel c : list) {
				if (("," + cat[2] + ",").contains("," + c.chid + ",")) {
					chs.append(ch(c, "id"));
				}
			}
			if (chs.length() > 0) {
				sb.append("<ftype typeid=\"").append(cat[0]).append("\" typename=\"").append(cat[1]).append("\">")
						.append(chs).append("</ftype>");
			}
		}
		StandIns.xml(ex, sb.toString());
	}

	static void billRemotes(HttpExchange ex, Map<String, String> p) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] bill : BILL_REMOTES) {
			if (!bill[0].equals(p.get("channel_package_id"))) {
				continue;
			}
			for (int i = 1; i < bill.length; i++) {
				String[] r = bill[i].split("\\|");
				sb.append("<operator id=\"").append(r[0]).append("\" name=\"").append(r[1]).append("\" code=\"").append(r[2])
						.append("\"><stbid>").append(r[3]).append("</stbid><stbname>").append(r[4])
						.append("</stbname><infrared>").append(r[5]).append("</infrared></operator>");
			}
		}
		StandIns.xml(ex, sb.toString());
	}

	/**
	 * A device user's default room: the first operator of the caller's located city (北京), its first
	 * package with that package's version, and the package's first set-top box; nothing for an unknown user.
	 */
	static void defaultRoom(HttpExchange ex, Map<String, String> p) throws IOException {
		if (!Start.users.contains(p.get("userid"))) {
			StandIns.xml(ex, "");
			return;
		}
		String[] op = OPERATORS[0];
		String[] pkg = op[5].split("\\|");
		String[] city = PROVINCES[0][2].split("\\|");
		StandIns.xml(ex, "<channelid><timestamp>" + PACKAGES.get(pkg[0])[0] + "</timestamp><value>" + pkg[0]
				+ "</value><change>1</change><proname>" + PROVINCES[0][1] + "</proname><cityname>" + city[1] + "</cityname><cityid>"
				+ city[0] + "</cityid><stbstype>" + op[1] + "</stbstype><infrared>" + pkg[2].split(";")[0].split(":")[2]
				+ "</infrared><operatorcode>" + op[4] + "</operatorcode><operatorname>" + op[3] + "</operatorname><name>" + pkg[1]
				+ "</name></channelid>");
	}

	/** A channel logo: a solid square whose colour follows the channel's group. */
	static void logo(HttpExchange ex, Map<String, String> p) throws IOException {
		String path = ex.getRequestURI().getPath();
		String tvid = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
		Channel found = null;
		for (Channel c : CHANNELS.values()) {
			if (c.tvid.equals(tvid)) {
				found = c;
			}
		}
		if (found == null) {
			StandIns.send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		Color color = "cctv".equals(found.group) ? new Color(0xC0392B) : "provinceTv".equals(found.group) ? new Color(0x2F7FD8) : new Color(0x27AE60);
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		StandIns.send(ex, 200, "image/png", out.toByteArray());
	}
}
