/*
 * Stand-in for the Peach payment SDK (com.zentero.mobile.connect), a payment service that can't
 * be reached here; see ConnectService.
 */
package com.zentero.mobile.connect.provider;

import com.zentero.mobile.connect.utils.LogEntry;

import java.util.List;

public class ConnectProvider {
    /** Receives the log entries that LogSender sent. */
    public interface LogCallback {
        void onLogsSent(List<LogEntry> entries);
    }
}
