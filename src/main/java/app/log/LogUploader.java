/*
 * Uploads one closed daily log file from a directory and then deletes older files. It relies on
 * names such as yyyyMMdd.log sorting in date order. startUploadThread starts a new thread that
 * runs LogUploadTask. uploadAndTrim is synchronized, so runs on the same uploader never overlap.
 */
package app.log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import upload.LogCollector;
import util.FileUtils;

/**
 * 日志上传
 */
public final class LogUploader {

	public File logDir = null;
	public LogCollector collector = null;

	public LogUploader(String logDirPath, LogCollector collector) {
		this.logDir = new File(logDirPath);
		this.collector = collector;

	}

	public void startUploadThread() {
		Thread t = new Thread(new LogUploadTask(this));
		t.start();
	}

	/**
	 * Produces {"type":"id","error":content}. If building it throws, the result is the empty
	 * string.
	 */
	public static String buildErrorPayload(String content) {
		JSONObject json = new JSONObject();
		String payload = "";
		try {
			json.put("type", "id");
			json.put("error", content);
			payload = json.toString();
		} catch (Exception e) {

		}

		return payload;
	}

	public static void runUpload(LogUploader uploader) throws JSONException {
		uploader.uploadAndTrim();
	}

	/**
	 * 处理日志文件上传。
	 *
	 * @throws JSONException
	 */
	public synchronized void uploadAndTrim() throws JSONException {
		// 0. 检查入参
		if (null == this.logDir)
			return;

		// Returns at once for a missing path, a plain file or an empty directory.
		if (!this.logDir.exists() || !this.logDir.isDirectory() || logDir.list().length == 0)
			return;

		// 1. 遍历日志文件
		List<String> sortedFiles = new ArrayList<String>();
		String[] fileNames = logDir.list();
		for (int i = 0; i < fileNames.length; i++) {
			sortedFiles.add(fileNames[i]);

		}
		Collections.sort(sortedFiles); // 排序后，当日文件在最后面。

		// 1.1 查询文件名
		String fileName = sortedFiles.get(sortedFiles.size() - 1);
		// index is the count of sorted files to delete, counted from the oldest.
		int index = sortedFiles.size();

		// 2. 跳过当日的日志文件
		Date today = Calendar.getInstance().getTime();
		// Only a file named for today's date is skipped. If it is the only file, nothing is
		// uploaded or deleted.
		if (fileName.equals(new SimpleDateFormat("yyyyMMdd").format(today) + ".log")) {
			if (sortedFiles.size() < 2)
				return;
			fileName = sortedFiles.get(sortedFiles.size() - 2);
			index--;
		}

		// 3. 上传当日之外的日志文件
		String logContent = FileUtils.readFileToString(logDir.getAbsolutePath(), fileName);
		// Trace for [A, B, today]: B is uploaded with index 2. On success A and B are deleted. On
		// failure index becomes 1, so only A is deleted and B stays for the next run.
		if (!this.collector.logCollect(buildErrorPayload(logContent)))
			index--;

		// 4. 删除当日之外的文件
		for (int i = 0; i < index; i++) {
			fileName = sortedFiles.get(i);
			File file = new File(this.logDir, fileName);
			file.delete();
		}
	}
}
