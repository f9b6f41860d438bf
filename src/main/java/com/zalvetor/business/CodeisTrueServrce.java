package com.zalvetor.business;

import java.util.Map;

import android.os.Handler;

public class CodeisTrueServrce {
	public String result = "";
	public Handler handler;

	public CodeisTrueServrce(Handler handler) {
		this.handler = handler;
	}

	public void getData(final Map<String, String> postMap) {
	}
}
