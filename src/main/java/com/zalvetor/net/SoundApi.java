/*
 * Uploads to a community file endpoint and pulls a url value out of the reply. requestHttp hands
 * the map and urlStr to Httpclients.posts and returns "" if that throws IOException.
 */
package com.zalvetor.net;

import com.zalvetor.utils.Httpclients;

import java.io.IOException;
import java.util.Map;

public class SoundApi {

	public String URL = "http://service.tvhelper.example/fourthscreen_webservice/"
			+ "community/useruploadfile.do?di=android&vi=2.2.0&type=1";

	public String requestHttp(Map<String, String> map, String urlStr) {
		String data = "";
		try {
			data = Httpclients.posts(URL, map, urlStr);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	// returns the text between <url> and </url>, or "" if absent
	public static String addAydio(String string) {
		String str = "";
		if (string.indexOf("<url>") > -1 && string.indexOf("</url>") > -1) {
			// The 5 skips the "<url>" tag itself. For example, "<r><url>a.mp3</url></r>" gives a
			// start of 3+5=8 and an end of 13, so the result is "a.mp3".
			str = string.substring(string.indexOf("<url>") + 5, string
					.indexOf("</url>"));
		}
		return str;
	}
}
