/*
 * A static logging facade. Each level method first compares its level with minLevel: a filtered
 * call returns 0, and any other call forwards to the current printer and returns that printer's
 * result. Both fields are public static and shared process-wide, so a change to either affects
 * every caller. The default printer maps levels onto android.util.Log and sends ALL and NONE to
 * info.
 */
package app.log;

import android.util.Log;

/**
 * 日志工具类。
 */
public final class Logger {
    /**
     * With the INFO default, verbose and debug calls are dropped until the level is lowered.
     */
    public static LogLevel minLevel = LogLevel.INFO;
    public static LogPrinter printer = new DefaultLogPrinter();

    public static void setPrinter(LogPrinter newPrinter) {
        // A null printer is ignored and the current one is kept.
        if(newPrinter == null) return;
        printer = newPrinter;
    }

    public static void setMinLevel(LogLevel level) {
        // level must not be null: isFiltered reads its level field on every log call.
        minLevel = level;
    }

    public static int debug(String tag, String msg) {
        if(isFiltered(LogLevel.DEBUG)) return 0;
        return printer.print(LogLevel.DEBUG, tag, msg);
    }

    public static int verbose(String tag, String msg) {
        if(isFiltered(LogLevel.VERBOSE)) return 0;
        return printer.print(LogLevel.VERBOSE, tag, msg);
    }
    public static int info(String tag, String msg) {
        if(isFiltered(LogLevel.INFO)) return 0;
        return printer.print(LogLevel.INFO, tag, msg);
    }
    public static int warn(String tag, String msg) {
        if(isFiltered(LogLevel.WARN)) return 0;
        return printer.print(LogLevel.WARN, tag, msg);
    }

    @Deprecated
    public static int error(String tag, String msg) {
        if(isFiltered(LogLevel.ERROR)) return 0;
        return printer.print(LogLevel.ERROR, tag, msg);
    }

    @Deprecated
    public static int errorWithThrowable(String tag, String msg, Throwable tr) {
        if(isFiltered(LogLevel.ERROR)) return 0;
        return printer.printWithThrowable(LogLevel.ERROR, tag, msg, tr);
    }

    public static int logException(String tag, Throwable tr) {
        // A null throwable gives a null message. The call still goes through the ERROR filter and
        // the printer's throwable path.
        return errorWithThrowable(tag, tr == null ? null : tr.getMessage(), tr);
    }

    // 级别低于最低级别时返回 true，即该条日志被过滤
    public static boolean isFiltered(LogLevel level) {
        // With minLevel WARN (4), info (3) gives 3 < 4 and is filtered, while error (5) passes.
        // NONE (6) filters every method because the highest level used is ERROR (5), and ALL (0)
        // filters none.
        return level.level < minLevel.level;
    }

    public enum LogLevel {
        /**
         * Only the ordering of these numbers matters, since isFiltered compares them with <.
         */
        ALL(0), VERBOSE(1), DEBUG(2), INFO(3), WARN(4), ERROR(5), NONE(6);
        public final int level;

        LogLevel(int level) {
            this.level = level;
        }
    }

    public interface LogPrinter {
        int print(LogLevel level, String tag, String msg);
        int printWithThrowable(LogLevel level, String tag, String msg, Throwable tr);
    }

    public static class DefaultLogPrinter implements LogPrinter{
        @Override
        public int print(LogLevel level, String tag, String msg) {
            switch (level) {
                case VERBOSE:
                    return Log.v(tag, msg);
                case DEBUG:
                    return Log.d(tag, msg);
                case INFO:
                    return Log.i(tag, msg);
                case WARN:
                    return Log.w(tag, msg);
                case ERROR:
                    return Log.e(tag, msg);
                // ALL and NONE reach this branch and are logged at info.
                default:
                    return Log.i(tag, msg);
            }
        }
        @Override
        public int printWithThrowable(LogLevel level, String tag, String msg, Throwable tr) {
            switch (level) {
                case VERBOSE:
                    return Log.v(tag, msg, tr);
                case DEBUG:
                    return Log.d(tag, msg, tr);
                case INFO:
                    return Log.i(tag, msg, tr);
                case WARN:
                    // A null message uses the two-argument Log.w(tag, tr) overload. The other
                    // levels pass a null message through unchanged.
                    if(msg == null){
                        return Log.w(tag, tr);
                    } else {
                        return Log.w(tag, msg, tr);
                    }
                case ERROR:
                    return Log.e(tag, msg, tr);
                default:
                    return Log.i(tag, msg, tr);
            }
        }
    }
}
