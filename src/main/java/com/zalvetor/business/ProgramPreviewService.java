/*
 * Builds one day's program guide per channel for a UI handler, in the background. getData starts a
 * worker thread that queries the guide twice, once from midnight and once from noon of the given
 * day. It pads or clips each channel's schedule so it spans 00:00 to 23:59, then appends the
 * afternoon list onto the morning list under the same channel id. The merged result stays in the
 * public progaramBillAmMap field, and message 10000 goes to the handler whether or not the fetch
 * worked, so callers should read the field only after that message.
 */
package com.zalvetor.business;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalvetor.model.ProgramBill;
import com.zalvetor.net.ProgramPreviewApi;
import com.zalvetor.utils.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ProgramPreviewService{
	private Thread mThread;
	/**
	 * Must not be null, because the worker thread's finally block always sends its completion
	 * message here.
	 */
	private Handler messagehandler=null;	
	private ProgramPreviewApi programPreviewInterface;
	private String todayTime=null;
	private String day=null;
	/**
	 * Keyed by channel tvid. It is null until a fetch yields data, null after a failed morning
	 * fetch, and empty when the afternoon half is missing.
	 */
	public HashMap<String,ArrayList<ProgramBill>> progaramBillAmMap=null;
	public ProgramPreviewService(Handler mHandler,String day){
		// Rounds the current hour down to the half-day boundary: a value whose hour characters
		// (positions 8–9) read 14 becomes the first eight characters plus 1200, and 09 gives plus
		// 0000.
		todayTime=DateUtil.getyyyyMMddHH();
		if(Integer.parseInt(todayTime.substring(8, 10))>=12){
			todayTime=todayTime.substring(0, 8)+"1200";
		}else{
			todayTime=todayTime.substring(0, 8)+"0000";
		}
		this.messagehandler=mHandler;
		this.day=day;
	}
	/**
	 * Returns at once; den scales every computed time length, and userid, packageid and context go
	 * unchanged into both ProgramPreviewApi requests. Each call starts a new thread that writes
	 * the same fields.
	 */
	public void getData(final String userid,final String packageid,final Context context,final float den){
		try {
			mThread=new Thread(new Runnable() {
				@Override
				public void run() {
					// The morning query time is day followed by 0000, the midnight boundary of
					// that day.
					String queryTime=day+"0000";
					boolean pmBoo=false;
					// Drops any earlier result, so the fetch below always runs and a failed fetch
					// leaves the field null.
					if(progaramBillAmMap!=null){
						progaramBillAmMap=null;
					}
					try {
							if(progaramBillAmMap==null){
								programPreviewInterface=new ProgramPreviewApi(userid,packageid,queryTime,context);
								// Each inner list holds one channel's bills; for the morning half
								// only its first entry is examined.
								ArrayList<ArrayList<ProgramBill>> models=programPreviewInterface.getXmlData(den);
								HashMap<String, ArrayList<ProgramBill>> tempbill=null;
								int i=0;
								if(models!=null){
									// The map is created only when at least one channel came back,
									// so an empty response leaves the morning map null.
									if(models.size()>0&&i==0){
										tempbill=new HashMap<String, ArrayList<ProgramBill>>();
									}
									for(int i1=0;i1<models.size();i1++){
										ArrayList<ProgramBill> templist=models.get(i1);
										ProgramBill billitem=null;
										if(templist.size()>0){
											billitem=templist.get(0);
											// Timestamps are split as an eight-character date
											// compared numerically and a four-character HHmm time,
											// so 0630 parses to 630.
											long daytime1=Long.parseLong(billitem.getStarttime().substring(0,8));
											long daytime2=Long.parseLong(billitem.getEndtime().substring(0,8));
											int intstart=Integer.parseInt(billitem.getStarttime().substring(8,12));
											int comparetime=0;
											if(daytime1!=daytime2){
												// first program starts on the previous day: clip it to midnight
												billitem.setStarttime(billitem.getDaytime()+"0000");
												// Width is minusOfPx scaled by 6 and den, rounded
												// half up, minus one: 10 with den 1.5 gives 90.5,
												// truncated to 90, stored as 89.
												comparetime=(int)((DateUtil.minusOfPx(billitem.getStarttime(),billitem.getEndtime())*6*den)+0.5)-1;
												billitem.setTimeLength(String.valueOf(comparetime));
											}else{
												// Only a program starting exactly at 0000 needs no
												// filler; any later start gets a gap entry ahead of
												// it.
												if(intstart>0){
													// fill the gap from midnight with a placeholder entry
													ProgramBill billtemp=new ProgramBill();
													billtemp.setProgramname("暂无节目");
													billtemp.setStarttime(billitem.getEndtime().substring(0,8)+"0000");
													billtemp.setDaytime(billitem.getDaytime());
													billtemp.setTvid(billitem.getTvid());
													billtemp.setEndtime(billitem.getStarttime());
													comparetime=(int)((DateUtil.minusOfPx(billtemp.getStarttime(),billtemp.getEndtime())*6*den)+0.5)-1;
													billtemp.setTimeLength(String.valueOf(comparetime));
													// Inserted at index 0 to keep the list in time
													// order, while the original first bill still
													// supplies the map key.
													templist.add(0,billtemp);
												}
											}
										}
										// Channels with an empty list are skipped, and a repeated
										// tvid replaces the earlier list.
										if(billitem!=null){
											tempbill.put(billitem.getTvid(), templist);
										}
									}
								}
								progaramBillAmMap=tempbill;
							}
							HashMap<String,ArrayList<ProgramBill>> progaramBillPmMap=null;
							// The afternoon query starts at noon of the same day.
							queryTime=day+"1200";
								if(!pmBoo){
									programPreviewInterface=new ProgramPreviewApi(userid,packageid,queryTime,context);
									ArrayList<ArrayList<ProgramBill>> models=programPreviewInterface.getXmlData(den);
									HashMap<String, ArrayList<ProgramBill>> tempbill=null;
									int i=0;
									if(models!=null){
										if(models.size()>0&&i==0){
											tempbill=new HashMap<String, ArrayList<ProgramBill>>();
										}
										for(int i1=0;i1<models.size();i1++){
											ArrayList<ProgramBill> templist=models.get(i1);
											ProgramBill billitem=null;
											if(templist.size()>0){
												// For the afternoon half the last bill decides
												// whether the day's end is clipped or padded.
												billitem=templist.get(templist.size()-1);
												long daytime1=Long.parseLong(billitem.getStarttime().substring(0,8));
												long daytime2=Long.parseLong(billitem.getEndtime().substring(0,8));
												int intend=Integer.parseInt(billitem.getEndtime().substring(8,12));
												int comparetime=0;
												if(daytime1!=daytime2){
													// last program runs into the next day: clip it to 23:59
													billitem.setEndtime(billitem.getStarttime().substring(0,8)+"2359");
													comparetime=(int)((DateUtil.minusOfPx(billitem.getStarttime(),billitem.getEndtime())*6*den)+0.5)-1;
													billitem.setTimeLength(String.valueOf(comparetime));
												}else{
													// An end of exactly 2359 needs no filler; an end of
													// 2300 gets a placeholder from 23:00 to 23:59.
													if(intend<2359){
														// fill the gap until 23:59 with a placeholder entry
														ProgramBill billtemp=new ProgramBill();
														billtemp.setProgramname("暂无节目");
														billtemp.setStarttime(billitem.getEndtime());
														billtemp.setDaytime(billitem.getDaytime());
														billtemp.setTvid(billitem.getTvid());
														billtemp.setEndtime(billitem.getEndtime().substring(0,8)+"2359");
														comparetime=(int)((DateUtil.minusOfPx(billtemp.getStarttime(),billtemp.getEndtime())*6*den)+0.5)-1;
														billtemp.setTimeLength(String.valueOf(comparetime));
														// Appended so the filler follows the last real
														// program.
														templist.add(billtemp);
													}
												}
											}
											if(billitem!=null){
												tempbill.put(billitem.getTvid(), templist);
											}
										}
									}
									progaramBillPmMap=tempbill;
								}
							// Channels found only in the afternoon map are dropped, because the
							// merge needs a morning list for the same key.
							if(progaramBillAmMap!=null){
								if(progaramBillPmMap!=null){
									// append the afternoon programs to each channel's morning list
									Iterator<Map.Entry<String, ArrayList<ProgramBill>>> i=progaramBillPmMap.entrySet().iterator();
									while(i.hasNext()){
										String chkey=i.next().getKey();
										ArrayList<ProgramBill> billlist1=progaramBillAmMap.get(chkey);
										ArrayList<ProgramBill> billlist2=progaramBillPmMap.get(chkey);
										if(billlist1!=null&&billlist2!=null){   
											for(int index=0;index<billlist2.size();index++){
												ProgramBill bill = billlist2.get(index);
												billlist1.add(bill);
											}
											// Clearing each afternoon list, and the map
											// afterwards, leaves the bills reachable only through
											// the morning lists.
											billlist2.clear();
										}	
									}
									progaramBillPmMap.clear();
								}else{
									// With no afternoon half the morning data is discarded, so
									// callers get an empty map rather than half a day.
									progaramBillAmMap.clear();
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}finally{
							// Runs on success and after any exception from the network or parsing,
							// so the handler is always told the work ended.
							Message msg=new Message();
							msg.what=10000;
							messagehandler.sendMessage(msg);
						}
				}
			});
			mThread.start();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
