/*
 * Stand-in for the app's back end, "看点" part: the look items (their .tox records that the push
 * server sends, their content XML and pictures), focus lists per category (watch/getwatchfocus.do),
 * likes and collections per user with live counts (watch/operatewatchuserhobby.do,
 * watch/operatewatchusercollection.do, watch/getalluserwatchhobbyas.do, watch/getwatchcollections.do),
 * subjects (watch/getwatchsubject.do), comments (watch/getwatchcomments.do, adduserwatchcomment.do,
 * deleteuserwatchcomment.do) and picture sets. The items are one data set shared with PushServer.
 */
package standins;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Looks {

	public static final String BASE = StandIns.FILES + "looks/";

	/** One look item: what the .tox record, the content XML and the focus lists say of it. */
	public static class Item {
		public final long togetherId;
		public final int typeId;
		public final String directoryId;
		public final long subjectId;
		public final String contentType;
		public final String title;
		public final String subtitle;
		/** Rows of the content XML: "1|text", "2|picture name", "5|picture name|video name". */
		public final String[] rows;
		/** 2: the phone shows a notification when the item arrives. */
		public int remind = 1;

		Item(long togetherId, int typeId, long subjectId, String contentType, String title, String subtitle, String... rows) {
			this.togetherId = togetherId;
			this.typeId = typeId;
			this.directoryId = "d" + togetherId;
			this.subjectId = subjectId;
			this.contentType = contentType;
			this.title = title;
			this.subtitle = subtitle;
			this.rows = rows;
		}

		public String contentPath() {
			return BASE + "content/" + togetherId + ".xml";
		}

		public String pic() {
			return BASE + "img/p" + togetherId + "_9_16_.png";
		}

		/** The record the push server sends and the phone saves as <togetherId>_0.tox. */
		public String tox() {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><timestamp>" + togetherId + "</timestamp>" + record("item") + "</result>";
		}

		String record(String tag) {
			return "<" + tag + "><pic>" + pic() + "</pic><watchDirectoryId>" + directoryId + "</watchDirectoryId><watchTogetherId>"
					+ togetherId + "</watchTogetherId><directoryPic>" + pic() + "</directoryPic><directoryTitle>" + StandIns.esc(title)
					+ "</directoryTitle><directorySubtitle>" + StandIns.esc(subtitle) + "</directorySubtitle><type>1</type><watchTypeId>"
					+ typeId + "</watchTypeId><createtime>" + (20261201000000L + togetherId) + "</createtime><videoPath></videoPath><contentPath>" + contentPath()
					+ "</contentPath><status>1</status><contentType>" + contentType + "</contentType><watchSubjectId>"
					+ (subjectId == 0 ? "" : String.valueOf(subjectId)) + "</watchSubjectId></" + tag + ">";
		}

		/** The content page (W2). */
		String content() {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><content><topTitle>看点</topTitle><topSubTitle>")
					.append(StandIns.esc(title)).append("</topSubTitle><source>新看法</source><date>2026-12-01</date>")
					.append("<clipImg>").append(BASE).append("img/c").append(togetherId).append("_1_2_.png</clipImg>")
					.append("<clipVideo>").append(contentType.equals("1") ? BASE + "video/" + togetherId + ".mp4" : "").append("</clipVideo>")
					.append("<movieSynopsis>").append(StandIns.esc(subtitle)).append("</movieSynopsis><timestamp>").append(togetherId).append("</timestamp>");
			for (String row : rows) {
				String[] r = row.split("\\|");
				// a text row carries its text alone; picture and video rows carry both picture tags
				xml.append("<item><flag>").append(r[0]).append("</flag>");
				if (r[0].equals("1")) {
					xml.append("<text>").append(StandIns.esc(r[1])).append("</text></item>");
					continue;
				}
				xml.append("<text></text><img>").append(r[0].equals("2") ? BASE + "img/" + r[1] : "").append("</img><vimg>")
						.append(r[0].equals("5") ? BASE + "img/" + r[1] : "").append("</vimg><video>")
						.append(r[0].equals("5") ? BASE + "video/" + r[2] : "").append("</video><videoLenth></videoLenth></item>");
			}
			return xml.append("</content>").toString();
		}
	}

	/** The items the back end knows, by together id. */
	public static final Map<Long, Item> items = new LinkedHashMap<Long, Item>();
	/** Subjects: subject id → its title and rows (article, video and picture-set entries). */
	static final Map<Long, String> subjects = new LinkedHashMap<Long, String>();

	static {
		add(new Item(1001, 1, 0, "4", "深海里的发光鱼", "海面下一千米，光从哪里来", "1|在没有阳光的深海，许多鱼靠自己发光。",
				"2|a1001_9_16_.png", "1|它们用光来捕食、求偶，也用光来躲藏。", "5|v1001_9_16_.png|1001.mp4"));
		add(new Item(1002, 2, 0, "4", "周末去哪儿野餐", "城边五处草地", "1|带上一块布和一壶茶，就够了。", "2|a1002_1_2_.png"));
		add(new Item(1003, 3, 0, "1", "一封迟到的信", "三十年后才寄到的问候", "1|邮差把信送到时，收信人已经搬了三次家。"));
		add(new Item(1004, 1, 0, "4", "城市的夜空", "为什么看不见银河", "1|灯光让夜空变亮，星星就被淹没了。"));
		add(new Item(1005, 2, 50, "4", "冬日专题：慢生活", "五篇关于慢下来的文章", "1|专题收录了五篇文章。"));
		add(new Item(1006, 4, 0, "4", "小户型收纳", "把墙用起来", "1|墙面是小房间里最大的空地。"));
		subjects.put(50L, "冬日专题：慢生活");
	}

	static void add(Item item) {
		items.put(item.togetherId, item);
	}

	/** Entries of a subject: an article, a video and a picture set (W6). */
	static String subject(long subjectId) {
		if (!subjects.containsKey(subjectId)) {
			return "";
		}
		String[][] rows = { { "4", "慢慢喝一杯茶", items.get(1002L).contentPath() }, { "1", "雪夜的小火车", BASE + "video/s" + subjectId + ".mp4" },
				{ "2", "冬天的窗", BASE + "pics/" + subjectId + ".xml" } };
		StringBuilder xml = new StringBuilder();
		for (int i = 0; i < rows.length; i++) {
			xml.append("<watchDirectoryInfo><watchDirectoryId>s").append(subjectId).append("_").append(i).append("</watchDirectoryId><directoryPic>")
					.append(BASE).append("img/s").append(subjectId).append(i).append("_9_16_.png</directoryPic><directoryTitle>").append(rows[i][1])
					.append("</directoryTitle><directorySubtitle>").append(subjects.get(subjectId)).append("</directorySubtitle><watchTypeId>1000")
					.append("</watchTypeId><createtime>20261201</createtime><videoPath></videoPath><contentPath>").append(rows[i][2])
					.append("</contentPath><contentType>").append(rows[i][0]).append("</contentType><watchSubjectId>").append(subjectId)
					.append("</watchSubjectId><collect>").append(rows[i][0].equals("4") ? "1" : "0").append("</collect></watchDirectoryInfo>");
		}
		return xml.toString();
	}

	/** A picture set (W9): three pictures with their captions. */
	static String pictures(String setId) {
		StringBuilder xml = new StringBuilder();
		for (int i = 1; i <= 3; i++) {
			xml.append("<watchImageInfo><watchTypeId>1000</watchTypeId><watchImageId>").append(setId).append(i).append("</watchImageId><status>1</status>")
					.append("<directoryId>").append(setId).append("</directoryId><createtime>20261201</createtime><title>冬天的窗 ").append(i)
					.append("</title><subtitle></subtitle><imageDesc>第").append(i).append("扇窗</imageDesc><creater>新看法</creater><ContentPath>")
					.append(BASE).append("img/w").append(setId).append(i).append("_9_16_.png</ContentPath></watchImageInfo>");
		}
		return xml.toString();
	}

	/** Users who like / collected each item, by "togetherid/directoryid". */
	public static final Map<String, Set<String>> likes = new ConcurrentHashMap<String, Set<String>>();
	public static final Map<String, Set<String>> collections = new ConcurrentHashMap<String, Set<String>>();
	/** When a user collected an item, by "togetherid/directoryid|userid": the createtime the collections are paged by. */
	static final Map<String, String> collectedAt = new ConcurrentHashMap<String, String>();
	static final AtomicInteger collectClock = new AtomicInteger();
	/** Comments of each item, by "togetherid/directoryid", newest last. */
	public static final Map<String, List<Map<String, String>>> comments = new ConcurrentHashMap<String, List<Map<String, String>>>();
	static final AtomicInteger commentIds = new AtomicInteger(1);

	static String key(Map<String, String> p) {
		return p.get("togetherid") + "/" + p.get("directoryid");
	}

	static String collectedAt(Item item, String user) {
		return collectedAt.getOrDefault(item.togetherId + "/" + item.directoryId + "|" + user, "20261201000000");
	}

	static Set<String> users(Map<String, Set<String>> map, String key) {
		return map.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet());
	}

	/** Adds (actioncode 1) or removes (2) the user: 2 added, 1 already there, 4 removed, 3 not there, 0 nothing done. */
	static String operate(Map<String, Set<String>> map, Map<String, String> p) {
		String user = p.get("userid");
		if (user == null || user.isEmpty()) {
			return "0";
		}
		Set<String> set = users(map, key(p));
		if ("1".equals(p.get("actioncode"))) {
			return set.add(user) ? "2" : "1";
		}
		if ("2".equals(p.get("actioncode"))) {
			return set.remove(user) ? "4" : "3";
		}
		return "0";
	}

	static void register() {
		String w = StandIns.WEBSERVICE + "watch/";
		StandIns.route(w + "getwatchfocus.do", (ex, p) -> {
			int type = Integer.parseInt(p.getOrDefault("watchtypeid", "0"));
			StringBuilder list = new StringBuilder();
			long stamp = 0;
			for (Item item : items.values()) {
				if (item.typeId == type) {
					list.append(item.record("watchDirectoryInfo"));
					stamp = Math.max(stamp, item.togetherId);
				}
			}
			String timestamp = "20261201" + stamp;
			if (stamp == 0) {
				StandIns.xml(ex, "<result>empty</result>");
			} else if (timestamp.equals(p.get("now_time"))) {
				StandIns.xml(ex, "<result>nonewresult</result>");
			} else {
				StandIns.xml(ex, "<result>ok</result><timestamp>" + timestamp + "</timestamp>" + list);
			}
		});
		StandIns.route("/standins/looks/content/*", (ex, p) -> {
			String name = ex.getRequestURI().getPath().replaceAll(".*/", "").replace(".xml", "");
			Item item = name.matches("\\d+") ? items.get(Long.parseLong(name)) : null;
			if (item == null) {
				StandIns.send(ex, 404, "text/plain", new byte[0]);
			} else {
				StandIns.send(ex, 200, "text/xml; charset=UTF-8", item.content().getBytes("UTF-8"));
			}
		});
		StandIns.route("/standins/looks/pics/*", (ex, p) -> {
			String name = ex.getRequestURI().getPath().replaceAll(".*/", "").replace(".xml", "");
			if (name.matches("\\d+") && subjects.containsKey(Long.parseLong(name))) {
				StandIns.xml(ex, pictures(name));
			} else {
				StandIns.send(ex, 404, "text/plain", new byte[0]);
			}
		});
		StandIns.route("/standins/looks/img/*", (ex, p) -> StandIns.send(ex, 200, "image/png", Start.picture(ex.getRequestURI().getPath())));
		StandIns.route(w + "operatewatchuserhobby.do", (ex, p) -> StandIns.xml(ex, "<code>" + operate(likes, p) + "</code>"));
		StandIns.route(w + "operatewatchusercollection.do", (ex, p) -> {
			String code = operate(collections, p);
			if ("2".equals(code)) {
				collectedAt.put(key(p) + "|" + p.get("userid"), String.valueOf(20261201000000L + collectClock.incrementAndGet()));
			}
			StandIns.xml(ex, "<code>" + code + "</code>");
		});
		StandIns.route(w + "getalluserwatchhobbyas.do", (ex, p) -> {
			String key = key(p);
			String user = p.getOrDefault("userid", "");
			List<Map<String, String>> list = comments.getOrDefault(key, new ArrayList<Map<String, String>>());
			boolean commented = list.stream().anyMatch(c -> c.get("userid").equals(user));
			StandIns.xml(ex, "<result><hobbystatus>" + (users(likes, key).contains(user) ? 1 : 0) + "</hobbystatus><commentstatus>"
					+ (commented ? 1 : 0) + "</commentstatus><collectionstatus>" + (users(collections, key).contains(user) ? 1 : 0)
					+ "</collectionstatus><hobbycoount>" + users(likes, key).size() + "</hobbycoount><commentcount>" + list.size()
					+ "</commentcount><collectioncount>" + users(collections, key).size() + "</collectioncount></result>");
		});
		StandIns.route(w + "getwatchcollections.do", (ex, p) -> {
			// newest first, ten a page: createtime "0" is the first page, else the page older than that cursor
			String user = p.get("userid"), cursor = p.getOrDefault("createtime", "0");
			List<Item> mine = new ArrayList<Item>();
			for (Item item : items.values()) {
				if (users(collections, item.togetherId + "/" + item.directoryId).contains(user)
						&& ("0".equals(cursor) || collectedAt(item, user).compareTo(cursor) < 0)) {
					mine.add(item);
				}
			}
			mine.sort((a, b) -> collectedAt(b, user).compareTo(collectedAt(a, user)));
			StringBuilder xml = new StringBuilder();
			for (Item item : mine.subList(0, Math.min(10, mine.size()))) {
				xml.append("<collection><directoryId>").append(item.directoryId).append("</directoryId><togetherId>").append(item.togetherId)
						.append("</togetherId><createtime>").append(collectedAt(item, user)).append("</createtime><watchTypeId>").append(item.typeId)
						.append("</watchTypeId><pushedtime>20261201</pushedtime><contentPath>").append(item.contentPath())
						.append("</contentPath><contentType>").append(item.contentType).append("</contentType><directoryTitle>")
						.append(StandIns.esc(item.title)).append("</directoryTitle><directoryPic>").append(item.pic())
						.append("</directoryPic><directorySubtilte>").append(StandIns.esc(item.subtitle)).append("</directorySubtilte></collection>");
			}
			StandIns.xml(ex, xml.toString());
		});
		StandIns.route(w + "getwatchsubject.do", (ex, p) -> {
			String id = p.getOrDefault("subject_id", "");
			StandIns.xml(ex, id.matches("\\d+") ? subject(Long.parseLong(id)) : "");
		});
		StandIns.route(w + "getwatchcomments.do", (ex, p) -> {
			StringBuilder xml = new StringBuilder();
			List<Map<String, String>> list = new ArrayList<Map<String, String>>(comments.getOrDefault(key(p), new ArrayList<Map<String, String>>()));
			for (int i = list.size() - 1; i >= 0; i--) {
				Map<String, String> c = list.get(i);
				xml.append("<comment><dirCommentId>").append(c.get("id")).append("</dirCommentId><userId>").append(c.get("userid"))
						.append("</userId><userName>").append(StandIns.esc(c.get("username"))).append("</userName><userPic>")
						.append(StandIns.esc(c.get("userpic"))).append("</userPic><content>").append(StandIns.esc(c.get("content")))
						.append("</content><type>").append(c.get("type")).append("</type><directoryId>").append(p.get("directoryid"))
						.append("</directoryId><createtime>").append(c.get("createtime")).append("</createtime><timelength>0</timelength><browindex>")
						.append(list.size() - i).append("</browindex></comment>");
			}
			StandIns.xml(ex, xml.toString());
		});
		StandIns.route(w + "adduserwatchcomment.do", (ex, p) -> {
			if (p.get("userid") == null || p.get("userid").isEmpty() || p.get("content") == null || p.get("content").isEmpty()) {
				StandIns.xml(ex, "<errorCode>1</errorCode>");
				return;
			}
			Map<String, String> c = new ConcurrentHashMap<String, String>();
			c.put("id", String.valueOf(commentIds.getAndIncrement()));
			c.put("userid", p.get("userid"));
			c.put("username", p.getOrDefault("username", ""));
			c.put("userpic", p.getOrDefault("userpic", ""));
			c.put("content", p.get("content"));
			c.put("type", p.getOrDefault("type", "1"));
			c.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			comments.computeIfAbsent(key(p), k -> new java.util.concurrent.CopyOnWriteArrayList<Map<String, String>>()).add(c);
			StandIns.xml(ex, "<errorCode>0</errorCode><dircommentid>" + c.get("id") + "</dircommentid>");
		});
		StandIns.route(w + "deleteuserwatchcomment.do", (ex, p) -> {
			boolean removed = false;
			for (List<Map<String, String>> list : comments.values()) {
				removed |= list.removeIf(c -> c.get("id").equals(p.get("dircommentid")) && c.get("userid").equals(p.get("userid")));
			}
			StandIns.xml(ex, "<errorCode>" + (removed ? 0 : 1) + "</errorCode>");
		});
	}
}
