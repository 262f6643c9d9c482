/*
 * Process-wide state and helpers: the server URL prefixes, the logged-in user's fields, broadcast
 * action names, and date and text formatting. All fields are plain mutable statics, so setServer
 * must run before any code reads urlhead.
 */
package wh.cyht.socialsecurity.tool;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 全局状态与工具方法
 */
public class CYEJUtils {

	public static final String VERSION = "1.0";

	// 服务器地址，应用启动时按设置填写（MyApplication）
	public static String urlhead = "";
	/**
	 * Always urlhead plus ybcx/, set together with it in setServer.
	 */
	public static String testurlhead = "";
	// 版本检查
	public static final String CHECK_VERSION = "checkversion.shtml?version=" + VERSION;

	// 登录用户
	public static String Id = "";
	public static String phone = "";
	public static String cardNo = "";
	public static boolean loginstate = false;
	public static String score = "0";
	public static String registration = "0";
	public static String guanzhu = "";
	public static String password1 = "";
	public static String password2 = "";

	// 广播
	public static final String loginTag = "wh.cyht.socialsecurity.login";
	public static final String alarmAction = "wh.cyht.socialsecurity.alarm";
	public static final String baomingTag = "wh.cyht.socialsecurity.baoming";
	public static final String shoucangTag = "wh.cyht.socialsecurity.shoucang";
	/**
	 * Given to sendBroadcast, so only receivers holding it get the collect and sign-up broadcasts.
	 */
	public static final String huodongPermission = "wh.cyht.socialsecurity.permission.HUODONG";

	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	private static final String[] MONTH = { "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月",
			"十一月", "十二月" };

	public static void setServer(String ip, String port) {
		urlhead = "http://" + ip + ":" + port + "/zsyb/";
		testurlhead = urlhead + "ybcx/";
	}

	/**
	 * URL 参数按 UTF-8 编码
	 */
	public static String urlEncode(String value) {
		try {
			// UTF-8 is always supported, so the raw-text fallback is not reached in practice; a
			// space becomes + and & becomes %26.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}

	public static int getDisplayWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm
	 */
	public static String getCurrentDate() {
		// Uses the device's default time zone and locale.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/**
	 * 年、月（从0起）、日
	 */
	public static int[] getDateArray(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// The month is zero-based, so add 1 before calling getMonthDaxie.
		return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) };
	}

	/**
	 * 解析 yyyy-MM-dd
	 */
	public static Date parseDate(String date) {
		try {
			// parse reads from the start and may ignore trailing text, so a value with a time part
			// still yields its date.
			return new SimpleDateFormat("yyyy-MM-dd").parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * @param day 0 为星期日
	 */
	public static String getWeekDaxie(int day) {
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday, so callers subtract 1; any value outside 0
		// to 6 throws ArrayIndexOutOfBoundsException.
		return WEEK[day];
	}

	/**
	 * @param month 1 到 12
	 */
	public static String getMonthDaxie(int month) {
		// Month 1 reads index 0; 0 or 13 throws.
		return MONTH[month - 1];
	}
}
