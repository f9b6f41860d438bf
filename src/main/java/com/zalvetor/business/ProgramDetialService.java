/*
 * Loads a programme's schedule and details on worker threads and reports through the base handler:
 * 2001 for the schedule, 2002 for the details. The schedule comes either from a remote request or,
 * through getProgramTimeListLocal, from two ProgramPreviewApi lookups. Those lookups use the
 * Context passed to the two-argument constructor.
 */
package com.zalvetor.business;

import android.content.Context;
import android.os.Handler;

import com.zalvetor.model.Program;
import com.zalvetor.model.ProgramExpect;
import com.zalvetor.net.ProgramApi;
import com.zalvetor.net.ProgramPreviewApi;

import java.util.ArrayList;
import java.util.Map;

/**
 * 节目详情Service
 * 
 * 
 */
public class ProgramDetialService extends BeseService {
	public Context context;
	public ArrayList<ProgramExpect> programExpects = null;
	public Program program = null;

	private ProgramApi programApi;

	public ProgramDetialService(Handler handler) {
		this.handler = handler;
		this.programApi = new ProgramApi();
	}
	/**
	 * Supplies the Context that getProgramTimeListLocal passes to ProgramPreviewApi; the
	 * one-argument constructor leaves it null.
	 */
	public ProgramDetialService(Handler handler,Context context) {
		this.handler = handler;
		this.programApi = new ProgramApi();
		this.context=context;
	}

	/**
	 * 获取节目预告单
	 * 
	 * @param postMap
	 */
	public void getProgramTimeList(final Map<String, String> postMap) {

		new Thread(new Runnable() {
			public void run() {

				String xml = programApi.requestTimeListHttp(postMap);

				if (xml != null && xml.length() > 0) {
					programExpects = programApi.getTimeListXmlData(xml);
				}
				// Unlike the local path, nothing is posted while programExpects is null, so the
				// handler gets no message if the first fetch fails.
				if (programExpects != null)
					sendMess(2001);
			}
		}).start();
	}
	public void getProgramTimeListLocal(final String userid, final String playbillid, final String programid,final String beginTime) {

		new Thread(new Runnable() {
			public void run() {
				// The two lookups differ only in the suffix on beginTime: a beginTime of ABC
				// queries ABC0000 first and then ABC1300.
				String tempbeginTime=beginTime+"0000";
				ProgramPreviewApi programPreviewApi = new ProgramPreviewApi(userid, playbillid, tempbeginTime, context);
			    programExpects = programPreviewApi.getXmlprogramExpects(programid);
			    
			    tempbeginTime=beginTime+"1300";
			    ProgramPreviewApi programPreviewApi1 = new ProgramPreviewApi(userid, playbillid, tempbeginTime, context);
			    // Guarantees a list to append to; the merged result keeps the first lookup's
			    // entries before the second's.
			    if(programExpects==null)
			    	programExpects=new ArrayList<ProgramExpect>();
			    ArrayList<ProgramExpect> tempprogramExpects = programPreviewApi1.getXmlprogramExpects(programid);
			    if(tempprogramExpects!=null&&tempprogramExpects.size()>0)
			    	programExpects.addAll(tempprogramExpects);
				// Posted in every completed run here, possibly with an empty list.
				sendMess(2001);
			}
		}).start();
	}
	/**
	 * 获取节目详情
	 * 
	 * @param postMap
	 */
	public void getProgramInfo(final Map<String, String> postMap) {

		new Thread(new Runnable() {
			public void run() {
				String xml = programApi.requestProgramHttp(postMap);
				if (xml != null && xml.length() > 0) {
					program = programApi.getProgramXmlData(xml);
				}
				// Checks the field, so an earlier program still triggers 2002 after a failed
				// refetch; if there was never one, no message is sent.
				if (program != null)
					sendMess(2002);
			}
		}).start();
	}
}
