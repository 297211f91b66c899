/*
 * Writes titled entries to text files in a logs folder under the app's files directory, each file
 * named by the millisecond time it was created, and later hands them to LogSender. A pointer file
 * records which log is current: writeLog starts a new log when the pointer is blank and otherwise
 * appends a five-line entry ending in a separator. sendLogs sends the current log when the pointer
 * is non-empty, then scans for timestamp-named logs over half an hour old. Each send re-reads the
 * file, parses it back into LogEntry objects and empties the pointer, so the next write opens a
 * fresh log. I/O failures are caught and written to Logcat instead of being thrown.
 */
package com.zentero.mobile.connect.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zentero.mobile.connect.provider.ConnectProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FileLogger {

    /**
     * Cached once creation succeeds; while it stays null, every call tries to create the folder
     * again.
     */
    private static File logsDir;
    /**
     * Same caching as logsDir; writes and sends are skipped while it is null.
     */
    private static File logPathFile;
    /**
     * The soft reference lets the compiled pattern be reclaimed under memory pressure, and
     * getTimestampPattern recompiles it when that happens.
     */
    private static SoftReference<Pattern> patternCache;

    public static void logInfo(Context context, String title, String details) {
        writeLog(context, title, "INFO", details);
    }

    public static void logWarning(Context context, String title, String details) {
        writeLog(context, title, "WARNING", details);
    }

    public static void logError(Context context, String title, String details) {
        writeLog(context, title, "ERROR", details);
    }


    public static void sendLogs(Context context, ConnectProvider.LogCallback logCallback) {
        if(getLogPathFile(context) != null) {
            // An empty pointer means there is no current log name, so only the expired scan runs.
            if(!isLogPathEmpty(context)) {
                sendCurrentLog(context, logCallback);
            }
            sendExpiredLogs(context, logCallback);
        }
    }

    public static void sendCurrentLog(Context context, ConnectProvider.LogCallback logCallback) {
        if(getLogPathFile(context) != null) {
            String logName = readCurrentLogName(context);
            sendLogFile(context, logCallback, logName);
        }
    }

    public static void sendExpiredLogs(Context context, ConnectProvider.LogCallback logCallback) {
        File logsDir = getLogsDir(context);
        if(logsDir != null) {
            try {
                File[] files = logsDir.listFiles();
                // listFiles() can return null. The loop would then throw, and the catch below
                // logs it.
                for (File file : files) {
                    Log.d("FileName", file.getName());
                    String fileName = file.getName();
                    // Bare names are checked as timestamps and passed to sendLogFile, which adds
                    // .txt back.
                    fileName = fileName.replace(".txt", "");
                    // The pointer file becomes "logPath" here and fails the timestamp check, so
                    // only timestamp-named logs qualify.
                    if(isExpiredLog(fileName)) {
                        sendLogFile(context, logCallback, fileName);
                    }
                }
            } catch (Exception e) {
                 logException(e);
            }
        }
    }

    private static File getLogsDir(Context context) {
        if(logsDir == null) {
            logsDir = createLogsDir(context);
        }
        return logsDir;
    }

    private static File getLogPathFile(Context context) {
        if(logPathFile == null) {
            logPathFile = createLogPathFile(context);
        }
        return logPathFile;
    }

    private static File createLogsDir(Context context) {
        // exists() is checked first because mkdirs() returns false for a folder that is already
        // there.
        File logsDir = new File(context.getFilesDir().getPath() + "/logs");
        if (logsDir.exists() || logsDir.mkdirs()) {
            return logsDir;
        }
        return null;
    }

    private static File getLogFile(Context context, String logName) {
        if(getLogsDir(context) != null) {
            // A name such as 1234567890123 maps to logs/1234567890123.txt.
            return new File(getLogsDir(context).getPath() + "/" + logName + ".txt");
        }
        return null;
    }

    // The log path file holds the name of the log currently being written
    private static File createLogPathFile(Context context) {
        if(getLogsDir(context) != null) {
            File logPathFile = new File(getLogsDir(context).getPath() + "/logPath.txt");
            try {
                // A newly created empty file means no log is current yet.
                if (logPathFile.exists() || logPathFile.createNewFile()) {
                    return logPathFile;
                }
            } catch (IOException e) {
                logException(e);
            }
        }
        return null;
    }

    private static void writeLog(Context context, String title,
                                String type, String message) {
        // Without a pointer file the current log cannot be tracked, so the entry is dropped.
        if(getLogPathFile(context) != null) {

            String logName = readCurrentLogName(context);

            // Null means the pointer is empty, either on first use or after a send cleared it.
            if(logName == null) {
                logName = createLogName(context);
            }

            // createLogName returns null when a file with that name already exists, and the entry
            // is then dropped.
            if(logName != null) {
                appendToFile(getLogFile(context, logName),
                        formatLogEntry(title, type, message));
            }
        }
    }

    private static boolean isLogPathEmpty(Context context) {

        FileInputStream stream = null;
        FileChannel channel;

        try {
            stream = new FileInputStream(getLogPathFile(context));
            channel = stream.getChannel();
            if (channel.size()==0) {
                return true;
            } else {
               return false;
            }
        } catch (IOException e) {
            logException(e);
            // A read failure counts as empty, so sendLogs skips the current log.
            return true;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    logException(e);
                }
            }
        }
    }

    private static String readCurrentLogName(Context context) {
        // Reads only the first line, so only the first name written after the last clear counts
        // as current.
        try (BufferedReader reader = new BufferedReader(new FileReader(getLogPathFile(context)))) {
            return reader.readLine();
        } catch (Exception e) {
            logException(e);
            return null;
        }
    }

    private static String createLogName(Context context) {
        // The clock value as name lets isExpiredLog compute the log's age straight from its name.
        String logName = String.valueOf(System.currentTimeMillis());
        try {
            // The pointer is updated only after the file is newly created, so a name that is
            // already taken leaves the pointer untouched.
            if(getLogFile(context, logName).createNewFile()) {
                appendToFile(getLogPathFile(context), logName);
                return logName;
            }
        } catch (Exception e) {
            logException(e);
        }
        return null;
    }

    private static void clearLogPathFile(Context context) {
        try {
            // Opening in overwrite mode and closing at once truncates the file to zero bytes,
            // which isLogPathEmpty and readCurrentLogName treat as having no current log.
            FileOutputStream logPathOutputStream = new FileOutputStream(getLogPathFile(context), false);
            logPathOutputStream.close();
        } catch (Exception e) {
            logException(e);
        }
    }

    private static void appendToFile(File file, String string) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file, true);
            // Append mode keeps earlier entries; the bytes use the platform default charset.
            outputStream.write(string.getBytes());
        } catch (Exception e) {
            logException(e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    logException(e);
                }
            }
        }
    }

    private static String formatLogEntry(String title,
                                         String type, String message) {
        // 1lvl Title
        // 2lvl Type
        // 3lvl timestamp
        // 4lvl message
        // Separator *****
        String timestamp = String.valueOf(System.currentTimeMillis());
        StringBuilder formattedMessage = new StringBuilder();
        formattedMessage.append(title).append("\n");
        formattedMessage.append(type).append("\n");
        formattedMessage.append(timestamp).append("\n");
        formattedMessage.append(message).append("\n");
        // parseLogEntries ends an entry on this exact line, so a message line reading ***** would
        // split that entry.
        formattedMessage.append("*****").append("\n");
        return formattedMessage.toString();
    }

    private static List<LogEntry> readLogEntries(Context context, String logName) {

        StringBuilder logs = new StringBuilder();

        // A missing or unreadable file leaves the text empty, and that parses to no entries.
        try (BufferedReader reader = new BufferedReader(new FileReader(getLogFile(context, logName)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                logs.append(line);
                logs.append("\n");
            }
        } catch (Exception e) {
            logException(e);
        }

        return parseLogEntries(logs.toString().split("\n"));
    }

    private static List<LogEntry> parseLogEntries(String logsLines[]) {

        String type = "";
        String title = "";
        String timestamp = "";
        String details = "";
        int counter = 0;

        List<LogEntry> logEntries = new ArrayList<>();

        // The counter gives the line's place within the current entry. For example, A, INFO, 123,
        // msg, ***** yields title A, type INFO, timestamp 123 and details "\nmsg", with each
        // detail line prefixed by a newline.
        for (String line : logsLines) {
            if (line.equals("*****")) {
                // Entries are added only here, so trailing lines without a separator are dropped.
                // Title, type and timestamp are not reset; they are only overwritten by the next
                // entry.
                logEntries.add(new LogEntry(title, type, timestamp, details));
                counter = 0;
                details = "";
            } else {
                if (counter == 0) title = line;
                if (counter == 1) type = line;
                if (counter == 2) timestamp = line;
                if (counter > 2) details += "\n" + line;
                counter++;
            }
        }

        return logEntries;
    }

    /**
     * Nothing is sent without entries or a network. Otherwise the pointer is emptied before
     * LogSender runs, even when the file is an expired log rather than the current one, so later
     * writes go to a new log.
     */
    private static void sendLogFile(Context context, ConnectProvider.LogCallback logCallback, String logName) {
        List<LogEntry> logs = readLogEntries(context, logName);
        if (logs != null && logs.size() > 0 && isNetworkAvailable(context)) {
            clearLogPathFile(context);
            LogSender logSender = new LogSender(logs, logCallback, getLogFile(context, logName));
            logSender.execute();
        }
    }

    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A connection that is still being set up also counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * isTimestamp runs first so that Long.parseLong only sees all-digit names.
     */
    private static boolean isExpiredLog(String logName) {
        // 1800 seconds: a log named 1700000000000 counts as expired once the clock passes
        // 1700001800000.
        return isTimestamp(logName) && System.currentTimeMillis() - Long.parseLong(logName) > 1800 * 1000L;
    }

    private static boolean isTimestamp(String str) {
        Pattern pattern = getTimestampPattern();
        return pattern.matcher(str).matches();
    }

    private static Pattern getTimestampPattern() {
        if(patternCache == null || patternCache.get() == null) {
            // Because matches() must cover the whole name, it must be ten or more ASCII digits;
            // "logPath" and "123" are rejected.
            patternCache = new SoftReference<>(Pattern.compile("[0-9]{10,}$"));
        }
        return patternCache.get();
    }

    private static void logException(Exception e) {
        // Failures go only to Logcat and never back into the log files, so they cannot recurse
        // through writeLog.
        Log.e("com.zentero.mobile.logger", "Error: ", e);
    }
}
