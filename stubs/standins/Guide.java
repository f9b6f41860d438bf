/*
 * Stand-in for the app's back end, programme-guide part: the EPG zip per play bill and half day
 * (tvpreviewbytime.do), programme info (getnewprograminfo.do), hot search words
 * (get_channel_hot_dict.do), the airings of a programme (showcollectlist.do), per-user likes and
 * collections with live counts (getallcollectionhobby.do, adduserhobby.do,
 * addusercollectionprogram.do, getprogramcollections.do) and programme comments
 * (bbs/getcommentprogram.do, bbs/adduserprogramcomment.do). Everything is built from the
 * programme data below; likes, collections and comments are kept in memory.
 */
package standins;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Guide {

	/** Stations: tvid | chid | channel name | play bills that carry it (as PlayBills serves the channel lists). */
	static final String[] STATIONS = {
		"cctv1|101|CCTV-1 综合|11,2,21,4,31,6",
		"cctv2|102|CCTV-2 财经|11",
		"cctv5|105|CCTV-5 体育|11,2",
		"cctv13|113|CCTV-13 新闻|11,21",
		"btv1|201|北京卫视|11,2",
		"dragontv|202|东方卫视|11,21,4",
		"hunantv|203|湖南卫视|11,31,6",
		"btvnews|301|北京新闻|11,2",
		"shnews|302|上海新闻综合|21,4",
		"gznews|303|广州综合|31",
	};

	/** Programmes: programid | name | type ("-" none, 1..7) | director | host | info. */
	static final String[] PROGRAMS = {
		"p100|朝闻天下|4|张导|李主持|早间新闻节目。",
		"p101|新闻联播|4|王导|罗主持|每日新闻。",
		"p102|焦点访谈|4|王导||深度报道。",
		"p103|电视剧：长河|2|赵导||年代大戏。",
		"p104|电影：远山|1|钱导||一部故事片。",
		"p200|体育新闻|6|孙导|周主持|当日体育要闻。",
		"p201|足球之夜|6|孙导||足球专题。",
		"p202|篮球赛事|6|||篮球直播。",
		"p300|快乐大本营|3|吴导|何主持|综艺节目。",
		"p301|天天向上|3|吴导|汪主持|综艺节目。",
		"p302|纪录片：山河|5|郑导||自然纪录片。",
		"p303|科技之光|7|冯导||科普节目。",
		"p400|北京新闻|4|||本地新闻。",
		"p401|养生堂|-|||健康节目。",
		"p402|都市新闻|4|||城市新闻。",
		"p403|财经报道|4||陈主持|财经新闻。",
	};

	/** Daily schedule: tvid | start HHmm | programid | episode ("0" none). Each runs until the next. */
	static final String[] SCHEDULE = {
		"cctv1|0000|p104|0", "cctv1|0600|p100|0", "cctv1|0900|p103|12", "cctv1|1200|p102|0",
		"cctv1|1300|p103|13", "cctv1|1900|p101|0", "cctv1|1930|p102|0", "cctv1|2000|p103|14",
		"cctv5|0000|p201|0", "cctv5|0700|p200|0", "cctv5|1000|p202|0", "cctv5|1230|p200|0",
		"cctv5|1400|p202|0", "cctv5|1800|p200|0", "cctv5|2100|p201|0",
		"hunantv|0000|p302|0", "hunantv|0800|p303|0", "hunantv|1100|p301|0", "hunantv|1500|p302|0",
		"hunantv|1930|p300|0", "hunantv|2200|p301|0",
		"btv1|0000|p401|0", "btv1|0630|p400|0", "btv1|1000|p401|0", "btv1|1830|p400|0", "btv1|2000|p103|5",
		"cctv2|0000|p303|0", "cctv2|0900|p403|0", "cctv2|1300|p303|0", "cctv2|2000|p403|0",
		"cctv13|0000|p101|0", "cctv13|0600|p100|0", "cctv13|1200|p102|0", "cctv13|1900|p101|0", "cctv13|1930|p402|0",
		"dragontv|0000|p302|0", "dragontv|1000|p103|3", "dragontv|1400|p301|0", "dragontv|1930|p103|4",
		"btvnews|0000|p400|0", "btvnews|1200|p401|0", "btvnews|1800|p400|0",
		"shnews|0000|p402|0", "shnews|1200|p401|0", "shnews|1800|p402|0",
		"gznews|0000|p402|0", "gznews|1230|p104|0", "gznews|1800|p402|0",
	};

	/** Hot search words: id | word | type | typeid. */
	static final String[] HOT_WORDS = {"d1|体育新闻|1|6", "d5|新闻联播|1|4", "d2|快乐大本营|1|3", "d3|足球之夜|1|6", "d4|长河|2|2"};

	static final Map<String, Set<String>> likes = new LinkedHashMap<String, Set<String>>();
	/** programid -> (userid -> createtime) */
	static final Map<String, Map<String, String>> collections = new LinkedHashMap<String, Map<String, String>>();
	static final Map<String, List<String[]>> comments = new LinkedHashMap<String, List<String[]>>();
	static long clock = 0;

	static void register() {
		String ws = StandIns.WEBSERVICE;
		StandIns.route(ws + "tvpreviewbytime.do", (ex, p) -> StandIns.send(ex, 200, "application/zip", zip(epg(p.get("channel_package_id"), p.get("begin_time")))));
		StandIns.route(ws + "getnewprograminfo.do", (ex, p) -> {
			String[] pr = program(p.get("programid"));
			StandIns.xml(ex, pr == null ? "" : "<programname>" + StandIns.esc(pr[1]) + "</programname><director>" + StandIns.esc(pr[3])
					+ "</director><programhost>" + StandIns.esc(pr[4]) + "</programhost><pic>" + StandIns.FILES + "guide/" + pr[0]
					+ ".png</pic><info>" + StandIns.esc(pr[5]) + "</info>");
		});
		StandIns.route(ws + "get_channel_hot_dict.do", (ex, p) -> {
			StringBuilder sb = new StringBuilder();
			for (String line : HOT_WORDS) {
				String[] w = line.split("\\|", -1);
				sb.append("<record id=\"").append(w[0]).append("\"><name>").append(StandIns.esc(w[1])).append("</name><type>").append(w[2])
						.append("</type><typeid>").append(w[3]).append("</typeid></record>");
			}
			StandIns.xml(ex, sb.toString());
		});
		StandIns.route(ws + "showcollectlist.do", (ex, p) -> StandIns.xml(ex, airings(p.get("programid"), p.get("channel_package_id"))));
		StandIns.route(ws + "getallcollectionhobby.do", (ex, p) -> {
			String programid = p.get("programid"), userid = p.get("userid");
			synchronized (Guide.class) {
				Set<String> l = likes.getOrDefault(programid, new LinkedHashSet<String>());
				Map<String, String> c = collections.getOrDefault(programid, new LinkedHashMap<String, String>());
				List<String[]> cm = comments.getOrDefault(programid, new ArrayList<String[]>());
				StandIns.xml(ex, "<result>ok</result><hobbystatus>" + (userid != null && l.contains(userid) ? 1 : 0)
						+ "</hobbystatus><commentstatus>0</commentstatus><collectionstatus>" + (userid != null && c.containsKey(userid) ? 1 : 0)
						+ "</collectionstatus><hobbycoount>" + l.size() + "</hobbycoount><commentcount>" + cm.size()
						+ "</commentcount><collectioncount>" + c.size() + "</collectioncount>");
			}
		});
		StandIns.route(ws + "adduserhobby.do", (ex, p) -> {
			String code;
			synchronized (Guide.class) {
				Set<String> l = likes.computeIfAbsent(p.get("programid"), k -> new LinkedHashSet<String>());
				code = toggle("1".equals(p.get("actioncode")), l.contains(p.get("userid")), p.get("actioncode"));
				if ("2".equals(code)) l.add(p.get("userid"));
				if ("4".equals(code)) l.remove(p.get("userid"));
			}
			StandIns.xml(ex, "<code>" + code + "</code>");
		});
		StandIns.route(ws + "addusercollectionprogram.do", (ex, p) -> {
			String code;
			synchronized (Guide.class) {
				Map<String, String> c = collections.computeIfAbsent(p.get("programid"), k -> new LinkedHashMap<String, String>());
				code = toggle("1".equals(p.get("actioncode")), c.containsKey(p.get("userid")), p.get("actioncode"));
				if ("2".equals(code)) c.put(p.get("userid"), String.valueOf(1000000 + (++clock)));
				if ("4".equals(code)) c.remove(p.get("userid"));
			}
			StandIns.xml(ex, "<code>" + code + "</code>");
		});
		StandIns.route("/standins/guide/*", (ex, p) -> StandIns.send(ex, 200, "image/png", picture(ex.getRequestURI().getPath())));
		StandIns.route(ws + "getprogramcollections.do", (ex, p) -> StandIns.xml(ex, collectionsOf(p.get("userid"), p.get("createtime"))));
		StandIns.route(ws + "bbs/getcommentprogram.do", (ex, p) -> {
			StringBuilder sb = new StringBuilder();
			synchronized (Guide.class) {
				for (String[] c : comments.getOrDefault(p.get("programid"), new ArrayList<String[]>())) {
					sb.append("<comment><bbscommentid>").append(c[0]).append("</bbscommentid><programid>").append(c[1]).append("</programid><tvid>")
							.append(StandIns.esc(c[2])).append("</tvid><userid>").append(StandIns.esc(c[3])).append("</userid><username>")
							.append(StandIns.esc(c[4])).append("</username><userpic></userpic><content>").append(StandIns.esc(c[5]))
							.append("</content><createtime>").append(c[6]).append("</createtime><type>1</type><browindex>0</browindex><timelength>0</timelength></comment>");
				}
			}
			StandIns.xml(ex, sb.toString());
		});
		StandIns.route(ws + "bbs/adduserprogramcomment.do", (ex, p) -> {
			String content = p.get("content"), programid = p.get("programid");
			if (content == null || content.isEmpty() || programid == null) {
				StandIns.xml(ex, "<errorCode>1</errorCode>");
				return;
			}
			String id;
			synchronized (Guide.class) {
				List<String[]> list = comments.computeIfAbsent(programid, k -> new ArrayList<String[]>());
				id = "c" + (++clock);
				list.add(0, new String[] {id, programid, p.get("tvid"), p.get("userid"), p.get("username"), content,
						new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())});
			}
			StandIns.xml(ex, "<errorCode>0</errorCode><programcommentid>" + id + "</programcommentid>");
		});
	}

	/** A programme picture: one solid colour taken from its name. */
	static byte[] picture(String path) throws IOException {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(120, 90, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new java.awt.Color(0x406080 + (path.hashCode() & 0x3f3f3f)));
		g.fillRect(0, 0, 120, 90);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** E7 codes: 0 no-op, 1 already added, 2 added, 3 nothing to delete, 4 deleted. */
	static String toggle(boolean add, boolean has, String actioncode) {
		if (!"1".equals(actioncode) && !"2".equals(actioncode)) return "0";
		if (add) return has ? "1" : "2";
		return has ? "4" : "3";
	}

	static String[] program(String programid) {
		for (String line : PROGRAMS) {
			String[] pr = line.split("\\|", -1);
			if (pr[0].equals(programid)) return pr;
		}
		return null;
	}

	static List<String[]> stations(String bill) {
		List<String[]> out = new ArrayList<String[]>();
		for (String line : STATIONS) {
			String[] st = line.split("\\|", -1);
			if ("*".equals(st[3]) || ("," + st[3] + ",").contains("," + bill + ",")) out.add(st);
		}
		return out;
	}

	/** One airing: {start yyyyMMddHHmm, end, programid, episode, recordid} of a station on a day. */
	static List<String[]> day(String tvid, String day) throws IOException {
		List<String[]> slots = new ArrayList<String[]>();
		for (String line : SCHEDULE) {
			String[] s = line.split("\\|", -1);
			if (s[0].equals(tvid)) slots.add(s);
		}
		List<String[]> out = new ArrayList<String[]>();
		for (int i = 0; i < slots.size(); i++) {
			String start = day + slots.get(i)[1];
			String end = i + 1 < slots.size() ? day + slots.get(i + 1)[1] : shift(day, 1) + slots.get(0)[1];
			out.add(new String[] {start, end, slots.get(i)[2], slots.get(i)[3], tvid + start});
		}
		return out;
	}

	static String shift(String day, int days) throws IOException {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
			Calendar c = Calendar.getInstance();
			c.setTime(f.parse(day));
			c.add(Calendar.DAY_OF_MONTH, days);
			return f.format(c.getTime());
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** The EPG of a bill for the half day that begin_time (yyyyMMdd0000 or yyyyMMdd1300) opens. */
	static String epg(String bill, String beginTime) throws IOException {
		String day = beginTime.substring(0, 8);
		boolean am = Integer.parseInt(beginTime.substring(8, 12)) < 1200;
		// 上午: 00:00 到 12:00 之前开始的节目; 下午 (1200 或 1300): 12:00 及以后开始的节目
		long from = Long.parseLong(day + (am ? "0000" : "1200")), to = Long.parseLong(am ? day + "1200" : shift(day, 1) + "0000");
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
		for (String[] st : stations(bill)) {
			sb.append("<stations id=\"").append(st[0]).append("\">");
			for (String[] a : day(st[0], day)) {
				if (Long.parseLong(a[0]) < from || Long.parseLong(a[0]) >= to) continue;
				String[] pr = program(a[2]);
				sb.append("<record id=\"").append(a[4]).append("\" programid=\"").append(a[2]).append("\"><st>").append(a[0]).append("</st><et>")
						.append(a[1]).append("</et><name>").append(StandIns.esc(pr[1])).append("</name><day>").append(day).append("</day><type>")
						.append(pr[2]).append("</type><hot></hot><pr></pr><currentNum>").append(a[3])
						.append("</currentNum><playTime></playTime><timeLength></timeLength></record>");
			}
			sb.append("</stations>");
		}
		return sb.append("</root>").toString();
	}

	static byte[] zip(String xml) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("epg.xml"));
			zip.write(xml.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	/** Today's and tomorrow's airings of a programme on the bill's stations. */
	static String airings(String programid, String bill) throws IOException {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String[] pr = program(programid);
		StringBuilder sb = new StringBuilder();
		for (String day : new String[] {today, shift(today, 1)}) {
			for (String[] st : stations(bill)) {
				for (String[] a : day(st[0], day)) {
					if (!a[2].equals(programid)) continue;
					int attent;
					synchronized (Guide.class) {
						attent = collections.getOrDefault(programid, new LinkedHashMap<String, String>()).size();
					}
					sb.append("<record chid=\"").append(st[1]).append("\" programid=\"").append(programid).append("\" res=\"高清\"><startnameformat>")
							.append(a[0].substring(8, 10)).append(":").append(a[0].substring(10)).append("</startnameformat><channelname>")
							.append(StandIns.esc(st[2])).append("</channelname><st>").append(a[0]).append("</st><et>").append(a[1]).append("</et><name>")
							.append(StandIns.esc(pr[1])).append("</name><day>").append(day).append("</day><attentnum>").append(attent)
							.append("</attentnum><type>").append(pr[2]).append("</type></record>");
				}
			}
		}
		return sb.toString();
	}

	/** A user's collected programmes, newest first; createtime "0" = first page, else older than it. */
	static String collectionsOf(String userid, String createtime) {
		List<String[]> rows = new ArrayList<String[]>();
		synchronized (Guide.class) {
			for (Map.Entry<String, Map<String, String>> e : collections.entrySet()) {
				String t = e.getValue().get(userid);
				if (t != null && ("0".equals(createtime) || createtime == null || t.compareTo(createtime) < 0)) rows.add(new String[] {e.getKey(), t});
			}
		}
		rows.sort((a, b) -> b[1].compareTo(a[1]));
		StringBuilder sb = new StringBuilder();
		for (String[] r : rows.subList(0, Math.min(10, rows.size()))) {
			String[] pr = program(r[0]);
			sb.append("<collection><programid>").append(r[0]).append("</programid><createtime>").append(r[1]).append("</createtime><programName>")
					.append(StandIns.esc(pr == null ? "" : pr[1])).append("</programName><programDetailInfo>").append(StandIns.esc(pr == null ? "" : pr[5]))
					.append("</programDetailInfo><mobilePic>").append(StandIns.FILES).append("guide/").append(r[0]).append(".png</mobilePic></collection>");
		}
		return sb.toString();
	}
}
