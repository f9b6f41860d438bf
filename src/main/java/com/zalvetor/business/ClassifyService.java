/*
 * Loads the programme category list on a worker thread and signals completion with message 1005.
 * It keeps its own Handler field and its own sendMess rather than extending the base class.
 */
package com.zalvetor.business;

import android.os.Handler;
import android.os.Message;

import com.zalvetor.model.ClassifyModel;
import com.zalvetor.net.ClassifyApi;

import java.util.ArrayList;
import java.util.Map;

/**
 * 服务类---处理节目类别列表
 */
public class ClassifyService {
    
    public ClassifyApi classifyApi;
    public Handler handler;
    public ArrayList<ClassifyModel> collectLists=null;

    public ClassifyService(Handler handler) {
    this.handler = handler;
    this.classifyApi = new ClassifyApi();
    }

    /**
     * 获取ClassifyModelList节目类别列表
     * @param postMap
     */
    public void getData(final Map<String, String> postMap) {

    new Thread(new Runnable() {
        public void run() {

        // Despite the city-named methods, this fetch and parse fill collectLists with
        // ClassifyModel items.
        String xml = classifyApi.requestCities(postMap);
        if (xml != null && xml.length() > 0) {
            collectLists = classifyApi.getCities(xml);
            
        }

        // Posted even when the response was null or empty, leaving collectLists at its previous
        // value, which is null at first.
        sendMess(1005);
        }
    }).start();

    }
    
    /**
     * 发送消息
     * @param flag
     */
    public void sendMess(int flag){
        Message msg = handler.obtainMessage(flag);
        handler.sendMessage(msg);
    }

}
