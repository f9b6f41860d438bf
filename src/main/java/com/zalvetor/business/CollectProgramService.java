/*
 * Fetches favourite programmes as XML on a worker thread, parses them into collectLists and posts
 * message 1001. It uses a handler it stores itself rather than the base class's.
 */
package com.zalvetor.business;

import android.os.Handler;
import android.os.Message;

import com.zalvetor.model.CollectList;
import com.zalvetor.net.CollectProgramApi;

import java.util.ArrayList;
import java.util.Map;

/**
 * service---收藏节目
 * 
 */
public class CollectProgramService {
    
    public CollectProgramApi collectProgramApi;
    public Handler handler;
    public ArrayList<CollectList> collectLists=null;

    public CollectProgramService(Handler handler) {
    this.handler = handler;
    this.collectProgramApi = new CollectProgramApi();
    }

    /**
     * 获得收藏节目列表
     * @param postMap
     */
    public void getData(final Map<String, String> postMap) {

    new Thread(new Runnable() {
        public void run() {

        String xml = collectProgramApi.requestHttp(postMap);
        
        if (xml != null && xml.length() > 0) {
            collectLists = collectProgramApi.getXmlData(xml);
        }

        // Sent regardless of outcome; a null or empty response leaves collectLists unchanged, and
        // it is null before the first success.
        sendMess(1001);
        }
    }).start();

    }
    
    /**
     * 发送消息
     * @param flag
     */
    public void sendMess(int flag){
        // obtainMessage takes a Message from the pool with what set to flag and no payload.
        Message msg = handler.obtainMessage(flag);
        handler.sendMessage(msg);
    }

}
