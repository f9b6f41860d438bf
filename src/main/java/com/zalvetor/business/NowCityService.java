/*
 * Looks up the current city on a worker thread, then posts 5001 when nowCity is set and 5002
 * otherwise.
 */
package com.zalvetor.business;

import android.os.Handler;

import com.zalvetor.model.NowCity;
import com.zalvetor.net.NowCityApi;

import java.util.Map;

/**
 * 当前城市service实现类
 * 
 */
public class NowCityService extends BeseService {
    public NowCityApi nowCityApi;
    public NowCity nowCity=null;

    public NowCityService(Handler handler) {
    this.handler = handler;
    this.nowCityApi = new NowCityApi();
    }

    /**
     * 获取城市列表
     * @param postMap
     */
    public void getCities(final Map<String, String> postMap) {

    new Thread(new Runnable() {
        public void run() {

        String xml = nowCityApi.requestCities(postMap);
        if (xml != null && xml.length() > 0) {
            nowCity = nowCityApi.getCities(xml);
        }

        // Tests the field, not this response: after one successful lookup, a later empty response
        // still yields 5001 with the earlier city.
        if(nowCity!=null)
            sendMess(5001);
        else
            sendMess(5002);
        }
    }).start();

    }

}
