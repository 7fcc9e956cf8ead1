/*
 * Writes log entries as single lines to one file, whose directory, file name and header are set
 * through setLogConfig. Each entry is the header followed by comma-joined parts. Once the file
 * would pass 51200 the next entry replaces the whole file. All methods are static and synchronized
 * on the class, so entries from different threads never interleave.
 */
package app.log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.StringUtils;

public final class FileLogger {

	public static String logDirectory = "";
	public static String logFileName = "";
	public static String logHeader = "";

	public synchronized static void writeLog(String logContent) {
		List<String> lines = new ArrayList<String>();
		lines.add(logContent);

		writeLines(lines);
	}

	public synchronized static void writeException(Throwable e) {
		List<String> lines = new ArrayList<String>();
		// A null throwable still writes a line: the header followed by an empty part.
		String stackTrace = "";
		if (e != null) {
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			e.printStackTrace(printWriter);
			stackTrace = stringWriter.toString();
		}
		lines.add(stackTrace);

		writeLines(lines);
	}

	public synchronized static void writeLines(List<String> lines) {
		// Nothing is written until setLogConfig has supplied a non-empty file name and header. An
		// empty directory string is accepted.
		if (StringUtils.isEmpty(logFileName) || StringUtils.isEmpty(logHeader))
			return;

		StringBuffer sb = new StringBuffer();
		sb.append(logHeader);

		for (Iterator<String> it = lines.iterator(); it.hasNext();) {
			String logLine = it.next();
			// For example, header "H" with lines ["a","b"] gives "H, a, b" plus a newline.
			sb.append(", " + logLine);
		}

		sb.append("\n");

		try {
			File dir = new File(logDirectory);// 创建Dir
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File file = new File(logDirectory, logFileName);
			if (!file.exists())
				file.createNewFile();

			long fileLength = file.length();
			FileWriter fileWriter = null;
			// The limit compares the file length in bytes with the entry length in characters. For
			// example, 51190 existing plus a 20-character entry gives 51210, so the file is
			// truncated and then holds only this entry.
			if (fileLength + sb.length() <= 51200L) {// 未达上限追加写入
				fileWriter = new FileWriter(file, true);
			} else {
				fileWriter = new FileWriter(file); // 超过上限覆盖写入
			}

			try {
				fileWriter.write(sb.toString());
				fileWriter.flush();
			} finally {
				// Closing in finally releases the file even when the write fails. Any exception
				// from any step is caught and dropped, so callers never see a failure.
				fileWriter.close();
			}
		} catch (Exception e) {

		}
	}

	public synchronized static void setLogConfig(String dir, String fileName, String header) {
		logDirectory = dir;
		logFileName = fileName;
		logHeader = header;
	}
}
