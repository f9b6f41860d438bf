/*
 * Stand-in for the app's back end, "more" part: the recommended-app list (getgeneralizes.do, with
 * each app's download count), the download counter (downloadgenernumber.do) and the files those
 * screens fetch from files.example/standins/more/: app icons (<name>.png), the recommended APKs
 * (<name>.apk) and the app's own update APK (app.apk). Files go out as a plain 200 with
 * Content-Length, which the app's downloaders compare with the bytes they read.
 */
package standins;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

class More {

	/** One recommended app: id, name (APK and icon file name), title, subtitle, icon colour, download count. */
	static final class App {
		final String id, name, title, subtitle;
		final Color color;
		int downloads;

		App(String id, String name, String title, String subtitle, Color color, int downloads) {
			this.id = id;
			this.name = name;
			this.title = title;
			this.subtitle = subtitle;
			this.color = color;
			this.downloads = downloads;
		}
	}

	static final Map<String, App> APPS = new LinkedHashMap<String, App>();
	static {
		add(new App("1", "tvremote", "电视遥控", "用手机遥控机顶盒", new Color(0x2F7FD8), 120));
		add(new App("2", "weathernow", "天气早知道", "每天的天气和空气质量", new Color(0x3FA060), 45));
		add(new App("3", "readbooks", "随身书架", "好书随时读", new Color(0xD0803F), 8));
	}

	private static void add(App app) {
		APPS.put(app.id, app);
	}

	static void register() {
		Weibo.register();
		StandIns.route(StandIns.WEBSERVICE + "getgeneralizes.do", (ex, params) -> {
			StringBuilder xml = new StringBuilder();
			int position = 1;
			for (App app : APPS.values()) {
				xml.append("<generalize><id>").append(app.id).append("</id><title>").append(StandIns.esc(app.title))
						.append("</title><subtitle>").append(StandIns.esc(app.subtitle)).append("</subtitle><downloadpath>")
						.append(StandIns.FILES).append("more/").append(app.name).append(".apk</downloadpath><imagepath>")
						.append(StandIns.FILES).append("more/").append(app.name).append(".png</imagepath><name>")
						.append(app.name).append("</name><createtime>20240101120000</createtime><downloadnumber>")
						.append(app.downloads).append("</downloadnumber><position>").append(position++).append("</position></generalize>");
			}
			StandIns.xml(ex, xml.toString());
		});
		StandIns.route(StandIns.WEBSERVICE + "downloadgenernumber.do", (ex, params) -> {
			App app = APPS.get(params.get("geneid"));
			if (app != null) {
				synchronized (app) {
					app.downloads++;
				}
			}
			StandIns.xml(ex, "<errorCode>" + (app != null ? 0 : 1) + "</errorCode>");
		});
		StandIns.route("/standins/more/*", (ex, params) -> {
			String file = ex.getRequestURI().getPath().substring("/standins/more/".length());
			String name = file.substring(0, Math.max(file.lastIndexOf('.'), 0));
			App app = null;
			for (App a : APPS.values()) {
				app = a.name.equals(name) ? a : app;
			}
			if (file.equals("app.apk") || (app != null && file.endsWith(".apk"))) {
				StandIns.send(ex, 200, "application/vnd.android.package-archive", apk(name));
			} else if (app != null && file.endsWith(".png")) {
				StandIns.send(ex, 200, "image/png", icon(app.color));
			} else {
				StandIns.send(ex, 404, "text/plain", new byte[0]);
			}
		});
	}

	/** A stand-in package: 40 KB of bytes derived from the name (the app only saves and opens it). */
	static byte[] apk(String name) {
		byte[] bytes = new byte[40 * 1024];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (name.charAt(i % name.length()) + i);
		}
		return bytes;
	}

	/** A 48x48 icon of one colour. */
	static byte[] icon(Color color) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 48; x++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
