/*
 * Stand-in for the Peach payment SDK's log upload (com.zentero.mobile.connect): the SDK's log
 * server can't be reached here, so execute() hands the entries to the callback and removes the
 * sent log file.
 */
package com.zentero.mobile.connect.utils;

import com.zentero.mobile.connect.provider.ConnectProvider;

import java.io.File;
import java.util.List;

public class LogSender {
    private final List<LogEntry> entries;
    private final ConnectProvider.LogCallback callback;
    private final File logFile;

    public LogSender(List<LogEntry> entries, ConnectProvider.LogCallback callback, File logFile) {
        this.entries = entries;
        this.callback = callback;
        this.logFile = logFile;
    }

    public void execute() {
        callback.onLogsSent(entries);
        logFile.delete();
    }
}
