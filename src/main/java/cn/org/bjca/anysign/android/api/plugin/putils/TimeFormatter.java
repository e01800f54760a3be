/*
 * Formats elapsed times as two-digit minute and second fields, and produces the current time as a
 * millisecond string.
 */
package cn.org.bjca.anysign.android.api.plugin.putils;

import java.sql.Timestamp;

public final class TimeFormatter {

	/**
	 * @return 精确当前时间
	 */
	@SuppressWarnings ("unused")
	private static String currentTimestamp() {
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());
		long time = timestamp.getTime();
		return String.valueOf(time);
	}

	/**
	 * 格式化毫秒时间，精确到分、秒(用.隔开)
	 */
	public static String formatMinutesSeconds(int timeMilliseconds) {
		// Integer division truncates. For example, 125999 ms gives min 2 and secs 5, printed as
		// 02.05.
		int min = timeMilliseconds / (60 * 1000);
		int secs = (timeMilliseconds - min * 60 * 1000) / 1000;
		return TimeFormatter.padTwoDigits(min) + "." + TimeFormatter.padTwoDigits(secs);
	}

	/**
	 * 检验两位数字补全位数
	 * 
	 * @param time
	 *            时间数字
	 * @return 完整时间字符串
	 */
	public static String padTwoDigits(int time) {
		// Only values below 10 get a leading zero: 7 becomes 07, while 125 stays 125.
		return time >= 10 ? Integer.toString(time) : "0" + time;
	}

	/**
	 * @param wastedTimeSeconds
	 *            逝去时间
	 * @return 格式化后时间秒表示
	 */
	@SuppressWarnings ("unused")
	private static String formatClock(final int wastedTimeSeconds) {
		// For example, 75 seconds gives 1 minute and 15 seconds, printed as 01:15.
		final int wastedMinutes = wastedTimeSeconds / 60;
		final int wastedSeconds = wastedTimeSeconds - wastedMinutes * 60;
		return TimeFormatter.padTwoDigits(wastedMinutes) + ":" + TimeFormatter.padTwoDigits(wastedSeconds);
	}
}
