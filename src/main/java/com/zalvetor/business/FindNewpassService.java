package com.zalvetor.business;

import java.util.Map;

import android.os.Handler;

public class FindNewpassService {
	public String result = "";
	public Handler handler;

	public FindNewpassService(Handler handler) {
		this.handler = handler;
	}

	public void getData(final Map<String, String> postMap) {
	}
}
