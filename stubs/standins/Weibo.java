/*
 * Stand-in for Weibo's status API over HTTPS: api.weibo.com /2/statuses/update.json (form:
 * access_token, status) and upload.api.weibo.com /2/statuses/upload.json (multipart: access_token,
 * status and the picture part "pic"). Each post is recorded in POSTS and answered with the new
 * status as JSON. A post without an access token is refused as unauthorised.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Weibo {

	/** One recorded post; picture is the byte count of the "pic" part (0 for a text post). */
	public static final class Post {
		public final String accessToken, status;
		public final int picture;

		Post(String accessToken, String status, int picture) {
			this.accessToken = accessToken;
			this.status = status;
			this.picture = picture;
		}
	}

	public static final List<Post> POSTS = Collections.synchronizedList(new ArrayList<Post>());

	static void register() {
		StandIns.route("/2/statuses/update.json", (ex, params) -> post(ex, params, 0));
		StandIns.route("/2/statuses/upload.json", (ex, params) -> {
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
			// ISO-8859-1 keeps one char per byte, so part contents come back out byte for byte.
			String body = new String(StandIns.readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
			Map<String, String> parts = new LinkedHashMap<String, String>();
			for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				int name = part.indexOf("name=\"");
				if (head > 0 && name > 0 && name < head) {
					String value = part.substring(head + 4, part.lastIndexOf("\r\n"));
					parts.put(part.substring(name + 6, part.indexOf('"', name + 6)),
							new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
			String pic = parts.remove("pic");
			if (pic == null) {
				StandIns.send(ex, 400, "application/json", "{\"error_code\":20008,\"error\":\"pic is empty\"}".getBytes(StandardCharsets.UTF_8));
			} else {
				post(ex, parts, pic.getBytes(StandardCharsets.ISO_8859_1).length);
			}
		});
	}

	private static void post(HttpExchange ex, Map<String, String> params, int picture) throws IOException {
		String token = params.get("access_token");
		if (token == null || token.isEmpty()) {
			StandIns.send(ex, 403, "application/json", "{\"error_code\":21301,\"error\":\"auth faild!\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String status = params.get("status");
		if (status == null || status.isEmpty()) {
			StandIns.send(ex, 400, "application/json", "{\"error_code\":10016,\"error\":\"status is empty\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		POSTS.add(new Post(params.get("access_token"), status, picture));
		String json = "{\"id\":" + POSTS.size() + ",\"text\":\"" + status.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
		StandIns.send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}
}
