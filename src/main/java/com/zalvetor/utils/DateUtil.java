/*
 * Formats the current clock and parses date strings in fixed compact patterns such as yyyyMMdd,
 * yyyyMMddHH and yyyyMMddHHmm, for day ranges, weekday labels and play-state checks. All methods
 * are static and share the formatter fields, so one pattern object serves every caller. Several
 * methods build a java.sql.Timestamp from a millisecond offset and strip its '-', ' ' and ':'
 * characters to get a compact string. Parse failures are printed and turned into a fallback value
 * (null, 0, false or today) rather than thrown. getyyyyMMddHHExc7 yields the bounds that
 * isSevenDaysago checks, and palyTime, minusOfPx and isPlaying all take yyyyMMddHHmm start and end
 * strings.
 */
package com.zalvetor.utils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class DateUtil {
	/**
	 * Shared formatters, one per pattern, reused by the static methods instead of being built on
	 * each call.
	 */
	static SimpleDateFormat dateDashFormat = new SimpleDateFormat("yyyy-MM-dd");

	static SimpleDateFormat compactDateTimeSpaceFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
	static SimpleDateFormat minuteCompactFormat = new SimpleDateFormat("yyyyMMddHHmm");
	public static final String YYYYMMDDHHMMSTRING = "yyyyMMddHHmm";//这里大小写正确，不要写错
	static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	static SimpleDateFormat secondCompactFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	static SimpleDateFormat monthDayChineseFormat = new SimpleDateFormat("MM月dd");
	static SimpleDateFormat hourCompactFormat = new SimpleDateFormat("yyyyMMddHH");
	static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
	static SimpleDateFormat dayCompactFormat = new SimpleDateFormat("yyyyMMdd");
	static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
	static SimpleDateFormat monthDayMinuteFormat = new SimpleDateFormat("MM-dd HH:mm");

	//获取yyyyMMddHH
	public static String getyyyyMMddHH() {
		String time = hourCompactFormat.format(new Date());
		return time;
	}

	public static String getyyyyMMdd() {
		String time = dayCompactFormat.format(new Date());
		return time;
	}

	//获取xxxxxxxx1900
	public static String get_yyyyMMddHH1900() {
		String time = dayCompactFormat.format(new Date());
		// Appending 1900 to today's yyyyMMdd gives a 12-character value that reads as today at
		// 19:00 in yyyyMMddHHmm form.
		return time + "1900";
	}

	//获取yyyyMMddHHmmss
	public static String getyyyyMMddHHmmss() {
		String time = secondCompactFormat.format(new Date());
		return time;
	}

	//获取三小时前的yyyyMMddHHmmss
	public static String getyyyyMMddHHmmssNew() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		// Three hours in milliseconds is taken off now; format accepts the Long as a millisecond
		// count.
		Long currenttimeLong = System.currentTimeMillis() - 3 * 3600 * 1000;
		return formatter.format(currenttimeLong);
	}

	//获取yyyyMMddHHmm
	public static String get_current_time() {
		Date myDate = new Date();
		// Dropping the milliseconds has no effect on the minute-level yyyyMMddHHmm output.
		long myTime = (myDate.getTime() / 1000);
		myDate.setTime(myTime * 1000);
		String ctime = minuteCompactFormat.format(myDate);
		return ctime;
	}

	//获取前后7天
	public static String[] getyyyyMMddHHExc7() {
		String[] range = new String[2];
		// 592200000 ms is about 6.85 days, so the shifted day lands 6 or 7 calendar days away
		// depending on the time of day. Timestamp.toString gives 'yyyy-MM-dd HH:mm:ss.f' in local
		// time, so stripping separators and keeping 8 characters leaves yyyyMMdd.
		String seven_days = new java.sql.Timestamp(new Date().getTime() - 592200000L).toString();
		seven_days = seven_days.replace("-", "").replace(" ", "").replace(":", "").substring(0, 8);
		range[0] = seven_days;//前7天
		range[1] = new java.sql.Timestamp(new Date().getTime() + 592200000L).toString().replace("-", "").replace(" ", "").replace(":", "").substring(0, 8);//后7天
		return range;
	}

	//今天，周以及具体周几
	static final String[] dayNames = {
		"星期日",
		"星期一",
		"星期二",
		"星期三",
		"星期四",
		"星期五",
		"星期六" };

	public static String nowDayOfWeekZH() {
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one
		// indexes dayNames, which starts at 星期日.
		int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		return monthDayChineseFormat.format(new Date()) + "日    " + dayNames[dayOfWeek];
	}

	public static String nowDayOfWeekZH(String daytime) {
		Calendar calendar = Calendar.getInstance();
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		try {
			Date date = hourCompactFormat.parse(daytime);
			calendar.setTime(date);
			dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			return monthDayChineseFormat.format(date) + " " + dayNames[dayOfWeek];
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reached only when daytime does not parse as yyyyMMddHH: the label falls back to today's
		// date and the weekday computed before the try.
		return monthDayChineseFormat.format(new Date()) + " " + dayNames[dayOfWeek];
	}

	//yyyyMMdd转换成周x
	public static String yyyMMdd2Week(String datestr) {
		Calendar calendar = Calendar.getInstance();
		String week = null;
		try {
			Date date = dayCompactFormat.parse(datestr);
			calendar.setTime(date);
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			// Month and day are cut from characters 4–6 and 6 onward of the input, not from the
			// parsed date; on a parse failure week stays null.
			week = dayNames[dayOfWeek] + " " + datestr.substring(4, 6) + "月" + datestr.substring(6) + "日";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return week;
	}

	//获取约7天前的日期yyyyMMdd
	public static String getSevenDay() {
		String seven_days = new java.sql.Timestamp(new Date().getTime() - 592200000L).toString();
		seven_days = seven_days.replace("-", "").replace(" ", "").replace(":", "").substring(0, 8);
		return seven_days;
	}

	//指定日期加一天若flag为1，
	//若flag为-1则减一天
	public static String getDayTime(String halfDay, int flag) {
		String now_half_hour = null;
		try {
			Date date = dayCompactFormat.parse(halfDay);
			// Shifts the parsed midnight by flag whole days; the 12 characters kept are
			// yyyyMMddHHmm, so the result normally ends in 0000. A parse failure returns null.
			now_half_hour = new java.sql.Timestamp(date.getTime() + flag * 24 * 3600 * 1000L).toString();
			now_half_hour = now_half_hour.replace("-", "").replace(" ", "").replace(":", "").substring(0, 12);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return now_half_hour;
	}

	//判断指定时间是否在seven_day给定的日期范围内（不含两端）
	public static boolean isSevenDaysago(String current_time, String[] seven_day) {
		try {
			// Only the first 8 characters (the day) of current_time are compared, and both bounds
			// are exclusive: a day equal to either bound gives false, as does any parse failure.
			long t1 = dayCompactFormat.parse(current_time.substring(0, 8)).getTime();
			long t2 = dayCompactFormat.parse(seven_day[0]).getTime();
			if (t1 > t2) {
				long t3 = dayCompactFormat.parse(seven_day[1]).getTime();
				if (t1 < t3) {
					return true;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	//获取两个时间点之间相差的分钟数
	public static int minusOfPx(String starttime, String endtime) {
		int minute = 0;
		Date date1 = null;
		Date date2 = null;
		try {
			// Minute-level yyyyMMddHHmm inputs get 00 seconds so the yyyyMMddHHmmss formatter can
			// parse them; a start ending 1930 and an end ending 2015 give 45. Partial minutes are
			// truncated, and a parse failure returns 0.
			String date_pre = starttime + "00";//开始日期时间
			String date_after = endtime + "00";//结束日期时间
			// 开始时间
			date1 = secondCompactFormat.parse(date_pre);
			// 结束时间
			date2 = secondCompactFormat.parse(date_after);
			// 获得两个时间的毫秒时间差异
			long diff = date2.getTime() - date1.getTime();
			// 计算差多少分钟
			minute = (int) (diff / 1000 / 60);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return minute;
	}

	//拼接数据的时间段
	public static String palyTime(String starttime, String endtime) {
		StringBuffer sb = new StringBuffer();
		// Characters 8–10 are the hour and 10 onward the minute of a yyyyMMddHHmm value, so a
		// start ending 1930 and an end ending 2015 give 19:30-20:15.
		sb.append(starttime.substring(8, 10));
		sb.append(":");
		sb.append(starttime.substring(10));
		sb.append("-");
		sb.append(endtime.substring(8, 10));
		sb.append(":");
		sb.append(endtime.substring(10));
		return sb.toString();
	}

	//是否在播放状态
	public static int isPlaying(String startTime, String endTime) {
		// Returns 1 while now is in [start, end), 2 once end is reached, and otherwise the whole
		// minutes left before start; 0 if a time fails to parse.
		int play_type = 0;
		try {
			long start_getTime = secondCompactFormat.parse(startTime + "00").getTime();
			// Formatting and reparsing now drops its milliseconds, so it compares at second
			// precision with the parsed bounds.
			long now_getTime = secondCompactFormat.parse(secondCompactFormat.format(new Date())).getTime();
			long end_getTime = secondCompactFormat.parse(endTime + "00").getTime();
			if (now_getTime >= start_getTime) {
				if (now_getTime < end_getTime) {
					play_type = 1;//播放中
				} else {
					play_type = 2;//已结束
				}
			} else {//开始时间-当前时间的分钟数
				// hour * 60 + minute re-adds the split parts, so the result equals the total
				// minutes until start; 125 minutes stays 125.
				long minute = (start_getTime - System.currentTimeMillis()) / 1000 / 60;
				long hour = minute / 60;
				minute = minute % 60;
				play_type = (int) (hour * 60 + minute);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return play_type;
	}

	//按指定格式把日期字符串转换为毫秒数
	public static Long getLongByDate(String date, String dateFormat) {

		Date date1 = null;

		// Returns null both for a null date and when parsing with dateFormat fails.
		if (date == null) {

			return null;

		}
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

		try {

			date1 = formatter.parse(date);

		} catch (ParseException e) {

			e.printStackTrace();

		}

		return date1 == null ? null : date1.getTime();

	}

	//初始化周数据
	public static ArrayList<Object> getMMddWeekList(String[] mmdd_weeks) {
		ArrayList<Object> list = new ArrayList<Object>();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		Calendar calendar = Calendar.getInstance();
		// Thirteen passes cover offsets i-1 from -6 to +6 days. Passes i ≤ 0 (days -6 to -1) go to
		// slots 7–12 and passes i ≥ 1 (today to +6) to slots 0–6, so mmdd_weeks needs at least 13
		// entries and starts with today.
		for (int i = -5; i <= 7; i++) {
			String times = new Timestamp(System.currentTimeMillis() + (i - 1) * 86400 * 1000L).toString().substring(0, 19);
			try {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = format.parse(times);
				calendar.setTime(date);
				String week = dayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
				// Maps each 'MM月dd 星期x' label to its yyyyMMdd day, taken from the Timestamp text
				// with the dashes removed.
				hashMap.put(monthDayChineseFormat.format(date) + " " + week, times.replace("-", "").substring(0, 8));
				if (i <= 0) {
					mmdd_weeks[i + 12] = monthDayChineseFormat.format(date) + " " + week;
				} else {
					mmdd_weeks[i - 1] = monthDayChineseFormat.format(date) + " " + week;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// The list holds the filled array at index 0 and the label-to-day map at index 1.
		list.add(mmdd_weeks);
		list.add(hashMap);
		return list;
	}

	//初始化每天小时数据
	public static String[] getHHmm24ByCurrent(String[] hhmms) {
		// Current hour, read from characters 8–10 of yyyyMMddHHmm.
		int this_time = Integer.parseInt(get_current_time().substring(8, 10));
		int length = hhmms.length;
		String hhmm;
		for (int i = 0; i < length; i++) {
			if (i < 10) {
				hhmm = "0" + i;
			} else {
				hhmm = i + "";
			}
			// Rotates the two-digit hours so the current hour lands in the last slot. With hour
			// 10: 00 goes to slot 13, 10 to slot 23, 11 to slot 0 and 23 to slot 12. The index
			// math assumes hhmms has exactly 24 slots.
			if (i <= this_time) {
				hhmms[i + 23 - this_time] = hhmm;
			} else {
				hhmms[i - this_time - 1] = hhmm;
			}
		}
		return hhmms;
	}
}
