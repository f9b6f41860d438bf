/*
 * Handles film/TV comments the way programme comments are handled. getCommentLook fills
 * commentLooks and posts 3001, and sendCommentLook stores the new comment id in dircommentid and
 * posts 3002. Each runs on a new thread and posts its code even when the response is empty.
 */
package com.zalvetor.business;

import android.os.Handler;

import com.zalvetor.model.CommentLook;
import com.zalvetor.net.LookCommentApi;

import java.util.ArrayList;
import java.util.Map;

/**
 * 服务类---影视评论
 */
public class LookCommentService extends BeseService {

	public ArrayList<CommentLook> commentLooks;
	/**
	 * Null until a submit gets a non-empty response; a later empty response keeps the old id.
	 */
	public String dircommentid = null;
	private LookCommentApi commentApi;

	public LookCommentService(Handler handler) {
		this.handler = handler;
		this.commentApi = new LookCommentApi();
	}

	/**
	 * 获取影视评论列表
	 * 
	 * @param postMap
	 */
	public void getCommentLook(final Map<String, String> postMap) {

		new Thread(new Runnable() {
			public void run() {

				String xml = commentApi.requestCommentLook(postMap);

				if (xml != null && xml.length() > 0) {
					commentLooks = commentApi.getCommentLookXmlData(xml);
				}

				sendMess(3001);
			}
		}).start();

	}

	/**
	 * 提交影视评论列表
	 * 
	 * @param postMap
	 */
	public void sendCommentLook(final Map<String, String> postMap) {
		new Thread(new Runnable() {
			public void run() {
				String xml = commentApi.requestaddLookComment(postMap);
				if (xml != null && xml.length() > 0) {
					dircommentid = commentApi.getAddCommentLookXmlData(xml);
				}
				sendMess(3002);
			}
		}).start();

	}
}
