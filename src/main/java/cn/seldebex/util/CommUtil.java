/*
 * Static helpers that reformat strings for display, do day arithmetic on yyyyMMdd strings and draw
 * an activity's window into a bitmap.
 */
package cn.seldebex.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 字符串、日期格式转换等公用方法
 */
public class CommUtil {

	/** 手机号加横线："13812345678" -> "138-1234-5678"，其他内容原样返回 */
	public static String addBarToMobile(String mobile) {
		// Only exactly 11 digits are split; 12 digits, spaces or a leading plus sign come back
		// unchanged.
		if (mobile == null || !mobile.matches("\\d{11}")) {
			return mobile;
		}
		return mobile.substring(0, 3) + "-" + mobile.substring(3, 7) + "-" + mobile.substring(7);
	}

	/** 排行榜上的用户名：保留第一个字，其余每个字换成一个 * */
	public static String addUser(String name) {
		if (name == null || name.length() == 0) {
			return name;
		}
		StringBuilder sb = new StringBuilder(name.substring(0, 1));
		// Counts UTF-16 chars, so a three-character name gives one character and two stars, and a
		// character outside the BMP counts as two.
		for (int i = 1; i < name.length(); i++) {
			sb.append('*');
		}
		return sb.toString();
	}

	/** 去掉小数部分："3000.00" -> "3000" */
	public static String removeDecimal(String amount) {
		if (amount == null) {
			return null;
		}
		int dot = amount.indexOf('.');
		// Truncates rather than rounds: "12.99" gives "12", and input without a dot comes back as
		// is.
		return dot < 0 ? amount : amount.substring(0, dot);
	}

	/** 今天，yyyyMMdd */
	public static String getDate() {
		// Uses the device's default time zone.
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Calendar.getInstance().getTime());
	}

	/** date（yyyyMMdd）之后 days 天的日期，days 为负则往前推 */
	public static String getNextDate(String date, int days) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(date));
		} catch (ParseException e) {
			// Unparsable input becomes an IllegalArgumentException carrying that input; the format
			// is lenient by default, so an out-of-range day or month rolls over instead of
			// failing.
			throw new IllegalArgumentException(date, e);
		}
		// Calendar carries across month and year ends, so adding 1 to the last day of a month
		// gives the first day of the next.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return format.format(calendar.getTime());
	}

	/** yyyyMMdd -> yyyy-MM-dd */
	public static String addBarToDateString(String date) {
		if (date == null || date.length() != 8) {
			return date;
		}
		return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
	}

	/** HHmmss -> HH:mm:ss */
	public static String addColonToTimeString(String time) {
		if (time == null || time.length() != 6) {
			return time;
		}
		return time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4);
	}

	/** 当前界面截图 */
	public static Bitmap convertViewToBitmap(Context context, Activity activity) {
		View view = activity.getWindow().getDecorView();
		// createBitmap rejects zero sizes; before layout the window measures 0x0, and a 1x1 blank
		// bitmap is returned.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
