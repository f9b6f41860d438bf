/*
 * Fetches the city list on a background thread. The raw XML response is parsed into cities only
 * when it is non-empty, and message 4001 is posted either way, so the handler must check cities
 * for null.
 */
package com.zalvetor.business;

import android.os.Handler;

import com.zalvetor.bean.City;
import com.zalvetor.net.CityApi;

import java.util.ArrayList;
import java.util.Map;

/**
 * 获取城市列表
 */
public class CityService extends BeseService {

	public CityApi cityApi;

	public ArrayList<City> cities = null;

	public CityService(Handler handler) {
		this.handler = handler;
		this.cityApi = new CityApi();
	}

	/**
	 * 获取城市列表
	 * @param postMap
	 */
	public void getCities(final Map<String, String> postMap) {
		new Thread(new Runnable() {
			public void run() {
				String xml = cityApi.requestCities(postMap);

				if (xml != null && xml.length() > 0) {
					cities = cityApi.getCities(xml);
				}

				sendMess(4001);
			}
		}).start();

	}
}
