/*
 * Stand-in for the app's back end, start-up part: device login (login.do), the look categories
 * (watch/getwatchtype.do), the welcome picture (getwelcomepic.do and the picture), the version
 * check (whetherupdateversion.do) and the statistics the app reports (addStcompute.do,
 * addwatchcount.do), which it records.
 */
package standins;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class Start {

	/** Device users the server has handed out. */
	public static final Set<String> users = ConcurrentHashMap.newKeySet();
	/** Statistics received, each the request's parameters plus "path". */
	public static final List<Map<String, String>> statistics = new CopyOnWriteArrayList<Map<String, String>>();
	/** The newest app version the server offers. */
	public static volatile String latestVersion = "2.2.5";
	/** When set, login.do answers without a user, as the server does when it can't register the device. */
	public static volatile boolean refuseLogins;
	/** The welcome picture's update time; a new time publishes a new picture. */
	public static volatile String welcomeTime = "20261201000000";

	static final String[][] CATEGORIES = { { "1", "新 知", "4" }, { "2", "轻 松", "3" }, { "3", "情 感", "2" }, { "4", "家 居", "1" } };

	static void register() {
		StandIns.route(StandIns.WEBSERVICE + "login.do", (ex, p) -> {
			String userid = p.get("userid");
			if (refuseLogins || p.get("model") == null) {
				StandIns.xml(ex, "<result>error</result>");
				return;
			}
			if (userid == null || !users.contains(userid)) {
				userid = String.valueOf(100000 + users.size()); // numeric: the push socket logs in with it as a long
				users.add(userid);
			}
			StandIns.xml(ex, "<user><userid>" + userid + "</userid><ticket>t" + userid.hashCode() + "</ticket></user>");
		});
		StandIns.route(StandIns.WEBSERVICE + "watch/getwatchtype.do", (ex, p) -> {
			StringBuilder xml = new StringBuilder();
			for (String[] c : CATEGORIES) {
				xml.append("<watchtype><watchtypeid>").append(c[0]).append("</watchtypeid><watchtypename>").append(c[1])
						.append("</watchtypename><updatetime>20261201</updatetime><formattype>1</formattype><position>").append(c[2])
						.append("</position><defaultvalue>").append(c[0].equals("1") ? 1 : 0).append("</defaultvalue></watchtype>");
			}
			StandIns.xml(ex, xml.toString());
		});
		StandIns.route(StandIns.WEBSERVICE + "getwelcomepic.do", (ex, p) -> {
			String time = welcomeTime;
			if (time.equals(p.get("now_time"))) {
				StandIns.xml(ex, "<noupdatepic>1</noupdatepic>");
			} else {
				StandIns.xml(ex, "<pic>" + StandIns.FILES + "start/welcome" + time + ".png</pic><updatetime>" + time + "</updatetime>");
			}
		});
		StandIns.route("/standins/start/*", (ex, p) -> StandIns.send(ex, 200, "image/png", picture(ex.getRequestURI().getPath())));
		StandIns.route(StandIns.WEBSERVICE + "whetherupdateversion.do", (ex, p) -> StandIns.xml(ex, "<version><versionid>"
				+ latestVersion.replace(".", "") + "</versionid><versionname>新看法</versionname><versionnum>" + latestVersion
				+ "</versionnum><downloadurl>" + StandIns.FILES + "more/app.apk</downloadurl><releasetime>20261201</releasetime>"
				+ "<welcomepic></welcomepic><updatetime>20261201</updatetime></version>"));
		StandIns.Handler record = (ex, p) -> {
			p.put("path", ex.getRequestURI().getPath());
			statistics.add(p);
			StandIns.xml(ex, "<result>0</result>");
		};
		StandIns.route(StandIns.WEBSERVICE + "addStcompute.do", record);
		StandIns.route(StandIns.WEBSERVICE + "addwatchcount.do", record);
	}

	/** A picture of its own for each name: a coloured panel with a lighter band. */
	static byte[] picture(String name) throws IOException {
		BufferedImage image = new BufferedImage(240, 400, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.6f)));
		g.fillRect(0, 0, 240, 400);
		g.setColor(new Color(255, 255, 255, 90));
		g.fillRect(0, 160, 240, 80);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
