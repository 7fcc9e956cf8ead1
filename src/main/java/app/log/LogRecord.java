/*
 * Holds the seven string fields of one log record and renders them as one comma-separated line.
 * The line starts with a timestamp taken when toString is called, and content and both extras are
 * cut to at most 20 characters.
 */
package app.log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import util.StringUtils;

/**
 * 日志数据记录。
 */
public final class LogRecord {
	/**
     * 日志tag。
     */
	public String logTag;
	/**
	 * 日志级别。
	 */
	public String logLevel;
	/**
	 * 日志来源。
	 */
	public String logSource;
	/**
	 * 日志类型。
	 */
	public String logType;
	/**
	 * 日志内容。
	 */
	public String logContent;
	/**
     * 附加参数1。
     */
	public String logExtra1;
	/**
	 * 附加参数2。
	 */
	public String logExtra2;

	/**
	 * 构造函数。
	 * @param tag 日志tag。
	 * @param level 日志级别。
	 * @param source 日志来源。
	 * @param type 日志类型。
	 * @param content 日志内容。
	 * @param extra1 附加参数1。
	 * @param extra2 附加参数2。
	 */
	public LogRecord(String tag, String level, String source, String type, String content, String extra1, String extra2) {
		this.logTag = tag;
		this.logLevel = level;
		this.logSource = source;
		this.logType = type;
		this.logContent = content;
		this.logExtra1 = extra1;
		this.logExtra2 = extra2;
	}

	/**
	 * 封装输出参数
	 */
	public final String toString() {
		String LINE_FIELD_SEPARATER = ",";
		Calendar cal = Calendar.getInstance();
		// A fresh SimpleDateFormat is created on each call because that class is not thread-safe.
		// It gives 17 digits, from the year down to the millisecond.
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		StringBuffer sb = new StringBuffer(format.format(cal.getTime()));
		sb.append(LINE_FIELD_SEPARATER + logTag);
		sb.append(LINE_FIELD_SEPARATER + logLevel);
		sb.append(LINE_FIELD_SEPARATER + logSource);
		sb.append(LINE_FIELD_SEPARATER + logType);
		// A 25-character value keeps its first 20 characters, and a 19-character value is kept
		// whole. Exactly 20 characters takes the substring branch, which yields the same text.
		// Values that StringUtils treats as empty are appended as they are.
		String logContentWrap = StringUtils.isEmpty(logContent) ? logContent : logContent.length() < 20 ? logContent : logContent
				.substring(0, 20);
		sb.append(LINE_FIELD_SEPARATER + logContentWrap);
		String extra1Wrap = StringUtils.isEmpty(logExtra1) ? logExtra1 : logExtra1.length() < 20 ? logExtra1 : logExtra1.substring(
				0, 20);
		sb.append(LINE_FIELD_SEPARATER + extra1Wrap);
		String extra2Wrap = StringUtils.isEmpty(logExtra2) ? logExtra2 : logExtra2.length() < 20 ? logExtra2 : logExtra2.substring(
				0, 20);
		sb.append(LINE_FIELD_SEPARATER + extra2Wrap);
		return sb.toString();
	}

}
