/*
 * Appends timestamped entries to three log files in one folder on external storage: general
 * events, XML payloads and error stack traces. Each writer creates the folder when it is missing,
 * opens its file in append mode, writes a header line and then the body, and closes the writer in
 * a finally block. Failures while writing events or XML go to the error file. Failures while
 * writing the error file fall back to stack traces on standard error.
 */
package com.sylarix.platform.utils;

import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;

public class LogUtils {
	private static final String DBEVENT = "DBEVENT";

	/**
	 * The folder and file paths are computed once, when the class is initialized, from the
	 * external storage root at that moment. All three files live inside this folder.
	 */
	private static final String LOGFLODERPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/YZDrow/log/";
	private static final String XMLPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/YZDrow/log/xml.log";
	private static final String ERRORPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/YZDrow/log/error.log";
	private static final String EVENTPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/YZDrow/log/event.log";

	public static void d(String tag, String msg) {
	}

	public static void e(String tag, String msg) {
	}

	public static void i(String tag, String msg) {
	}

	public static void w(String tag, String msg) {
	}

	public static void v(String tag, String msg) {
	}

	public static void printXML(String tag, String xmlString) {
	}

	/**
	 * The entry is first echoed to logcat at error level, then written to the event file. An entry
	 * is the tag, four spaces, the date from TimeUtils and a dashed rule on one line, then the
	 * message followed by three newlines, which leaves two blank lines between entries.
	 */
	public static void logEvent2File(String tag, String msg) {
		Log.e(tag, msg);
		// If the folder still cannot be created, the FileWriter constructor below throws and the
		// exception is written to the error file.
		File logFloder = new File(LOGFLODERPATH);
		if (!logFloder.exists()) {
			logFloder.mkdirs();
		}
		FileWriter fw = null;
		try {
			fw = new FileWriter(EVENTPATH, true);
			fw.write(tag + "    " + TimeUtils.getOfflineServerDate()
					+ "----------------------------------------------\n");
			fw.write(msg + "\n\n\n");
		} catch (Exception e) {
			// The static type here is Exception, so this call binds to the Exception overload of
			// logError2File.
			LogUtils.logError2File(e);
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					LogUtils.logError2File(e);
				}
			}
		}
	}

	/**
	 * Uses the same entry format as logEvent2File but writes to the XML file, and does not echo to
	 * logcat.
	 */
	public static void logXml2File(String tag, String msg) {
		File logFloder = new File(LOGFLODERPATH);
		if (!logFloder.exists()) {
			logFloder.mkdirs();
		}
		FileWriter fw = null;
		try {
			fw = new FileWriter(XMLPATH, true);
			fw.write(tag + "    " + TimeUtils.getOfflineServerDate()
					+ "----------------------------------------------\n");
			fw.write(msg + "\n\n\n");
		} catch (Exception e) {
			LogUtils.logError2File(e);
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					LogUtils.logError2File(e);
				}
			}
		}
	}

	/**
	 * 打印错误信息
	 * 
	 * @param e
	 */
	public static void logError2File(Exception e) {
		// Writes a date header line, then the full stack trace, captured through a PrintStream
		// into an in-memory buffer. If the error file itself cannot be written, the only output is
		// stack traces on standard error, so no further file write is attempted.
		e.printStackTrace();
		File logFloder = new File(LOGFLODERPATH);
		if (!logFloder.exists()) {
			logFloder.mkdirs();
		}
		FileWriter fw = null;
		try {
			fw = new FileWriter(ERRORPATH, true);
			fw.write(TimeUtils.getOfflineServerDate()
					+ "----------------------------------------------\n");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(baos));
			fw.write(baos.toString() + "\n\n\n");
		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Accepts any Throwable, including errors. When writing fails, the caught exception is passed
	 * back to logError2File. Its static type is Exception, so it binds to the Exception overload,
	 * which does not call back into this method.
	 */
	public static void logError2File(Throwable e) {
		e.printStackTrace();
		File logFloder = new File(LOGFLODERPATH);
		if (!logFloder.exists()) {
			logFloder.mkdirs();
		}
		FileWriter fw = null;
		try {
			fw = new FileWriter(ERRORPATH, true);
			fw.write(TimeUtils.getOfflineServerDate()
					+ "----------------------------------------------\n");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(baos));
			fw.write(baos.toString() + "\n\n\n");
		} catch (Exception e2) {
			logError2File(e2);
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e1) {
					logError2File(e1);
				}
			}
		}
	}

	/**
	 * 打印数据库读取日志
	 * 
	 * @param listSql
	 */
	public static void logDBEvent(ArrayList<String> listSql) {
		// An empty list writes nothing, and a null list throws NullPointerException. For example
		// ["select 1", "select 2"] produces the body "execSqls:\nselect 1\nselect 2\n", logged to
		// the event file under the DBEVENT tag.
		if(listSql.size()>0){
			StringBuffer logBuffer = new StringBuffer();
			logBuffer.append("execSqls:\n");
			for (String sql : listSql) {
				logBuffer.append(sql + "\n");
			}
			logEvent2File(DBEVENT, logBuffer.toString());
		}
	}
}
