/*
 * Acts on packets read from the server connection and writes replies back to it. processStanza
 * dispatches by command. The connection-established command triggers a statistics call and a reply
 * with the last stored send time. The watch-look add and delete commands parse the body, save or
 * delete files under BaseApplication.hostpicuri, queue the message on the SendMyReceiverThread,
 * store its sendtime in the "SET" preferences and acknowledge it. That stored sendtime is what the
 * next connection-established reply reports.
 */
package com.zalvetor.communication.message.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.zalvetor.communication.message.Messages;
import com.zalvetor.communication.message.messages.WatchLookMessage;
import com.zalvetor.communication.socket.Connection;
import com.zalvetor.communication.socket.SendMyReceiverThread;
import com.zalvetor.net.TongJiApi;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.utils.FileTools;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 处理接收到的指令
 *
 */
public class ResponseProtocolWorker
{
	public Handler handler;
	public Connection connection;
    public Context context;
    public String userId;
    public SendMyReceiverThread myReceiverThread;
    public TongJiApi tongJiApi;
    
    /**
     * 构建指令处理类
     * 
     * @param connection
     *            Connection
     */
    public ResponseProtocolWorker(final Handler handler,final Connection connection, final Context context,String userid)
    {
    	this.handler = handler;
        this.connection = connection;
        this.context = context;
        tongJiApi = new TongJiApi();
        myReceiverThread = new SendMyReceiverThread(context,handler);
        myReceiverThread.start();
        userId = userid;
    }
    
    public void sendHandlerMessage(int i,Messages message)
	{
		Message msg = handler.obtainMessage(i);
		msg.obj = message;
		handler.sendMessage(msg);
	}
    
    /**
	 * 指令处理分发及指令处理
	 * 
	 * @param packet
	 *            MessageClient ,接收到的指令
	 * @param connection
	 *            Connection
	 */
	public Messages processStanza(final MessageClient packet, Connection connection)
	{
		Messages result = null;
		try
		{
			// Commands not listed, including the heartbeat codes, leave result null. Any exception
			// from a handler or a send is swallowed and gives the same null result.
			switch (packet.getCommand())
			{
				case CommandType.FIRSTIDCMD :// 连接时发送最后接收时间
					connectionTongji();
					SharedPreferences settings = context.getSharedPreferences("SET",
							Context.MODE_PRIVATE);
					long lastSendTime = settings.getLong("sendtime", 0);
					String tvlog_path = Environment.getExternalStorageDirectory() + "/TvNew/pet";
					// The stored time is replaced by 0 when FileTools.getFileName returns 0 for
					// the external TvNew/pet directory.
					lastSendTime = FileTools.getFileName(tvlog_path) == 0 ?  0 : lastSendTime;
					Object [] body = {Long.valueOf(lastSendTime)};
					
					// Reply 10001 carries the time as one 8-byte long, so its packetLength is 18.
					MessageClient messageClient = new MessageClient(10001, body);
					connection.sendMessage(messageClient);
				break;
				case CommandType.WatchLookCMD:
				case CommandType.WatchLookSubjestCMD:
					result = addsujcetWatchLook(packet, connection);
				break;
				case CommandType.WatchLookDelete:
					result = deletesujcetWatchLook(packet, connection);
				break;
			}
		}catch (Exception e)	{}
		
		return result;
	}
	
	protected Messages addsujcetWatchLook(final MessageClient packet, Connection connection)throws IOException	{

	    Messages result = WatchLookMessage.getAddGroupSubjectMessage(packet);
		
		if(result != null)
		{
			// A null directoryIds marks a parse that failed after the id. That message is still
			// acknowledged with 10004 and returned, but nothing is saved or queued.
			if(((WatchLookMessage)result).getDirectoryIds() == null)	{
				Object [] body = {((WatchLookMessage)result).getWatchTogetherId()};
				
				MessageClient messageClient = new MessageClient(10004, body);
				connection.sendMessage(messageClient);
				return result;
			}
			
			((WatchLookMessage)result).setIsdelete(false);
			
			// Files live at hostpicuri/watchTypeId/watchTogetherId; for example, type 3 and id 42
			// give hostpicuri/3/42.
			String sdUri = BaseApplication.hostpicuri+"/"+ ((WatchLookMessage)result).getWatchTypeId();
			String storagePathSD = sdUri + "/" + ((WatchLookMessage)result).getWatchTogetherId();
			// On a failed save, nothing is queued, sendtime is not advanced and no acknowledgement
			// is sent, though the message is still returned.
			if(FileTools.save(sdUri,storagePathSD, ((WatchLookMessage)result).getContentPath())){
				myReceiverThread.addVector((WatchLookMessage)result);
				SharedPreferences settings = context.getSharedPreferences("SET",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putLong("sendtime", ((WatchLookMessage)result).getSendtime());
				// commit writes synchronously, so the new sendtime is stored before the
				// acknowledgement goes out.
				editor.commit();


				Object [] body = {((WatchLookMessage)result).getWatchTogetherId()};
				
				MessageClient messageClient = new MessageClient(10004, body);
				connection.sendMessage(messageClient);
			}
		}
		
		return result;
	}
	protected Messages deletesujcetWatchLook(final MessageClient packet, Connection connection)throws IOException	{
		Messages result = WatchLookMessage.getAddGroupSubjectMessage(packet);
		
		// There is no partial-parse check here; a message carrying only its id has watchTypeId 0,
		// which gives the path hostpicuri/0/<id>.
		if(result != null){
			((WatchLookMessage)result).setIsdelete(true);
			
			String sdUri = BaseApplication.hostpicuri+"/"+ ((WatchLookMessage)result).getWatchTypeId();
			String storagePathSD = sdUri + "/" + ((WatchLookMessage)result).getWatchTogetherId();
			if(FileTools.delete(storagePathSD)){
				myReceiverThread.addVector((WatchLookMessage)result);
				SharedPreferences settings = context.getSharedPreferences("SET",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putLong("sendtime", ((WatchLookMessage)result).getSendtime());
				editor.commit();


				Object [] body = {((WatchLookMessage)result).getWatchTogetherId()};
				
				// 10003 + 1 = 10004, the same acknowledgement code the add path sends.
				MessageClient messageClient = new MessageClient(CommandType.WatchLookDelete+1, body);
				connection.sendMessage(messageClient);
			}
		}
		
		return result;
	}

	/**
	 * Rebroadcasts the packet's command wrapped in a plain Messages object and always returns
	 * null.
	 */
	protected Messages serviceHeart(final MessageClient packet, Connection connection)throws IOException	{
		int command = packet.getCommand();
		Messages messages = new Messages();
		messages.setCommand(command);
		sendBro(command,messages);
		return null;
	}
	
	public void sendBro(int i,Messages messages)
	{
		Intent intent = new Intent();
		intent.putExtra("i", i);
		// Messages is attached through its Serializable implementation.
		intent.putExtra("Message", messages);
		intent.setAction("android.intent.action.test");
		context.sendBroadcast(intent);
	}
	
	public void connectionTongji()
	{
		// Reports the connection event through TongJiApi.getDataNew, sending the user id, a fixed
		// code and name, and the app version.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userId);
		map.put("code", "1025");
		map.put("name", "推送链接成功");
		map.put("version", BaseApplication.versionName);
		tongJiApi.getDataNew(map);
	}
}
