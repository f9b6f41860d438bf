/*
 * Collects WatchLookMessage objects and broadcasts them on its own thread. run wakes about once a
 * second and waits while the queue is empty. It then sends every queued message with action
 * android.intent.action.test and clears the queue, all under the vector's lock. addVector also
 * passes reminder messages (remind 2, not deleted, send time ahead of now) straight to the handler
 * as code 10000, which SystemService turns into a notification. The queue keeps at most one
 * message per watch type id.
 */
package com.zalvetor.communication.socket;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalvetor.communication.message.Messages;
import com.zalvetor.communication.message.messages.WatchLookMessage;
import com.zalvetor.db.manager.WatchClassifyDBManager;
import com.zalvetor.net.WatchLookApi;
import com.zalvetor.utils.DateUtil;

import java.util.List;
import java.util.Vector;

public class SendMyReceiverThread extends Thread{
	public int length = 5000;
	 private Context context;
	private Vector<WatchLookMessage> vector;
	private Handler handler;

	public SendMyReceiverThread(Context context,Handler handler){
		this.context = context;
		vector =  new Vector<WatchLookMessage>();
		this.handler = handler;
	}
	
	@Override
	public void run() {
		while(true){
			try {
				// The one-second pause lets messages arriving close together go out in one pass.
				Thread.sleep(1000);
				// The lock is held through every sendBro call, so addVector callers block until
				// the whole batch is broadcast.
				synchronized (vector) {
					if(vector.isEmpty()){
						try {
							vector.wait();
						} catch (InterruptedException e) {
							continue;
						}
					}
					for (WatchLookMessage watchLookMessages : vector) {
						if(watchLookMessages != null)
							sendBro(watchLookMessages.getCommand(), watchLookMessages);
					}
					vector.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void addVector(WatchLookMessage watchLookMessage){
		if(watchLookMessage != null && watchLookMessage.getRemind() == 2 && !watchLookMessage.getIsdelete()){
			Long curTime = Long.parseLong(DateUtil.getyyyyMMddHHmmssNew());
			// Forwarded only when getSendtime is numerically greater than the current DateUtil
			// value parsed as a long.
			if(watchLookMessage.getSendtime()-curTime > 0){
				sendNoify(watchLookMessage.getCommand(), watchLookMessage);
			}
		}
		synchronized (vector) {
			
			// i counts leading entries with a different type id and reaches size only when none
			// matches. With types 3 and 5 queued, adding type 5 stops at i = 1 and is dropped,
			// keeping the first; adding type 7 gives i = 2 and is appended. With an empty queue a
			// null message is appended, and run skips it.
			int i =0;
			for (WatchLookMessage watchLookMessage2 : vector) {
				if(watchLookMessage2.getWatchTypeId() != watchLookMessage.getWatchTypeId()){
					i++;
				}else{
					break;
				}
			}
			if(i >= vector.size()){
				vector.add(watchLookMessage);
			}
			vector.notify();
		}
	}
	
	public void sendBro(int obj,Messages msg){
		// On every call, before the broadcast, watch data is reinitialised from all
		// classifications in WatchClassifyDBManager. The extras are "i" for the command and
		// "Message" for the message.
		Intent intent=new Intent();
		intent.putExtra("i", obj);
		intent.putExtra("Message", msg);
		intent.setAction("android.intent.action.test");
		WatchClassifyDBManager watchClassifyDBManager = new WatchClassifyDBManager(context);
        WatchLookApi watchLookApi = new WatchLookApi(context);
        watchLookApi.initWatchLooKData(watchClassifyDBManager.getWatchClassifys());
        Log.d("----sendBro----", "111111");
		context.sendBroadcast(intent);
	}

    public void sendNoify(int obj,Messages msg){
    	WatchLookMessage watchLookMessages = (WatchLookMessage)msg;
		Log.i("*watchLookMessages.getRemind()*7", "----"+watchLookMessages.getWatchTogetherId()+"----"+watchLookMessages.getSendtime());
    	if(watchLookMessages.getRemind() == 2){
    		Message messages = new Message();
			messages.what = 10000;
    		messages.obj = watchLookMessages;
    		handler.sendMessage(messages);

    	}
	}
    
    /**
     * Returns true when the top activity's class name starts with the package name, for example
     * com.zalvetor.ui.X under com.zalvetor.
     */
    public boolean isRunningForeground (){
        String packageName = getPackageName(context);
        String topActivityClassName=getTopActivityName(context);
        System.out.println("packageName="+packageName+",topActivityClassName="+topActivityClassName);
        if (packageName!=null&&topActivityClassName!=null&&topActivityClassName.startsWith(packageName)) {
            System.out.println("---> isRunningForeGround");
            return true;
        }else{
            System.out.println("---> isRunningBackGround");
            return false;
        }
        
    }
 
    public String getTopActivityName(Context context){
        String topActivityClassName=null;
        ActivityManager activityManager =(ActivityManager)(context.getSystemService(android.content.Context.ACTIVITY_SERVICE )) ;
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1) ;
        if(runningTaskInfos != null){
            ComponentName f=runningTaskInfos.get(0).topActivity;
            topActivityClassName=f.getClassName();
        }
        return topActivityClassName;
    }
 
    public String getPackageName(Context context) {
        String packageName=context.getPackageName();
        return packageName;
    }
}
