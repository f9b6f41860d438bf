/*
 * Uploads profile data and an optional bitmap on a background thread, parses the XML reply into a
 * user record, and notifies the handler when done. getDate posts through UserInfoApi and passes a
 * non-null reply to getXmlData. The parsed result goes into loginUserInfox, and message 1001 is
 * sent from a finally block, so it arrives after a success, a null reply or an IOException alike.
 * The handler should read loginUserInfox only after that message; the field keeps its previous
 * value when the post returns null or throws.
 */
package com.zalvetor.business;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import com.zalvetor.bean.LoginUserInfo;
import com.zalvetor.net.UserInfoApi;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class UserInfoService extends BeseService {
	
	/**
	 * Result of the latest getDate call, written on the worker thread; it is set to null when
	 * getXmlData fails.
	 */
	public LoginUserInfo loginUserInfox;
	
	public UserInfoService(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 获取xml数据
	 */
	public void getDate(final Map<String, String> postMap,final Bitmap bitmap,final LoginUserInfo loginUserInfo) {
		// Runs the upload off the calling thread; the parameters are final so the anonymous
		// Runnable can capture them.
		new Thread(new Runnable() {
			public void run() {
				try {
						Log.i("完善用户信息0", postMap.toString());
						String getPostData = UserInfoApi.post(UserInfoApi.URL,postMap,bitmap);
						Log.i("完善用户信息1", String.valueOf(getPostData));
						if(getPostData!=null){
							loginUserInfox = getXmlData(getPostData,loginUserInfo);
						}
				} catch (IOException e) {
					e.printStackTrace();
				} finally{
					// Sent in finally, so the handler hears back whether the post succeeded,
					// returned null or threw IOException.
					sendMess(1001);
				}
			}
		}).start();
	}
	
	/**
	 * Fills the passed-in loginUserInfo in place by walking pull-parser events and returns that
	 * same object, or null on any exception, in which case the caller's object may be left partly
	 * filled. For example, <user><userid>7</userid><pic>a.png</pic></user> sets loginuserid to "7"
	 * and loginuserpic to "a.png" and leaves the other fields unchanged.
	 */
	public static LoginUserInfo getXmlData(String getPostData,LoginUserInfo loginUserInfo) {
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		try {
			InputStream tInputStringStream2 = new ByteArrayInputStream(getPostData.getBytes("UTF-8")); // 将返回的字符串转成输入流
			parser.setInput(tInputStringStream2, "UTF-8"); // 设置输入流 并指明编码方式
			int eventType = parser.getEventType(); // 获得事件类型
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// The errorCode and user tags carry no field and are passed over; other start
					// tags are matched by name, and unknown names are ignored.
					if (!parser.getName().equals("errorCode") && !parser.getName().equals("errorCode") && !parser.getName().equals("user")) {
						if (parser.getName().equals("userid")) {
							// nextText reads the element's text and leaves the parser on its end
							// tag, so the next() call below moves past that element.
							loginUserInfo.setLoginuserid(parser.nextText());
						} else if (parser.getName().equals("sex")) {
							loginUserInfo.setSex(parser.nextText());
						} else if (parser.getName().equals("city")) {
							loginUserInfo.setCity(parser.nextText());
						} else if (parser.getName().equals("name")) {
							loginUserInfo.setLoginusername(parser.nextText());
						} else if (parser.getName().equals("nickname")) {
							loginUserInfo.setNickname(parser.nextText());
						} else if (parser.getName().equals("birthday")) {
							loginUserInfo.setBirthday(parser.nextText());
						} else if (parser.getName().equals("email")) {
							loginUserInfo.setEmail(parser.nextText());
						} else if (parser.getName().equals("mobile")) {
							loginUserInfo.setMobile(parser.nextText());
						} else if (parser.getName().equals("isauth")) {
							loginUserInfo.setIsauth(parser.nextText());
						} else if (parser.getName().equals("pic")) {
							loginUserInfo.setLoginuserpic(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}
			// The stream is closed only when parsing completes without an exception.
			tInputStringStream2.close();

			Log.i("完善信息返回的头像地址", String.valueOf(loginUserInfo.getLoginuserpic()));
			return loginUserInfo;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}



}
