/*
 * Formats and compares date strings of the form yyyy-MM-dd HH:mm:ss by cutting fixed character
 * positions, and converts between such strings, epoch milliseconds and day counts. Most slicing
 * helpers check only the length and return the input unchanged when it is null or too short; they
 * never check the separators. Parsing uses a new SimpleDateFormat on each call in the device's
 * default time zone. Several methods read the current clock, so their results depend on when they
 * run. The live-time, countdown and day-count methods are built from the lower-level slicing and
 * stamp helpers.
 */
package cn.drabevio.daxue.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * 判断时间是否是同一天
	 */
	public static boolean isSameDate(String dateStr1, String dateStr2) {
		// A null first argument makes equals throw, while a null second argument just gives false.
		if (allDate2Date(dateStr1).equals(allDate2Date(dateStr2))) {
			return true;
		} else {
			return false;
		}
	}

	// 2018-01-01 01:00:00 ==> 2018-01-01
	public static String allDate2Date(String date) {
		// A length over 10 means a time part follows; a bare 10-character date is returned as it
		// is.
		if (date != null && date.length() > 10) {
			return date.substring(0, 10);
		} else {
			return date;
		}
	}

	// 2018-01-01 01:00:00 ==> 2018/01/01
	public static String allDate2Date1(String date) {
		if (date != null && date.length() > 10) {
			return date.substring(0, 10).replace("-","/");
		} else {
			return date;
		}
	}

	// 2018-01-02 01:00:00 ==> 2018年01月02日
	public static String allDate2Date2(String date) {
		if (date != null && date.length() > 10) {
			// Positions 0-4, 5-7 and 8-10 hold the year, month and day, which are joined with the
			// Chinese year, month and day characters.
			return date.substring(0, 4) + "年" + date.substring(5, 7) + "月" + date.substring(8, 10) + "日";
		} else {
			return date;
		}
	}

	// 2018-01-02 01:00:00 ==> 01月02日
	public static String allDate2Date3(String date) {
		if (date != null && date.length() > 10) {
			return date.substring(5, 7) + "月" + date.substring(8, 10) + "日";
		} else {
			return date;
		}
	}

	// 2018-01-02 01:30:00 ==> 01-02 01:30
	public static String allDate2Date4(String date) {
		// This needs the full 19-character form; substring(5, 16) keeps MM-dd HH:mm and drops the
		// year and seconds.
		if (date != null && date.length() >= 19) {
			return date.substring(5, 16);
		} else {
			return date;
		}
	}

	// 2018-01-02 01:30:00 ==> 2018-01-02 01:30
	public static String allDate2Date5(String date) {
		if (date != null && date.length() >= 19) {
			return date.substring(0, 16);
		} else {
			return date;
		}
	}

	// 2018-01-23 23:00:00 ==> 01月23日 23:00
	public static String allDate2Date6(String date) {
		// A length over 17 guarantees that index 15 exists for the HH:mm slice.
		if (date != null && date.length() > 17) {
			return date.substring(5, 7) + "月" + date.substring(8, 10) + "日 " + date.substring(11, 16);
		} else {
			return date;
		}
	}

	//直播时间
	public static String getLiveTime(String sTime, String eTime) {
		StringBuilder sb = new StringBuilder();
		sb.append("直播时间：");
		// The year is dropped when it equals the current year and kept otherwise. sTime and eTime
		// must be non-null with at least 4 characters, or substring throws.
		if (TextUtils.equals(String.valueOf(DateUtil.getYear()), sTime.substring(0, 4))) {
			sb.append(DateUtil.allDate2Date4(sTime));
		} else {
			sb.append(DateUtil.allDate2Date5(sTime));
		}
		sb.append(" ~ ");
		if (TextUtils.equals(String.valueOf(DateUtil.getYear()), eTime.substring(0, 4))) {
			sb.append(DateUtil.allDate2Date4(eTime));
		} else {
			sb.append(DateUtil.allDate2Date5(eTime));
		}
		return sb.toString();
	}

	/**
	 * Builds the same range text as getLiveTime, but without the leading label.
	 */
	public static String getLiveTime2(String sTime, String eTime) {
		StringBuilder sb = new StringBuilder();
		if (TextUtils.equals(String.valueOf(DateUtil.getYear()), sTime.substring(0, 4))) {
			sb.append(DateUtil.allDate2Date4(sTime));
		} else {
			sb.append(DateUtil.allDate2Date5(sTime));
		}
		sb.append(" ~ ");
		if (TextUtils.equals(String.valueOf(DateUtil.getYear()), eTime.substring(0, 4))) {
			sb.append(DateUtil.allDate2Date4(eTime));
		} else {
			sb.append(DateUtil.allDate2Date5(eTime));
		}
		return sb.toString();
	}

	// 2018-01-23 23:00:00 ==> 23:00
	public static String allDate2Time(String date) {
		if (date != null && date.length() > 16) {
			return date.substring(11, 16);
		} else {
			return date;
		}
	}

	// 20181102 ==> 11.02
	public static String formateDate(String date) {
		// Only strings of exactly 8 characters in yyyyMMdd form are reformatted; 20181102 gives
		// 11.02.
		if (date != null && date.length() == 8) {
			return date.substring(4, 6) + "." + date.substring(6, 8);
		} else {
			return date;
		}
	}

	public static String getWeekAndDate(String date) {
		String week = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		try {
			// If parsing fails, the exception is only printed and c keeps the current time, so
			// today's weekday is used.
			c.setTime(sdf.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; the weekday character
		// goes on a line above the MM.dd text.
		int wek = c.get(Calendar.DAY_OF_WEEK);
		if (wek == 1) {
			week += "日" + "\n";
		}
		if (wek == 2) {
			week += "一" + "\n";
		}
		if (wek == 3) {
			week += "二" + "\n";
		}
		if (wek == 4) {
			week += "三" + "\n";
		}
		if (wek == 5) {
			week += "四" + "\n";
		}
		if (wek == 6) {
			week += "五" + "\n";
		}
		if (wek == 7) {
			week += "六" + "\n";
		}
		return week + formateDate(date);
	}

	public static String getWeek(String date) {
		String week = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(sdf.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Maps the same 1 to 7 range, Sunday first, to full weekday names.
		int wek = c.get(Calendar.DAY_OF_WEEK);
		if (wek == 1) {
			week += "星期日";
		}
		if (wek == 2) {
			week += "星期一";
		}
		if (wek == 3) {
			week += "星期二";
		}
		if (wek == 4) {
			week += "星期三";
		}
		if (wek == 5) {
			week += "星期四";
		}
		if (wek == 6) {
			week += "星期五";
		}
		if (wek == 7) {
			week += "星期六";
		}
		return week;
	}

	/*将字符串转为时间戳*/
	public static long dateToStamp(String time) {
		// Returns 0 for null or unparsable input, so callers get the epoch start instead of an
		// error.
		long d = 0;
		if (time == null) {
			return d;
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = simpleDateFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date == null) {
			return d;
		}
		return date.getTime();
	}

	//时间戳转为字符串
	public static String stampToDate(long s) {
		// The long is boxed, and DateFormat accepts a Number as epoch milliseconds.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(s);
	}

	public static long offTime_currentTime(String endTime) {
		// The result is negative once endTime has passed. An unparsable endTime gives 0 minus now,
		// which is a large negative value.
		long time = dateToStamp(endTime) - System.currentTimeMillis();
		return time;
	}

	public static String offTime_currentTime_Str(String endTime) {
		long time = offTime_currentTime(endTime);
		if (time > 0) {
			// Each field calls offTime_currentTime again and reads the clock anew. Days come from
			// integer division. Hours are the seconds left within the day divided by 3600f:
			// 90000000 ms gives 1 day, and 90000 % 86400 = 3600 s gives 1.0 hours.
			return String.format("剩余%d天%.1f小时",
					offTime_currentTime(endTime) / 1000 / 60 / 60 / 24,
					offTime_currentTime(endTime) / 1000 % 86400 / 3600f);
		} else {
			return "已过期";
		}
	}

	public static String offTime_currentTime_Str_1(String endTime) {
		long time = offTime_currentTime(endTime);
		if (time > 0) {
			return String.format("剩余时间：  %d天%.1f小时",
					offTime_currentTime(endTime) / 1000 / 60 / 60 / 24,
					offTime_currentTime(endTime) / 1000 % 86400 / 3600f);
		} else {
			// This text is shown for both passed and unparsable end times.
			return "剩余时间：  0天0小时";
		}
	}

	/**
	 * 毫秒转换时分秒
	 */
	public static String formatMillisecond(int millisecond) {
		StringBuilder mFormatBuilder = new StringBuilder();
		// Integer division drops the leftover milliseconds. For example, 3725999 ms gives 3725 s,
		// which is 1 h, 2 min and 5 s, so the result is 01:02:05.
		int totalSeconds = millisecond / 1000;
		mFormatBuilder.append(totalSeconds / 3600 < 10 ? "0" : "").append(totalSeconds / 3600).append(":");
		int remainseconds = totalSeconds % 3600;
		mFormatBuilder.append((remainseconds / 60) < 10 ? "0" : "").append(remainseconds / 60).append(":");
		remainseconds = remainseconds % 60;
		mFormatBuilder.append((remainseconds) < 10 ? "0" : "").append(remainseconds);
		return mFormatBuilder.toString();
	}


	/**
	 * 秒转时分秒
	 */
	public static String formatSecond(int second) {
		StringBuilder mFormatBuilder = new StringBuilder();
		int totalSeconds = second;
		// Hours are not capped, so 360000 s gives 100:00:00.
		mFormatBuilder.append(totalSeconds / 3600 < 10 ? "0" : "").append(totalSeconds / 3600).append(":");
		int remainseconds = totalSeconds % 3600;
		mFormatBuilder.append((remainseconds / 60) < 10 ? "0" : "").append(remainseconds / 60).append(":");
		remainseconds = remainseconds % 60;
		mFormatBuilder.append((remainseconds) < 10 ? "0" : "").append(remainseconds);
		return mFormatBuilder.toString();
	}

	/**
	 * 得到年
	 */
	public static int getYear() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.YEAR);
	}

	public static int getMonth() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so 1 is added to give 1 to 12.
		return calendar.get(Calendar.MONTH) + 1;
	}

	public static String getMonthStr() {
		int month = getMonth();
		switch (month) {
			case 1:
				return "一月";
			case 2:
				return "二月";
			case 3:
				return "三月";
			case 4:
				return "四月";
			case 5:
				return "五月";
			case 6:
				return "六月";
			case 7:
				return "七月";
			case 8:
				return "八月";
			case 9:
				return "九月";
			case 10:
				return "十月";
			case 11:
				return "十一月";
			case 12:
				return "十二月";
			default:
				return "一月";
		}
	}

	public static int getDay() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public static String getDayStr() {
		String s;
		// getDay is read up to twice and single digits are padded, so 5 becomes 05.
		if (getDay() < 10) {
			s = "0" + getDay();
		} else {
			s = String.valueOf(getDay());
		}
		return s;
	}

	public static int getHour() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinute() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.MINUTE);
	}

	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * 获得几天前/几天后的日期
	 */
	public static String getMonthAndDay(int day) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		//获得前/后日期
		long l = System.currentTimeMillis() + (long) day * 60 * 60 * 1000 * 24;
		Date date = new Date(l);
		String str = sf.format(date);
		return allDate2Date3(str);
	}

	//获取当前+添加天 后的日期（yyyy-MM-dd)
	public static String getDayString(int num) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		//向当前指定日期添加计算日期
		calendar.add(Calendar.DATE, num);
		return format.format(calendar.getTime());

	}

	/**
	 * 活动时间
	 */
	public static String getDayString(String time){
		String date = "";
		// getRawOffset leaves out daylight saving; adding it before dividing by a day in
		// milliseconds counts local days rather than UTC days.
		int zone = Calendar.getInstance().getTimeZone().getRawOffset();//得到时区
		long time1 = dateToStamp(time);
		long time2 = System.currentTimeMillis();
		// day is the difference of the two local day numbers: 0 means today and a positive value
		// means a later day. With an 8-hour offset (28800000 ms), an instant at 20:00 UTC falls
		// into the next local day. An unparsable time gives a stamp of 0, which yields a large
		// negative count and takes the allDate2Date6 branch.
		int day = (int)((time1 + zone) / (1000 * 3600 * 24) -(time2 + zone) / (1000 * 3600 * 24));
		if(day == 0){
			date = "今天 "+allDate2Time(time);
		}else {
			date = allDate2Date6(time);
		}
		return date;
	}

	/**
	 * 间隔天数
	 */
	public static int getDayString2(long timeStart){
		int day;
		int zone = Calendar.getInstance().getTimeZone().getRawOffset();//得到时区
		long time1 = timeStart;
		long time2 = System.currentTimeMillis();
		// 1000 * 3600 * 24 is 86400000, which fits in an int. The long numerators keep both
		// divisions in long until the cast to int.
		day = (int)((time1 + zone) / (1000 * 3600 * 24) -(time2 + zone) / (1000 * 3600 * 24));
		return day;
	}

}
