package com.norvevia.util;

import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * <p> This Class provides static methods to log to logcat and a file.</p>
 */
public class Logger {

	/**
	 * No log level. No logging is done. Default level of logging.
	 */
	public static final int LOG_NONE = 0;
	/**
	 * Error log level that logs only ERROR messages.
	 *
	 */
	public static final int LOG_ERROR = 1;
	/**
	 * Warning log level that logs WARNING and ERROR messages.
	 */
	public static final int LOG_WARNING = 2;
	/**
	 * Informational log level that logs INFORMATIONAL and ERROR messages.
	 */
	public static final int LOG_INFO = 3;
	/**
	 * Debug log level that logs everything up to and including DEBUG.
	 */
	public static final int LOG_DEBUG = 4;
	/**
	 * Most detailed level; every message passes.
	 */
	public static final int LOG_VERBOSE = 5;

	/**
	 * Log Output: Logcat only
	 */
	public static final int OUTPUT_LOGCAT = 0;
	/**
	 * Log Output: Log file only
	 */
	public static final int OUTPUT_FILE = 1;
	/**
	 * Log Output: Logcat and log file
	 */
	public static final int OUTPUT_BOTH = 2;
	// Log level
	private static int logLevel = LOG_NONE;
	// Log output
	private static int outputMode = OUTPUT_LOGCAT;
	private static boolean debugEnabled = false;
	/**
	 * Stays null until rotateLogFile runs on the first write to file.
	 */
	private static FileHandler fileHandler = null;
	private static String logPrefix;
	private static Calendar calendar = Calendar.getInstance();
	private static String logFileName;
	private static String logDir;
	/**
	 * 0 is never a day of month, so the first write to file always calls rotateLogFile, which
	 * opens the handler.
	 */
	private static int lastRotationDay = 0;

	/**
	 * Log Error Messages.
	 *
	 * @param tag
	 *            class or area responsible for the log
	 * @param msg
	 *            msg to be logged to identify the Error
	 */
	public static void error(final String tag, final String msg) {
		// Levels are cumulative: a message passes when the configured level is at or above its
		// own. The default LOG_NONE (0) suppresses everything.
		if (Logger.logLevel >= Logger.LOG_ERROR) {
			routeLog(Logger.LOG_ERROR, tag, msg);
		}
	}

	/**
	 * Log Error Messages.
	 *
	 *
	 * @param tag
	 *            class or area responsible for the log
	 * @param msg
	 *            msg to be logged to identify the Error
	 * @param tr
	 *            Throwable to be used to log details
	 */
	public static void error(final String tag, final String msg, final Throwable tr) {
		if (Logger.logLevel >= Logger.LOG_ERROR) {
			routeLog(Logger.LOG_ERROR, tag, msg, tr);
		}
	}

	/**
     * Log Information messages.
     *
     *
     * @param tag
     *            class or area responsible for the log
     * @param msg
     *            msg to be logged to identify the log better
     */
    public static void info(final String tag, final String msg) {
    	// Needs level 3 or above, so LOG_ERROR or LOG_WARNING alone drop info messages.
    	if (Logger.logLevel >= Logger.LOG_INFO) {
    		routeLog(Logger.LOG_INFO, tag, msg);
    	}
    }
	/**
	 * Method to log to appropriate stream one stack trace.
	 *
	 * @param logLevel
	 *            log level to log the exception
	 * @param msg
	 *            String to be logged describing why the exception occurred
	 * @param tag
	 *            reference telling about who sent such a exception
	 * @param tr
	 *            Throwable to be used to log details
	 */
	private static void routeLog(final int logLevel, final String tag, final String msg, final Throwable tr) {
		// An outputMode other than the three constants drops the message. With OUTPUT_BOTH the
		// file is written before logcat.
		switch (Logger.outputMode) {
		case OUTPUT_LOGCAT:
			logToLogcat(logLevel, tag, msg, tr);
			break;

		case OUTPUT_FILE:
			writeToFile(logLevel, tag, msg, tr);
			break;

		case OUTPUT_BOTH:
			writeToFile(logLevel, tag, msg, tr);
			logToLogcat(logLevel, tag, msg, tr);
			break;
		}
	}
	/**
	 * Method to log to appropriate stream.
	 *
	 * @param logLevel
	 *            log level to log the exception
	 * @param msg
	 *            String to be logged describing why the exception occurred
	 * @param tag
	 *            reference telling about who sent such a exception
	 */
	private static void routeLog(final int logLevel, final String tag, final String msg) {
		switch (Logger.outputMode) {
		case OUTPUT_LOGCAT:
			logToLogcat(logLevel, tag, msg);
			break;

		case OUTPUT_FILE:
			writeToFile(logLevel, tag, msg);
			break;

		case OUTPUT_BOTH:
			writeToFile(logLevel, tag, msg);
			logToLogcat(logLevel, tag, msg);
			break;
		}
	}
	/**
	 * Prints message to logcat with stack trace.
	 */
	private static void logToLogcat(final int logLvl, final String tag,
									final String msg, final Throwable tr) {
		// A level outside 1..5, including LOG_NONE, writes nothing to logcat.
		switch (logLvl) {
		case LOG_INFO:
			Log.i(tag, msg, tr);
			break;
		case LOG_DEBUG:
			Log.d(tag, msg, tr);
			break;
		case LOG_VERBOSE:
			Log.v(tag, msg, tr);
			break;
		case LOG_WARNING:
			Log.w(tag, msg, tr);
			break;
		case LOG_ERROR:
			Log.e(tag, msg, tr);
			break;
		}
	}
	/**
	 * Prints message to logcat.
	 */
	private static void logToLogcat(final int logLvl, final String tag,
									final String msg) {
		switch (logLvl) {
		case LOG_INFO:
			Log.i(tag, msg);
			break;
		case LOG_DEBUG:
			Log.d(tag, msg);
			break;
		case LOG_VERBOSE:
			Log.v(tag, msg);
			break;
		case LOG_WARNING:
			Log.w(tag, msg);
			break;
		case LOG_ERROR:
			Log.e(tag, msg);
			break;
		}
	}

	/**
	 * Formats and logs msg into file.
	 *
	 */
	private static void writeToFile(final int logLvl, final String tag,
									final String msg,
									final Throwable errMsg) {
		// Use current method from this class.
		writeToFile(logLvl, tag, msg.concat("\n").concat(stackTraceToString(errMsg)));
	}
	/**
	 * Formats and logs msg into file.
	 *
	 */
	private static void writeToFile(final int logLvl, final String tag, final String msg) {
		try {
			// Example: tag "Sync" and msg "done" give "Tag: Sync | done".
			final String printMsg = String.format("Tag: %1$s | %2$s", tag, msg);
			// Placeholder record; each level constant replaces it, and LOG_NONE returns before
			// anything is written.
			LogRecord logRecord = new LogRecord(Level.OFF, printMsg);
			switch (logLvl) {
			case LOG_NONE:
				return;
			case LOG_INFO:
				logRecord = new LogRecord(Level.INFO, printMsg);
				break;
			case LOG_DEBUG:
				logRecord = new LogRecord(Level.FINER, printMsg);
				break;
			case LOG_VERBOSE:
				logRecord = new LogRecord(Level.ALL, printMsg);
				break;
			case LOG_ERROR:
				logRecord = new LogRecord(Level.SEVERE, printMsg);
				break;
			case LOG_WARNING:
				logRecord = new LogRecord(Level.WARNING, printMsg);
				break;
			default:
				break;
			}

			calendar = Calendar.getInstance();
			if (lastRotationDay != calendar.get(Calendar.DAY_OF_MONTH)) {
				rotateLogFile();
			}
			// Flushing after every record puts it on disk at once, at the cost of one write per
			// message.
			fileHandler.publish(logRecord);
			fileHandler.flush();
		} catch (IOException ioEx) {
			// Only opening a new log file throws IOException here; the record is dropped and only
			// this note reaches logcat.
			Log.e("OMCommonLog", "Cannot open log file");
		}
	}

	/**
	 * Synchronized so two threads cannot rotate at once. The old handler is closed before the new
	 * file is opened.
	 */
	private static synchronized void rotateLogFile() throws IOException {
		if (null != fileHandler) {
			fileHandler.close();
		}

		// Locale.US keeps the digits in the file name ASCII whatever the device locale.
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss", Locale.US);

		Date currDate = new Date(System.currentTimeMillis());
		String dateStr = formatter.format(currDate);

		// Name is logPrefix + "_dd-MM-yyyy_HH-mm-ss.log". logDir is prepended with no separator
		// added, so it must end with one.
		logFileName = logPrefix + "_" + dateStr + ".log";
		// true means append, so reopening an existing name continues that file instead of
		// truncating it.
		fileHandler = new FileHandler(logDir + logFileName, true);
		fileHandler.setFormatter(new LogFormatter());

		lastRotationDay = calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Each line is "dd/MM/yyyy HH:mm:ss | <thread id> | <message>" plus a newline. Level and
	 * logger name are not written.
	 */
	private static class LogFormatter extends Formatter {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);

		public LogFormatter() { }

		@Override
		public String format(LogRecord record) {
			StringBuffer sb = new StringBuffer();

			sb.append(dateFormat.format(new Date(record.getMillis()))).append(" | ").append(record.getThreadID()).append(" | ")
					.append(record.getMessage()).append("\n");

			return sb.toString();
		}

	}

	/**
	 * Convert a throwable stack trace to string.
	 *
	 * @param tr
	 *            Throwable stack trace
	 * @return Return trace as a string
	 */
	public static String stackTraceToString(final Throwable tr) {
		// tr must not be null; printStackTrace is called on it directly.
		final StringWriter errors = new StringWriter();
		tr.printStackTrace(new PrintWriter(errors));
		return errors.toString();
	}

}
