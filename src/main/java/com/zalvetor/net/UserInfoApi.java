/*
 * Sends user data as a multipart POST through Httpclients.
 */
package com.zalvetor.net;

import java.io.IOException;
import java.util.Map;

import android.graphics.Bitmap;

import com.zalvetor.utils.Httpclients;

/**
 * 完善用户信息：昵称和头像（multipart，头像部分名为 pic，可为空）
 */
public class UserInfoApi {
	public static String URL = "http://api.example/fourthscreen_webservice/newusermodifyinfo.do?di=android&vi=2.2.4";

	/**
	 * Forwards url, map and bitmap to Httpclients.post with part name pic; any IOException reaches
	 * the caller unchanged.
	 */
	public static String post(String url, Map<String, String> map, Bitmap bitmap) throws IOException {
		return Httpclients.post(url, map, bitmap, "pic");
	}
}
