/*
 * Reads and submits programme comments, each call on its own thread. A read stores the parsed list
 * in commentPrograms and posts 3001. A submit stores the returned id in programcommentid and posts
 * 3002. Both messages go out even when the response is empty, so the handler must inspect the
 * field.
 */
package com.zalvetor.business;

import android.os.Handler;

import com.zalvetor.model.CommentProgram;
import com.zalvetor.net.CommentApi;

import java.util.ArrayList;
import java.util.Map;

/**
 * 服务类---处理节目评论
 * 
 */
public class CommentService extends BeseService {

	public ArrayList<CommentProgram> commentPrograms;
	private CommentApi commentApi;
	/**
	 * Stays null until a submit gets a non-empty response; a later empty response keeps the old
	 * id.
	 */
	public String programcommentid =null;

	public CommentService(Handler handler) {
		this.handler = handler;
		this.commentApi = new CommentApi();
	}

	/**
	 * 获取节目评论列表
	 * 
	 * @param postMap
	 */
	public void getCommentPrograms(final Map<String, String> postMap) {

		new Thread(new Runnable() {
			public void run() {

				String xml = commentApi.requestCommentProgram(postMap);

				if (xml != null && xml.length() > 0) {
					commentPrograms = commentApi.getCommentProgramXmlData(xml);
				}

				sendMess(3001);
			}
		}).start();

	}
	
	/**
	 * 提交节目评论列表
	 * 
	 * @param postMap
	 */
	public void sendCommentPrograms(final Map<String, String> postMap) {
		new Thread(new Runnable() {
			public void run() {
				String xml = commentApi.requestaddProgramComment(postMap);
				if (xml != null && xml.length() > 0) {
					programcommentid = commentApi.getAddCommentProgramXmlData(xml);
				}
				sendMess(3002);
			}
		}).start();

	}
}
