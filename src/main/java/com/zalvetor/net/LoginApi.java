/*
 * Posts login credentials to the login endpoint and maps the XML reply onto a LoginUserInfo.
 * requestHttp returns the raw body, and getXmlData builds the result in one pass. The flag field
 * carries either the server's error code or an empty string once a user element is seen.
 */
package com.zalvetor.net;

import android.util.Log;
import android.util.Xml;

import com.zalvetor.bean.LoginUserInfo;
import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * ClassName: LoginApi
 * Description:登录接口
 * 
 */

public class LoginApi {
	
	public String URL = "http://api.example/fourthscreen_webservice/newuserinfologin.do?di=android&vi=2.2.4";
	
	public String requestHttp(Map<String, String> params) {
		// the parameters carry the login credentials, so only the URL is logged
		Log.d("登录------>url",URL);
		String data = Httpclients.getHttpData(URL, params);
		return data;
	}
	
	public LoginUserInfo getXmlData(String data) {
		LoginUserInfo userInfo = null;
		XmlPullParser parser = Xml.newPullParser();
		try {

			InputStream in = new ByteArrayInputStream(data.getBytes("UTF-8"));
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType();
			
			while(event != XmlPullParser.END_DOCUMENT){
				switch (event) {
					case XmlPullParser.START_DOCUMENT:
						
						break;
					case XmlPullParser.START_TAG:
						// An errorcode element always starts a fresh object, discarding any fields
						// set before it; its text becomes the flag.
						if (parser.getName().equals("errorcode")) {
							userInfo = new LoginUserInfo();
							userInfo.setFlag(parser.nextText());
						}else if(parser.getName().equals("user")){
							// A user element reuses the object made for an earlier errorcode and
							// clears the flag, so when errorcode comes before user the result has
							// an empty flag and the filled fields.
							if(userInfo==null){
								userInfo = new LoginUserInfo();
							}
							userInfo.setFlag("");
						}
						else if (parser.getName().equals("userid")) {
							// Profile fields need an object from errorcode or user first; without
							// one the call throws and the catch returns null.
							userInfo.setLoginuserid(parser.nextText());
						}else if(parser.getName().equals("sex")){
							userInfo.setSex(parser.nextText());
						}else if(parser.getName().equals("city")){
							userInfo.setCity(parser.nextText());
						}else if(parser.getName().equals("name")){
							userInfo.setLoginusername(parser.nextText());
						}else if(parser.getName().equals("nickname")){
							userInfo.setNickname(parser.nextText());
						}else if(parser.getName().equals("birthday")){
							userInfo.setBirthday(parser.nextText());
						}else if(parser.getName().equals("email")){
							userInfo.setEmail(parser.nextText());
							if(userInfo.getEmail()!=null){
								userInfo.setEmail(URLDecoder.decode(userInfo.getEmail()));
							}
						}else if(parser.getName().equals("mobile")){
							userInfo.setMobile(parser.nextText());
						}else if(parser.getName().equals("isauth")){
							userInfo.setIsauth(parser.nextText());
						}else if (parser.getName().equals("pic")) {
							userInfo.setLoginuserpic(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				event = parser.next();
			}
			in.close();
			return userInfo;
			
		} catch (Exception e) {
			e.printStackTrace();
			userInfo = null;
		}
		return userInfo;
	}

}
