package com.zalvetor.net;

import java.util.Map;

import android.graphics.Bitmap;

public class UserInfoApi {
	public static String URL = "";

	public static String post(String url, Map<String, String> map, Bitmap bitmap) throws java.io.IOException {
		return null;
	}
}
